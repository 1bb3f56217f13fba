package com.telrefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import com.telrefen.backend.BackendServer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the device does around the app, for tests and the start: the backend stand-in (one server per JVM on a
 * free port of this machine, with the app's base-URL and IFSC-URL settings pointed at it), what a phone has
 * that Robolectric lacks (Retrofit's replies on the main thread, a media player for any source, a signing
 * certificate, a media store that takes any file into Downloads; paced frames where asked), and the content
 * providers the manifest declares, started in their init order as Android starts them before the first activity.
 */
public final class AppHost {
    /**
     * Zero until the first start(); after that, every test reuses the same server port.
     */
    private static int port;
    /** Init providers set up process-wide state (ML Kit refuses a second start), which outlives a test in Robolectric. */
    private static final java.util.Set<String> initProvidersStarted = new java.util.HashSet<>();

    private AppHost() {
    }

    /**
     * synchronized, so two callers cannot both see port 0 and start two servers.
     */
    public static synchronized int start() throws Exception {
        retrofitAsOnAPhone();
        if (port == 0) {
            // Asks with 0 and keeps the port number it returns for every later start.
            port = BackendServer.start(0);
        }
        // Set on every start, because offline() may have pointed the API URL elsewhere during an
        // earlier test.
        System.setProperty("telrefen.api.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("telrefen.ifsc.url", "http://127.0.0.1:" + port + "/");
        Context app = RuntimeEnvironment.getApplication();
        device(app);
        // FileProvider keeps its roots per authority in a static map: drop the last test's data dirs.
        forgetFileProviderRoots();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        // Higher initOrder starts first, as on Android. Providers left at the default of 0 start
        // last.
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo provider : providers) {
            // Set.add returns false for a name already seen, so an InitProvider is created at most
            // once per JVM. Other providers are created again on each start.
            if (provider.name.endsWith("InitProvider") && !initProvidersStarted.add(provider.name)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
        return port;
    }

    /**
     * What a phone has and Robolectric does not (it forgets all after each test): a media player that plays
     * any source it is given (the app's raw sounds, downloaded music files, URLs), a media store that takes
     * any file into Downloads, and a signing certificate for the package (a debug one).
     */
    private static void device(Context app) throws Exception {
        // Every source reports a 1000 ms duration and no preparation delay, so any source the app
        // gives prepares and plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ContentProvider media = ShadowContentResolver.getProvider(android.provider.MediaStore.Files.getContentUri("external"));
        // The fake is wrapped only when it is the registered provider. MediaStore then serves the
        // same authority, with the fake as its host.
        if (media instanceof FakeMediaProvider) {
            Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY).host = (FakeMediaProvider) media;
        }
        // The certificate is read from the test resources next to this class. If the file is
        // absent, cert is null and start() throws.
        try (InputStream cert = AppHost.class.getResourceAsStream("host-cert.der")) {
            // Installs this certificate as the package's signature, so code that hashes the
            // signing certificate finds one.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(cert.readAllBytes())};
        }
    }

    /**
     * The media store: the host's own (Robolectric's fake) but for inserts into Downloads, which a device takes of
     * any type (the fake refuses a MIME type it knows no extension for, and a video outside DCIM, Movies and
     * Pictures). Such a file is made under Download/ as asked (a taken name gets " (1)"), its row kept in the
     * fake's own table, so ids come from one sequence as on a device and the fake answers for the row.
     */
    public static final class MediaStore extends ContentProvider {
        /**
         * Set by device() right after registration. Every call except an insert into Downloads is
         * passed straight to it.
         */
        private FakeMediaProvider host;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Anything not aimed at a Downloads collection goes to the fake unchanged.
            if (!uri.getPathSegments().contains("downloads")) {
                return host.insert(uri, values);
            }
            // Without RELATIVE_PATH, the file goes directly into the Download directory.
            String path = values.containsKey(MediaColumns.RELATIVE_PATH)
                    ? values.getAsString(MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_DOWNLOADS;
            String name = values.getAsString(MediaColumns.DISPLAY_NAME);
            // dot marks where the counter goes: "a.jpg" becomes "a (1).jpg", and a name without a
            // dot gets it at the end, so "a" becomes "a (1)".
            int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
            File dir = new File(Environment.getExternalStorageDirectory(), path);
            File file = new File(dir, name);
            try {
                dir.mkdirs();
                // createNewFile returns false while the name is taken, so this tries (1), (2) and
                // so on until a name is free.
                for (int n = 1; !file.createNewFile(); n++) {
                    file = new File(dir, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
                }
                // The fake keeps its database behind a private supplier. It is reached by
                // reflection so the row goes into the fake's own files table.
                Field files = FakeMediaProvider.class.getDeclaredField("dbSupplier");
                files.setAccessible(true);
                ContentValues row = new ContentValues(values);
                row.put(MediaColumns.DISPLAY_NAME, file.getName());
                // Stored with a trailing slash: "Download/x" becomes "Download/x/".
                row.put(MediaColumns.RELATIVE_PATH, path.endsWith("/") ? path : path + "/");
                row.put(MediaColumns.DATA, file.getPath());
                SQLiteDatabase db = (SQLiteDatabase) ((java.util.function.Supplier<?>) files.get(host)).get();
                // The id comes from the shared table, so a later query or openFile on the returned
                // uri reaches the fake.
                return ContentUris.withAppendedId(uri, db.insert("files", null, row));
            } catch (IOException | ReflectiveOperationException e) {
                // A failure to create the file or reach the table makes the insert throw instead
                // of returning null.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return host.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
            return host.query(uri, projection, queryArgs, cancellationSignal);
        }

        @Override
        public String getType(Uri uri) {
            return host.getType(uri);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return host.openFile(uri, mode);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return host.delete(uri, selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return host.update(uri, values, selection, selectionArgs);
        }
    }

    /**
     * On a phone Retrofit hands a call's reply to the main thread (the app's view models set their LiveData
     * there); it picks that way when it first loads, if the VM is Dalvik. Once per Robolectric sandbox.
     */
    private static void retrofitAsOnAPhone() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        // The finally block restores the real name even if loading throws, so no other code sees a
        // Dalvik VM.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Frames only as the clock moves, as a phone's display paces them, for screens that ask for a new frame on
     * every frame (LanguageActivity's global-layout listener, the home feed's bouncing banners): Robolectric's
     * eager frames would keep its looper busy for ever. Not for every screen: once paused, Robolectric hands its
     * frames to one display receiver only, so view animations elsewhere may not end.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Clearing the map makes the next lookup build the roots again from the current test's
        // directories.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Points the app's base URL at a port of this machine where nothing listens, so its requests fail to connect; start() points it back. */
    public static void offline() {
        System.setProperty("telrefen.api.url", "http://127.0.0.1:9/");
    }

    /** Clicks Retry on the dialog that the app offers after a failed connection. */
    public static void tapRetry() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the main looper for the given time, letting replies from the stand-in arrive meanwhile. */
    public static void run(long millis) throws InterruptedException {
        // Time advances in 100 ms steps, so millis is rounded up: run(250) idles the looper for
        // 300 ms.
        for (long ms = 0; ms < millis; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the server and network threads time to post their replies
            // before the looper idles again.
            Thread.sleep(20);
        }
    }
}
