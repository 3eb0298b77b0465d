/*
 * Drives MainActivity under Robolectric against a local GameServer started fresh for each test. It
 * covers the permission request and its retry after a denial, QR codes fed in through
 * Phone.camera, and the server check that picks the next screen. Harness.startServer points
 * PublicData.serverUrl at that server. Screens the activity starts are read with Phone.nextScreen,
 * which passes over intents that have no component.
 */
package pet.soft.retrojatek;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import phone.Phone;
import pet.soft.retrojatek.others.PublicData;
import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Granted in advance by startGranted and expected in the first request; the request may hold
     * more, since only containsAll is checked.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.VIBRATE};
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // Reset so the activity starts each test with no stored permission list and asks again.
        PublicData.requiredPermissions = null;
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Grants the permissions before the activity is built, so setup finds them and scanning works
     * from the start.
     */
    private MainActivity startGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls nextScreen while Harness.until idles the main looper; the one-element array lets the
     * lambda hand out the intent it found.
     */
    private static Intent awaitScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        Harness.until(() -> (next[0] = Phone.nextScreen()) != null);
        return next[0];
    }

    @Test
    public void asksForTheManifestPermissionsThenScans() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no permissions granted, the activity shows this toast at once and requests them.
        assertEquals("Minden hozzáférést meg kell adni!", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));

        // Not scanning yet: a shown code is not read. The one request waits for its answer.
        Phone.camera(activity, Harness.TEST_GAME + "#master#0");
        // 2.5 s runs past the 2 s retry delay; with no answer given, the same request object must
        // stay the latest.
        Harness.idleFor(2500);
        assertNull(Phone.nextScreen());
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // The result is delivered by hand, as Robolectric shows no dialog; afterwards the same
        // code is read and the server check leads to MasterActivity for the master role.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Phone.camera(activity, Harness.TEST_GAME + "#master#0");
        assertEquals(MasterActivity.class.getName(), awaitScreen().getComponent().getClassName());
    }

    @Test
    public void aDenialAsksAgainTwoSecondsLater() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        // After a denial, no new request has come by 1.5 s but one has by 2.3 s in total, which
        // brackets a delay of about 2 s.
        activity.onRequestPermissionsResult(denied.requestCode, denied.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Harness.idleFor(1500);
        assertSame(denied, shadowOf(activity).getLastRequestedPermission());
        Harness.idleFor(800);
        assertNotSame(denied, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aScannedCodeIsCheckedWithTheServer() throws Exception {
        MainActivity activity = startGranted();
        // A well-formed code whose game id the server's games file lacks, so the check ends in a
        // toast and no screen.
        Phone.camera(activity, "00000000-0000-0000-0000-000000000000#player#0");
        Harness.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Ismeretlen játék!", ShadowToast.getTextOfLatestToast());

        Phone.camera(activity, Harness.TEST_GAME + "#player#0");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A code read for a known game makes the phone vibrate for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        Intent next = awaitScreen();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        // The player screen clears the task, so back cannot return to the scanner; the scanned
        // game id is kept in PublicData for later screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals(Harness.TEST_GAME, PublicData.playGameId);
    }

    @Test
    public void onlyAWellFormedNewCodeReachesTheServer() throws Exception {
        MainActivity activity = startGranted();
        // A bare listening socket takes the server's place so that each HTTP request line can be
        // read as sent; accept waits at most 3 s.
        try (ServerSocket probe = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            probe.setSoTimeout(3000);
            PublicData.serverUrl = "http://127.0.0.1:" + probe.getLocalPort();
            // Each code is malformed: two parts, an unknown role, an id that is not a GUID, an
            // empty role, and four parts. None of them may cause a request.
            for (String code : new String[]{"only#two", Harness.TEST_GAME + "#boss#0", "not-a-guid#master#0", Harness.TEST_GAME + "##0", Harness.TEST_GAME + "#master#0#1"}) {
                Phone.camera(activity, code);
            }
            // The same well-formed code read twice must cause one request only: after the first
            // accepted connection, a second accept times out within 500 ms.
            Phone.camera(activity, Harness.TEST_GAME + "#master#0");
            Phone.camera(activity, Harness.TEST_GAME + "#master#0");
            Harness.idleFor(300);
            try (Socket check = probe.accept()) {
                String request = new BufferedReader(new InputStreamReader(check.getInputStream())).readLine();
                assertEquals("GET /datachange/CheckPlayGameId?playGameId=" + Harness.TEST_GAME + " HTTP/1.1", request);
                probe.setSoTimeout(500);
                assertThrows(SocketTimeoutException.class, probe::accept);
            }
        }
        // Malformed codes leave the activity open rather than finishing it.
        assertFalse(activity.isFinishing());
    }
}
