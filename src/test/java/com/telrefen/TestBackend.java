package com.telrefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.telrefen.backend.BackendServer;
import java.time.Duration;

/** The backend stand-in for tests and the start: one server per JVM on a free port of this machine. */
public final class TestBackend {
    private static int port;

    private TestBackend() {
    }

    /** Starts the stand-in (once) and points the app's base-URL setting at it. */
    public static synchronized int start() throws Exception {
        if (port == 0) {
            port = BackendServer.start(0);
        }
        System.setProperty("telrefen.api.url", "http://127.0.0.1:" + port + "/");
        return port;
    }

    /** Runs the main looper for the given time, letting replies from the stand-in arrive meanwhile. */
    public static void run(long millis) throws InterruptedException {
        for (long ms = 0; ms < millis; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
