/*
 * Drives a quiz player's answer screen. It listens on a SignalR hub, and when a message for the
 * current game asks for it, it fetches the player's game item and shows the input group that fits
 * the item's question type. The player's choice is kept as static flags in PublicData rather than
 * in the views. Every selection click clears all flags and images before marking one, so at most
 * one choice is active at a time. onResume and each new item repaint the buttons from those flags,
 * and robbery button visibility follows the PublicData.robbery count.
 */
package pet.soft.retrojatek;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import pet.soft.retrojatek.enums.QuestionSubType;
import pet.soft.retrojatek.enums.QuestionType;
import pet.soft.retrojatek.models.GameItemForPlayer;
import pet.soft.retrojatek.models.Response;
import pet.soft.retrojatek.others.DataChange;
import pet.soft.retrojatek.others.PublicData;
import pet.soft.retrojatek.others.SignalRService;

public class PlayerActivity extends AppCompatActivity {

    ImageView PlayerStartImage;
    ImageView PlayerBuzzerButton;
    ImageView PlayerLicitButton;
    /**
     * These wrapper layouts are shown or hidden as whole groups by ProcessData, while clicks only
     * change the images of the buttons inside them.
     */
    LinearLayout PlayerRobberyButtons;
    ImageView PlayerRobberyButton1;
    ImageView PlayerRobberyButton2;
    LinearLayout PlayerTrueFalseSelector;
    ImageView PlayerTrueButton;
    ImageView PlayerFalseButton;
    LinearLayout PlayerAnswerSelector;
    ImageView PlayerAnswerButton1;
    ImageView PlayerAnswerButton2;
    ImageView PlayerAnswerButton3;
    ImageView PlayerAnswerButton4;
    ImageView PlayerAcceptButton;

    /**
     * Delivers hub messages to ProcessMessage through the listener set in onCreate.
     */
    SignalRService signalRService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        PlayerStartImage = findViewById(R.id.player_start_image);
        PlayerBuzzerButton = findViewById(R.id.player_buzzer_button);
        PlayerLicitButton = findViewById(R.id.player_licit_button);
        PlayerRobberyButtons = findViewById(R.id.player_robbery_buttons);
        PlayerRobberyButton1 = findViewById(R.id.player_robbery_button1);
        PlayerRobberyButton2 = findViewById(R.id.player_robbery_button2);
        PlayerTrueFalseSelector = findViewById(R.id.player_true_false_selector);
        PlayerTrueButton = findViewById(R.id.player_true_button);
        PlayerFalseButton = findViewById(R.id.player_false_button);
        PlayerAnswerSelector = findViewById(R.id.player_answer_selector);
        PlayerAnswerButton1 = findViewById(R.id.answer_1_button);
        PlayerAnswerButton2 = findViewById(R.id.answer_2_button);
        PlayerAnswerButton3 = findViewById(R.id.answer_3_button);
        PlayerAnswerButton4 = findViewById(R.id.answer_4_button);
        PlayerAcceptButton = findViewById(R.id.player_accept_button);

        SetButtonsEvents();

        signalRService = new SignalRService();
        // The hub path is appended to the shared server address, the same base that ProcessMessage
        // uses for its data request.
        signalRService.start(PublicData.serverUrl + "/RetroQuizPartyMessages");
        // The number argument is passed on but ProcessMessage does not read it.
        signalRService.setOnSignalRMessageListener((command, playGameId, number) -> {
            // ProcessMessage touches no view directly and hands all UI work to runOnUiThread, so
            // it does not depend on which thread the listener is called on.
            ProcessMessage(command, playGameId, number);
        });

        // Until a team is set, the team setup screen opens over this one; saving returns here.
        if (PublicData.groupName.isEmpty()) {
            startActivity(new Intent(this, SetPlayerGroupActivity.class));
        }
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
     * Resets the images of the selection buttons to their unselected look. It leaves visibility,
     * the PublicData flags, and the Accept and Licit buttons unchanged.
     */
    private void ClearButtonStates() {
        PlayerBuzzerButton.setImageResource(R.drawable.button_green);

        PlayerRobberyButton1.setImageResource(R.drawable.robbery);
        PlayerRobberyButton2.setImageResource(R.drawable.robbery);

        PlayerTrueButton.setImageResource(R.drawable.true_button);
        PlayerFalseButton.setImageResource(R.drawable.false_button);

        PlayerAnswerButton1.setImageResource(R.drawable.answer_1);
        PlayerAnswerButton2.setImageResource(R.drawable.answer_2);
        PlayerAnswerButton3.setImageResource(R.drawable.answer_3);
        PlayerAnswerButton4.setImageResource(R.drawable.answer_4);
    }
    /**
     * Clears every selection flag in PublicData. The robbery count is not touched, so robbery
     * button visibility survives a cleared choice.
     */
    private void ClearButtonVariableStates() {
        PublicData.isPlayerBuzzerButtonActive = false;

        PublicData.isPlayerRobberyButton1Active = false;
        PublicData.isPlayerRobberyButton2Active = false;

        PublicData.isPlayerTrueButtonActive = false;
        PublicData.isPlayerFalseButtonActive = false;

        PublicData.isPlayerAnswerButton1Active = false;
        PublicData.isPlayerAnswerButton2Active = false;
        PublicData.isPlayerAnswerButton3Active = false;
        PublicData.isPlayerAnswerButton4Active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resetting first leaves at their defaults any images that the restore below never sets,
        // such as the robbery buttons.
        ClearButtonStates();
        RestoreButtonStatesFromVariables();
    }

    /**
     * Repaints each selection button from its PublicData flag, so the choice shown matches the
     * stored one. Robbery visibility comes from PublicData.robbery: 0 or less hides both buttons,
     * 1 shows only the first, and 2 or more shows both.
     */
    private void RestoreButtonStatesFromVariables() {
        PlayerBuzzerButton.setImageResource(PublicData.isPlayerBuzzerButtonActive?R.drawable.button_red:R.drawable.button_green);

        if (PublicData.robbery > 0) {
            PlayerRobberyButton1.setVisibility(View.VISIBLE);
        }
        else {
            PlayerRobberyButton1.setVisibility(View.GONE);
        }

        if (PublicData.robbery > 1) {
            PlayerRobberyButton2.setVisibility(View.VISIBLE);
        }
        else {
            PlayerRobberyButton2.setVisibility(View.GONE);
        }

        PlayerTrueButton.setImageResource(PublicData.isPlayerTrueButtonActive?R.drawable.true_button_pressed:R.drawable.true_button);
        PlayerFalseButton.setImageResource(PublicData.isPlayerFalseButtonActive?R.drawable.false_button_pressed:R.drawable.false_button);

        PlayerAnswerButton1.setImageResource(PublicData.isPlayerAnswerButton1Active?R.drawable.answer_1_pressed:R.drawable.answer_1);
        PlayerAnswerButton2.setImageResource(PublicData.isPlayerAnswerButton2Active?R.drawable.answer_2_pressed:R.drawable.answer_2);
        PlayerAnswerButton3.setImageResource(PublicData.isPlayerAnswerButton3Active?R.drawable.answer_3_pressed:R.drawable.answer_3);
        PlayerAnswerButton4.setImageResource(PublicData.isPlayerAnswerButton4Active?R.drawable.answer_4_pressed:R.drawable.answer_4);
    }

    private void SetButtonsEvents() {
        // Accept and Licit only swap their images as press feedback: pressed on down, and normal
        // again on up or cancel. Returning false leaves the event unconsumed, so the view's own
        // touch handling still runs.
        PlayerAcceptButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PlayerAcceptButton.setImageResource(R.drawable.send_button_pressed);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    PlayerAcceptButton.setImageResource(R.drawable.send_button);
                    break;
            }
            return false;
        });

        // Licit uses the same press feedback as Accept and is only visible when ProcessData finds
        // the Licit subtype.
        PlayerLicitButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PlayerLicitButton.setImageResource(R.drawable.licit_pressed);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    PlayerLicitButton.setImageResource(R.drawable.licit);
                    break;
            }
            return false;
        });

        // Each selection handler below follows the same pattern: clear all images and flags, then
        // mark only the tapped button, which keeps the choices exclusive.
        PlayerBuzzerButton.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PlayerBuzzerButton.setImageResource(R.drawable.button_red);
            PublicData.isPlayerBuzzerButtonActive = true;
        });

        // The robbery buttons change no image; they lower PublicData.robbery, which takes effect
        // on the next restore. Trace: tapping button 1 sets it to 0, so both buttons hide on the
        // next onResume or new item. Tapping button 2 sets it to 1, so only button 1 remains.
        PlayerRobberyButton1.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PublicData.robbery = 0;
            PublicData.isPlayerRobberyButton1Active = true;
        });

        PlayerRobberyButton2.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PublicData.robbery = 1;
            PublicData.isPlayerRobberyButton2Active = true;
        });

        PlayerTrueButton.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PlayerTrueButton.setImageResource(R.drawable.true_button_pressed);
            PublicData.isPlayerTrueButtonActive = true;
        });

        PlayerFalseButton.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PlayerFalseButton.setImageResource(R.drawable.false_button_pressed);
            PublicData.isPlayerFalseButtonActive = true;
        });

        PlayerAnswerButton1.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PlayerAnswerButton1.setImageResource(R.drawable.answer_1_pressed);
            PublicData.isPlayerAnswerButton1Active = true;
        });

        PlayerAnswerButton2.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PlayerAnswerButton2.setImageResource(R.drawable.answer_2_pressed);
            PublicData.isPlayerAnswerButton2Active = true;
        });

        PlayerAnswerButton3.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PlayerAnswerButton3.setImageResource(R.drawable.answer_3_pressed);
            PublicData.isPlayerAnswerButton3Active = true;
        });

        PlayerAnswerButton4.setOnClickListener(v -> {
            ClearButtonStates();
            ClearButtonVariableStates();
            PlayerAnswerButton4.setImageResource(R.drawable.answer_4_pressed);
            PublicData.isPlayerAnswerButton4Active = true;
        });
    }

    /**
     * Hides every group, then shows the one that fits the question type, plus the licit button
     * for subtype Licit or the robbery group for subtype Robbery. Accept is always shown, and the
     * start image stays hidden from now on. An unlisted type leaves only Accept.
     * gameItemForPlayer must be non-null here.
     */
    private void ProcessData() {
        PlayerStartImage.setVisibility(View.GONE);
        PlayerBuzzerButton.setVisibility(View.GONE);
        PlayerLicitButton.setVisibility(View.GONE);
        PlayerRobberyButtons.setVisibility(View.GONE);
        PlayerTrueFalseSelector.setVisibility(View.GONE);
        PlayerAnswerSelector.setVisibility(View.GONE);
        PlayerAcceptButton.setVisibility(View.VISIBLE);

        // Test, DoYouHavePicture and CuckooEgg share the four-answer selector, while
        // SimpleQuestion and SimpleTask share the buzzer.
        if (PublicData.gameItemForPlayer.QuestionType == QuestionType.SimpleQuestion) {
            PlayerBuzzerButton.setVisibility(View.VISIBLE);
        } else if (PublicData.gameItemForPlayer.QuestionType == QuestionType.TrueFalse) {
            PlayerTrueFalseSelector.setVisibility(View.VISIBLE);
        } else if (PublicData.gameItemForPlayer.QuestionType == QuestionType.Test) {
            PlayerAnswerSelector.setVisibility(View.VISIBLE);
        } else if (PublicData.gameItemForPlayer.QuestionType == QuestionType.DoYouHavePicture) {
            PlayerAnswerSelector.setVisibility(View.VISIBLE);
        } else if (PublicData.gameItemForPlayer.QuestionType == QuestionType.CuckooEgg) {
            PlayerAnswerSelector.setVisibility(View.VISIBLE);
        } else if (PublicData.gameItemForPlayer.QuestionType == QuestionType.SimpleTask) {
            PlayerBuzzerButton.setVisibility(View.VISIBLE);
        }

        // The subtype is checked separately from the type, so a Licit or Robbery control is added
        // on top of whichever group the type showed.
        if (PublicData.gameItemForPlayer.QuestionSubType == QuestionSubType.Licit) {
            PlayerLicitButton.setVisibility(View.VISIBLE);
        } else if (PublicData.gameItemForPlayer.QuestionSubType == QuestionSubType.Robbery) {
            PlayerRobberyButtons.setVisibility(View.VISIBLE);
        }
    }

    private void ProcessMessage(String command, String playGameId, int number) {
        // Messages with an empty command or game id, or meant for a game other than
        // PublicData.playGameId, are dropped before any work starts.
        if (command.isEmpty()) return;
        if (playGameId.isEmpty()) return;
        if (!PublicData.playGameId.equals(playGameId)) return;

        // Only this command is handled; any other command is ignored.
        if (command.equals("getgameitemforplayer")) {
            // The request runs on its own thread, and its result is applied inside runOnUiThread
            // because Android views may only be changed on the UI thread.
            new Thread(() -> {
                Response response = DataChange.GetRequest(
                        PublicData.serverUrl,
                        "datachange",
                        "getgameitemforplayer",
                        "?playGameId=" + playGameId);

                runOnUiThread(() -> {
                    // A null response is dropped silently. A failed one shows the server's message
                    // and leaves the previous item on screen.
                    if (response == null) return;
                    if (!response.Success) {
                        Toast.makeText(this, response.Message, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The item must be stored before ProcessData runs, because ProcessData reads
                    // it from PublicData.
                    PublicData.gameItemForPlayer = new Gson().fromJson(response.Data, GameItemForPlayer.class);

                    // A new item starts with no choice made: the selection flags are cleared before
                    // the buttons are repainted from them.
                    ClearButtonVariableStates();
                    ClearButtonStates();
                    RestoreButtonStatesFromVariables();
                    ProcessData();
                });
            }).start();
        }
    }
}
