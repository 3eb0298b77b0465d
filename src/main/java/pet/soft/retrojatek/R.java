package pet.soft.retrojatek;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f050021;
        public static int dark_green = 0x7f050030;
        public static int deep_green = 0x7f050031;
        public static int green = 0x7f050060;
        public static int light_green = 0x7f050098;
        public static int light_yellow = 0x7f050099;
        public static int red = 0x7f050333;
        public static int white = 0x7f050342;

        private color() {}
    }

    public static final class drawable {
        public static int answer_1 = 0x7f070077;
        public static int answer_1_pressed = 0x7f070078;
        public static int answer_2 = 0x7f070079;
        public static int answer_2_pressed = 0x7f07007a;
        public static int answer_3 = 0x7f07007b;
        public static int answer_3_pressed = 0x7f07007c;
        public static int answer_4 = 0x7f07007d;
        public static int answer_4_pressed = 0x7f07007e;
        public static int button_green = 0x7f070089;
        public static int button_red = 0x7f07008a;
        public static int cover_faded = 0x7f07008b;
        public static int false_button = 0x7f070091;
        public static int false_button_pressed = 0x7f070092;
        public static int gameitemtype = 0x7f070093;
        public static int licit = 0x7f0700d7;
        public static int licit_pressed = 0x7f0700d8;
        public static int logo = 0x7f0700d9;
        public static int robbery = 0x7f070122;
        public static int send_button = 0x7f070123;
        public static int send_button_pressed = 0x7f070124;
        public static int smalllogo = 0x7f070125;
        public static int startgame = 0x7f070126;
        public static int true_button = 0x7f07012c;
        public static int true_button_pressed = 0x7f07012d;

        private drawable() {}
    }

    public static final class id {
        public static int answer_1_button = 0x7f09005a;
        public static int answer_2_button = 0x7f09005b;
        public static int answer_3_button = 0x7f09005c;
        public static int answer_4_button = 0x7f09005d;
        public static int barcodeScannerView = 0x7f09006f;
        public static int buttonSave = 0x7f090088;
        public static int editTextPlayers = 0x7f0900ed;
        public static int editTextTeamName = 0x7f0900ee;
        public static int label_answers = 0x7f090154;
        public static int master_answer_good_wrong = 0x7f090187;
        public static int master_answer_image = 0x7f090188;
        public static int master_answer_score = 0x7f090189;
        public static int master_answer_text = 0x7f09018a;
        public static int master_answers_list = 0x7f09018b;
        public static int master_content = 0x7f09018c;
        public static int master_image = 0x7f09018d;
        public static int master_item_description = 0x7f09018e;
        public static int master_item_explanation = 0x7f09018f;
        public static int master_item_medias = 0x7f090190;
        public static int master_item_title = 0x7f090191;
        public static int master_item_type = 0x7f090192;
        public static int master_question_number = 0x7f090193;
        public static int master_question_sumnumber = 0x7f090194;
        public static int player_accept_button = 0x7f090216;
        public static int player_answer_selector = 0x7f090217;
        public static int player_buzzer_button = 0x7f090218;
        public static int player_false_button = 0x7f090219;
        public static int player_licit_button = 0x7f09021a;
        public static int player_robbery_button1 = 0x7f09021b;
        public static int player_robbery_button2 = 0x7f09021c;
        public static int player_robbery_buttons = 0x7f09021d;
        public static int player_start_image = 0x7f09021e;
        public static int player_true_button = 0x7f09021f;
        public static int player_true_false_selector = 0x7f090220;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0c001c;
        public static int activity_master = 0x7f0c001d;
        public static int activity_player = 0x7f0c001e;
        public static int activity_set_player_group = 0x7f0c001f;
        public static int answer_item = 0x7f0c0020;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_background = 0x7f0e0001;
        public static int ic_launcher_foreground = 0x7f0e0002;
        public static int ic_launcher_monochrome = 0x7f0e0003;

        private mipmap() {}
    }

    public static final class raw {
        public static int buzzer = 0x7f100000;

        private raw() {}
    }

    public static final class string {
        public static int answer_image = 0x7f11001c;
        public static int app_name = 0x7f11001d;

        private string() {}
    }

    public static final class style {
        public static int ButtonStyle = 0x7f12011f;
        public static int InfoTextStyle = 0x7f120123;
        public static int MainAddressStyle = 0x7f120124;
        public static int MainLayoutStyle = 0x7f120125;
        public static int MasterItemStyle = 0x7f120126;
        public static int MasterLabelStyle = 0x7f120127;
        public static int PlayerAnswerButtonStyle = 0x7f12014a;
        public static int Theme_RetroJatek = 0x7f1202a3;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 0x7f150000;

        private xml() {}
    }
}
