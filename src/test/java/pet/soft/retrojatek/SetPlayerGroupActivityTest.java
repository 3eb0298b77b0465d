/*
 * Checks the team setup screen, which PlayerActivity opens when no group name is stored. Save
 * trims the team name, splits the players by line, drops blank lines, stores both in PublicData
 * and finishes. A blank name or no player gives a toast, leaves the screen open and stores
 * nothing.
 */
package pet.soft.retrojatek;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import pet.soft.retrojatek.others.PublicData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetPlayerGroupActivityTest {

    /**
     * Builds a fresh screen, fills both fields and presses Save, so each call starts from an empty
     * form.
     */
    private static SetPlayerGroupActivity enter(String team, String players) {
        SetPlayerGroupActivity activity = Robolectric.buildActivity(SetPlayerGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextTeamName)).setText(team);
        ((EditText) activity.findViewById(R.id.editTextPlayers)).setText(players);
        activity.findViewById(R.id.buttonSave).performClick();
        return activity;
    }

    @Test
    public void thePlayerScreenOpensTheTeamSetupWhichStoresAValidEntry() {
        PublicData.groupName = "";
        Robolectric.buildActivity(PlayerActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetPlayerGroupActivity.class.getName(), next.getComponent().getClassName());

        // Spaces around entries, a CRLF line end and a blank line show trimming, and that both
        // \r\n and \n split entries.
        SetPlayerGroupActivity activity = enter(" Bitfalók ", "Anna\r\n\n  Béla \n");
        assertEquals("Bitfalók", PublicData.groupName);
        assertEquals(Arrays.asList("Anna", "Béla"), PublicData.playerNames);
        assertEquals("Sikeres mentés!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyNameOrNoPlayerIsRefused() {
        PublicData.groupName = "";
        SetPlayerGroupActivity activity = enter("  ", "Anna");
        assertEquals("A csapat nevét kötelező megadni", ShadowToast.getTextOfLatestToast());
        activity = enter("Bitfalók", " \n ");
        assertEquals("Legalább egy játékost kötelező megadni", ShadowToast.getTextOfLatestToast());
        // Only the last refused screen is checked for finishing; the group name still empty shows
        // that neither refusal stored a name.
        assertFalse(activity.isFinishing());
        assertEquals("", PublicData.groupName);
    }
}
