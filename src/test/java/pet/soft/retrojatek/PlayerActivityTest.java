/*
 * Drives PlayerActivity against a local GameServer. A getgameitemforplayer message decides which
 * controls show for the item type. The true and false buttons act as a pair whose pressed state is
 * kept in PublicData. The robbery buttons drop by one after use, and the licit and accept buttons
 * change image while touched. setUp fills the static PublicData with a group name, so the screen
 * does not open team setup; it also sets two robberies and no choice made.
 */
package pet.soft.retrojatek;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import pet.soft.retrojatek.others.PublicData;
import phone.Phone;
import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        PublicData.groupName = "Bitfalók";
        // Two robberies match the two robbery buttons expected in the subtype test.
        PublicData.robbery = 2;
        PublicData.isPlayerTrueButtonActive = false;
        PublicData.isPlayerFalseButtonActive = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the drawable resource id the ImageView's current image was created from, so tests
     * compare resources rather than drawable objects.
     */
    private static int image(PlayerActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aHubMessageShowsTheControlsOfTheQuestionType() throws Exception {
        PublicData.playGameId = Harness.FINALE_GAME;
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();
        View trueFalse = activity.findViewById(R.id.player_true_false_selector);
        // The true-false selector shows only once the finale item is handled, so its visibility
        // marks that the message was received.
        Harness.until(() -> server.send("getgameitemforplayer", Harness.FINALE_GAME, 0), () -> trueFalse.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.player_start_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_buzzer_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_answer_selector).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_accept_button).getVisibility());

        activity.findViewById(R.id.player_true_button).performClick();
        assertEquals(R.drawable.true_button_pressed, image(activity, R.id.player_true_button));
        // Pressing false releases true, so at most one of the pair shows pressed.
        activity.findViewById(R.id.player_false_button).performClick();
        assertEquals(R.drawable.false_button_pressed, image(activity, R.id.player_false_button));
        assertEquals(R.drawable.true_button, image(activity, R.id.player_true_button));

        // The next item starts with no choice made.
        Harness.until(() -> server.send("getgameitemforplayer", Harness.FINALE_GAME, 0), () -> image(activity, R.id.player_false_button) == R.drawable.false_button);
        // The reset reaches PublicData as well as the image, so a later resume cannot repaint the
        // old choice.
        assertFalse(PublicData.isPlayerFalseButtonActive);

        Harness.leave(controller);
        assertEquals(0, server.clients());
    }

    @Test
    public void subtypesShowTheRobberyButtonsOneFewerAfterUseAndTheLicitButton() throws Exception {
        PublicData.playGameId = Harness.ROBBERY_GAME;
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        View first = activity.findViewById(R.id.player_robbery_button1);
        View second = activity.findViewById(R.id.player_robbery_button2);
        View licit = activity.findViewById(R.id.player_licit_button);
        // With robbery at 2, both robbery buttons show for the robbery item, and the licit button
        // stays hidden.
        Harness.until(() -> server.send("getgameitemforplayer", Harness.ROBBERY_GAME, 0), second::isShown);
        assertTrue(first.isShown());
        assertFalse(licit.isShown());

        // Using the second robbery leaves one, so on the next item the second button is gone while
        // the first still shows.
        second.performClick();
        Harness.until(() -> server.send("getgameitemforplayer", Harness.ROBBERY_GAME, 0), () -> second.getVisibility() == View.GONE);
        assertTrue(first.isShown());

        // The same screen then takes messages for the licit game, so it checks the id in
        // PublicData as each message arrives.
        PublicData.playGameId = Harness.LICIT_GAME;
        Harness.until(() -> server.send("getgameitemforplayer", Harness.LICIT_GAME, 0), licit::isShown);
        assertFalse(first.isShown());
        assertTrue(activity.findViewById(R.id.player_buzzer_button).isShown());
        // Phone.touch dispatches a raw down or up event, so the pressed image lasts only while the
        // finger is down; the accept button behaves the same way.
        Phone.touch(licit, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.licit_pressed, image(activity, R.id.player_licit_button));
        Phone.touch(licit, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.licit, image(activity, R.id.player_licit_button));
        Phone.touch(activity.findViewById(R.id.player_accept_button), MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.send_button_pressed, image(activity, R.id.player_accept_button));
        Phone.touch(activity.findViewById(R.id.player_accept_button), MotionEvent.ACTION_UP);
        assertEquals(R.drawable.send_button, image(activity, R.id.player_accept_button));
    }

    @Test
    public void onResumeRepaintsTheChoiceFromPublicData() {
        // The screen is built with no choice made; the flag set afterwards can only be painted by
        // the pause and resume.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PublicData.isPlayerTrueButtonActive = true;
        controller.pause().resume();
        assertEquals(R.drawable.true_button_pressed, image(controller.get(), R.id.player_true_button));
    }
}
