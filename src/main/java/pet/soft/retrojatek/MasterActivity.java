/*
 * Displays the current quiz item for the game master, driven by pushed hub messages. A
 * SignalRService connection opened in onCreate forwards each message to ProcessMessage. That
 * method keeps only "getgameitemformaster" commands for the game id stored in PublicData. It then
 * fetches the item on a worker thread, and on the UI thread parses the JSON into
 * PublicData.gameItemForMaster and fills the views. PublicData.serverUrl and PublicData.playGameId
 * must already be set, as MainActivity does before starting this screen.
 */
package pet.soft.retrojatek;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import pet.soft.retrojatek.models.GameItemForMaster;
import pet.soft.retrojatek.models.Response;
import pet.soft.retrojatek.others.DataChange;
import pet.soft.retrojatek.others.PublicData;
import pet.soft.retrojatek.others.SignalRService;

public class MasterActivity extends AppCompatActivity {
    SignalRService signalRService;
    ImageView MasterImage;
    LinearLayout MasterContent;
    TextView QuestionNumber;
    TextView QuestionSumNumber;
    TextView ItemType;
    TextView ItemTitle;
    TextView ItemDescription;
    TextView ItemExplanation;
    TextView ItemMedias;
    /**
     * Filled through a fresh AnswerAdapter for every item, and given a null adapter when the item
     * has no answers.
     */
    ListView AnswersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);

        MasterImage = findViewById(R.id.master_image);
        MasterContent = findViewById(R.id.master_content);
        QuestionNumber = findViewById(R.id.master_question_number);
        QuestionSumNumber = findViewById(R.id.master_question_sumnumber);
        ItemType = findViewById(R.id.master_item_type);
        ItemTitle = findViewById(R.id.master_item_title);
        ItemDescription = findViewById(R.id.master_item_description);
        ItemExplanation = findViewById(R.id.master_item_explanation);
        ItemMedias = findViewById(R.id.master_item_medias);
        AnswersList = findViewById(R.id.master_answers_list);

        signalRService = new SignalRService();
        // The hub address is the server base URL with the hub path appended.
        signalRService.start(PublicData.serverUrl + "/RetroQuizPartyMessages");

        // The message number is passed along but ProcessMessage does not use it.
        signalRService.setOnSignalRMessageListener((command, playGameId, number) -> {
            ProcessMessage(command, playGameId, number);
        });
    }

    /**
     * The hub connection lives as long as this screen, so it is stopped with it.
     */
    @Override
    protected void onDestroy() {
        signalRService.stop();
        super.onDestroy();
    }

    /**
     * The checks run in order and return silently; command, playGameId and PublicData.playGameId
     * must be non-null, since isEmpty and equals are called on them.
     */
    private void ProcessMessage(String command, String playGameId, int number) {
        if (command.isEmpty()) {
            return;
        }

        if (playGameId.isEmpty()) {
            return;
        }

        // Only messages for the game that was scanned are handled; a message carrying any other
        // game id is dropped.
        if (!PublicData.playGameId.equals(playGameId)) {
            return;
        }

        // The comparison is case-sensitive, so "GetGameItemForMaster" would be ignored.
        if (!command.equals("getgameitemformaster")) {
            return;
        }

        // The request runs on a worker thread, and the views are changed only inside
        // runOnUiThread, because Android views may be touched only from the UI thread.
        new Thread(() -> {
            Response response = DataChange.GetRequest(PublicData.serverUrl, "datachange", "getgameitemformaster", "?playGameId=" + playGameId);
            runOnUiThread(() -> {
                // With no response the screen silently keeps showing the previous item.
                if (response == null) {
                    return;
                }

                // On failure the server's message is shown as a toast and the displayed content
                // stays unchanged.
                if (!response.Success) {
                    Toast.makeText(MasterActivity.this, response.Message, Toast.LENGTH_LONG).show();
                } else {
                    // The first successful item swaps the placeholder image for the content panel,
                    // and later items keep that state.
                    MasterImage.setVisibility(View.GONE);
                    MasterContent.setVisibility(View.VISIBLE);

                    // Each new item replaces the previous one in shared PublicData, so other code
                    // reading it sees the latest item.
                    PublicData.gameItemForMaster = new Gson().fromJson(response.Data, GameItemForMaster.class);
                    ItemTitle.setText(PublicData.gameItemForMaster.Title);
                    ItemDescription.setText(PublicData.gameItemForMaster.Description);
                    ItemExplanation.setText(PublicData.gameItemForMaster.Explanation);
                    ItemType.setText(PublicData.gameItemForMaster.QuestionType + " - " + PublicData.gameItemForMaster.QuestionSubType);
                    // The prefix is built from the text just set, so "A - B" becomes "Finálé - A -
                    // B".
                    if (PublicData.gameItemForMaster.Finale) {
                        ItemType.setText("Finálé - " + ItemType.getText());
                    }
                    QuestionNumber.setText("Kérdés sorszáma: " + PublicData.gameItemForMaster.Number);
                    // For example, ActualQuestion 3 and MaxQuestion 10 give "Kérdések száma:
                    // 3/10".
                    QuestionSumNumber.setText("Kérdések száma: " + PublicData.gameItemForMaster.ActualQuestion + "/" + PublicData.gameItemForMaster.MaxQuestion);

                    // One line is added for each media credit that is non-null and non-empty, each
                    // ending in a newline; when none are set, the view gets empty text.
                    String mediasDesc = "";
                    if (PublicData.gameItemForMaster.ImageAuthor != null && !PublicData.gameItemForMaster.ImageAuthor.isEmpty()) {
                        mediasDesc += "Kép szerző: " + PublicData.gameItemForMaster.ImageAuthor + "\n";
                    }

                    if (PublicData.gameItemForMaster.ImageTitle != null && !PublicData.gameItemForMaster.ImageTitle.isEmpty()) {
                        mediasDesc += "Kép címe: " + PublicData.gameItemForMaster.ImageTitle + "\n";
                    }

                    if (PublicData.gameItemForMaster.AudioAuthor != null && !PublicData.gameItemForMaster.AudioAuthor.isEmpty()) {
                        mediasDesc += "Hang szerző: " + PublicData.gameItemForMaster.AudioAuthor + "\n";
                    }

                    if (PublicData.gameItemForMaster.AudioTitle != null && !PublicData.gameItemForMaster.AudioTitle.isEmpty()) {
                        mediasDesc += "Hang címe: " + PublicData.gameItemForMaster.AudioTitle + "\n";
                    }

                    if (PublicData.gameItemForMaster.VideoAuthor != null && !PublicData.gameItemForMaster.VideoAuthor.isEmpty()) {
                        mediasDesc += "Videó szerző: " + PublicData.gameItemForMaster.VideoAuthor + "\n";
                    }

                    if (PublicData.gameItemForMaster.VideoTitle != null && !PublicData.gameItemForMaster.VideoTitle.isEmpty()) {
                        mediasDesc += "Videó címe: " + PublicData.gameItemForMaster.VideoTitle + "\n";
                    }

                    ItemMedias.setText(mediasDesc);

                    // A null or empty answer list clears the ListView, so answers from the
                    // previous item do not remain.
                    if (PublicData.gameItemForMaster.Answers != null && !PublicData.gameItemForMaster.Answers.isEmpty()) {
                        AnswerAdapter adapter = new AnswerAdapter(MasterActivity.this, PublicData.gameItemForMaster.Answers);
                        AnswersList.setAdapter(adapter);
                    } else {
                        AnswersList.setAdapter(null);
                    }
                }
            });
        }).start();
    }
}
