package pet.soft.retrojatek;

import android.os.Looper;

import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import pet.soft.retrojatek.others.PublicData;
import server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game server stand-in, and lets the app's worker threads and main looper run until a condition holds. */
final class Harness {
    static final String TEST_GAME = "0306684c-7a16-4372-ad47-8163a05f413c";
    static final String FINALE_GAME = "8b0f5a2e-1c3d-4e5f-9a7b-6c5d4e3f2a1b";
    static final String LICIT_GAME = "1fe9db10-0268-4201-9b11-60ff99042f7e";
    static final String ROBBERY_GAME = "1b55beba-2c5b-4cd3-89aa-2a43b9648091";

    private Harness() {}

    static GameServer startServer() throws IOException {
        GameServer server = new GameServer(0, Path.of("stubs/server/games.json"));
        PublicData.serverUrl = "http://127.0.0.1:" + server.port();
        return server;
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Repeats an action (a hub message that may come before the client has connected) until it takes effect. */
    static void until(Runnable action, BooleanSupplier done) throws InterruptedException {
        for (int tries = 0; !done.getAsBoolean(); tries++) {
            if (tries == 30) throw new AssertionError("timed out");
            action.run();
            for (int i = 0; i < 25 && !done.getAsBoolean(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Leaves a screen and lets 3 s pass, longer than the 2 s after which a closed hub connection restarts. */
    static void leave(ActivityController<?> screen) throws InterruptedException {
        screen.pause().stop().destroy();
        idleFor(3000);
    }

    static void idleFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
