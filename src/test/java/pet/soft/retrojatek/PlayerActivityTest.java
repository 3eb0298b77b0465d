package pet.soft.retrojatek;

import android.os.SystemClock;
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
import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        PublicData.groupName = "Bitfalók";
        PublicData.robbery = 2;
        PublicData.isPlayerTrueButtonActive = false;
        PublicData.isPlayerFalseButtonActive = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int image(PlayerActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aHubMessageShowsTheControlsOfTheQuestionType() throws Exception {
        PublicData.playGameId = Harness.FINALE_GAME;
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        View trueFalse = activity.findViewById(R.id.player_true_false_selector);
        Harness.until(() -> server.send("getgameitemforplayer", Harness.FINALE_GAME, 0), () -> trueFalse.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.player_start_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_buzzer_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_answer_selector).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_accept_button).getVisibility());

        activity.findViewById(R.id.player_true_button).performClick();
        assertEquals(R.drawable.true_button_pressed, image(activity, R.id.player_true_button));
        activity.findViewById(R.id.player_false_button).performClick();
        assertEquals(R.drawable.false_button_pressed, image(activity, R.id.player_false_button));
        assertEquals(R.drawable.true_button, image(activity, R.id.player_true_button));
    }

    @Test
    public void robberyButtonsHideOneByOneAndAcceptShowsItsTouch() {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();
        View first = activity.findViewById(R.id.player_robbery_button1);
        View second = activity.findViewById(R.id.player_robbery_button2);
        second.performClick();
        controller.pause().resume();
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
        first.performClick();
        controller.pause().resume();
        assertEquals(View.GONE, first.getVisibility());

        View accept = activity.findViewById(R.id.player_accept_button);
        long now = SystemClock.uptimeMillis();
        accept.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.send_button_pressed, image(activity, R.id.player_accept_button));
        accept.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.send_button, image(activity, R.id.player_accept_button));
    }

    @Test
    public void onResumeRepaintsTheChoiceFromPublicData() {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PublicData.isPlayerTrueButtonActive = true;
        controller.pause().resume();
        assertEquals(R.drawable.true_button_pressed, image(controller.get(), R.id.player_true_button));
    }
}
