/*
 * Drives MasterActivity against a local GameServer that pushes hub messages. A
 * getgameitemformaster message for the game in PublicData.playGameId fills the quiz master's
 * screen. Messages for another game, or of the player type, leave the screen as it was.
 * Harness.until resends a message until it shows, because the hub client may not be connected at
 * the first send.
 */
package pet.soft.retrojatek;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import pet.soft.retrojatek.models.GameItemForMaster;
import pet.soft.retrojatek.others.PublicData;
import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(MasterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aHubMessageForItsGameFillsTheScreen() throws Exception {
        PublicData.playGameId = Harness.TEST_GAME;
        ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
        MasterActivity activity = controller.get();
        View content = activity.findViewById(R.id.master_content);
        // The content view turns visible only once an item is shown, so its visibility marks that
        // the message took effect.
        Harness.until(() -> server.send("getgameitemformaster", Harness.TEST_GAME, 0), () -> content.getVisibility() == View.VISIBLE);

        // This item has no image, so the image view is hidden. The texts are those of item 1 of 2:
        // the types are joined by " - ", and each media credit ends with a newline.
        assertEquals(View.GONE, activity.findViewById(R.id.master_image).getVisibility());
        assertEquals("Kérdés sorszáma: 1", text(activity, R.id.master_question_number));
        assertEquals("Kérdések száma: 1/2", text(activity, R.id.master_question_sumnumber));
        assertEquals("Teszt - Egyszerű", text(activity, R.id.master_item_type));
        assertEquals("Melyik évben jelent meg a Commodore 64?", text(activity, R.id.master_item_title));
        assertEquals("Válassz a négy évszám közül!", text(activity, R.id.master_item_description));
        assertEquals("1982-ben mutatták be.", text(activity, R.id.master_item_explanation));
        assertEquals("Kép szerző: Kiss Anna\nKép címe: C64\n", text(activity, R.id.master_item_medias));
        ListView answers = activity.findViewById(R.id.master_answers_list);
        assertEquals(4, answers.getAdapter().getCount());

        // Leaving the screen closes its hub connection for good: no restart follows 2 s later.
        Harness.leave(controller);
        assertEquals(0, server.clients());
    }

    @Test
    public void theFinaleIsMarkedAndOtherMessagesAreIgnored() throws Exception {
        PublicData.playGameId = Harness.FINALE_GAME;
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        TextView type = activity.findViewById(R.id.master_item_type);
        // The type text starts empty, so any length means the first message has been handled.
        Harness.until(() -> server.send("getgameitemformaster", Harness.FINALE_GAME, 0), () -> type.length() > 0);
        // The finale item adds a leading part to the type line, and an item with no media leaves
        // the credits text empty.
        assertEquals("Finálé - Igaz-hamis - Villámkérdés", type.getText().toString());
        assertEquals("", text(activity, R.id.master_item_medias));

        // Keeps the shown item so the identity check below proves that neither ignored message
        // replaced it.
        GameItemForMaster shown = PublicData.gameItemForMaster;
        server.send("getgameitemformaster", Harness.TEST_GAME, 0);
        server.send("getgameitemforplayer", Harness.FINALE_GAME, 0);
        // There is no visible change to wait for, so a fixed 2 s gives both messages time to
        // arrive and be dropped.
        Harness.idleFor(2000);
        assertSame(shown, PublicData.gameItemForMaster);
        assertEquals("A ZX Spectrum brit gép volt.", text(activity, R.id.master_item_title));
    }
}
