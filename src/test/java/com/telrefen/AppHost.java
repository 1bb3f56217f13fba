package com.telrefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import com.telrefen.backend.BackendServer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the device does around the app, for tests and the start: the backend stand-in (one server per JVM on a
 * free port of this machine, with the app's base-URL setting pointed at it) and the content providers the
 * manifest declares, started in their init order as Android starts them before the first activity.
 */
public final class AppHost {
    private static int port;
    /** Init providers set up process-wide state (ML Kit refuses a second start), which outlives a test in Robolectric. */
    private static final java.util.Set<String> initProvidersStarted = new java.util.HashSet<>();

    private AppHost() {
    }

    public static synchronized int start() throws Exception {
        if (port == 0) {
            port = BackendServer.start(0);
        }
        System.setProperty("telrefen.api.url", "http://127.0.0.1:" + port + "/");
        Context app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots per authority in a static map: drop the last test's data dirs.
        forgetFileProviderRoots();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo provider : providers) {
            if (provider.name.endsWith("InitProvider") && !initProvidersStarted.add(provider.name)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
        return port;
    }

    private static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper for the given time, letting replies from the stand-in arrive meanwhile. */
    public static void run(long millis) throws InterruptedException {
        for (long ms = 0; ms < millis; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
