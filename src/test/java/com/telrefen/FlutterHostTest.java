/*
 * Starts the app host and a MainActivity under Robolectric, then drives the activity's Flutter
 * engine from the Dart side: each platform channel gets a method call through the DartExecutor,
 * and the reply is checked. Replies come back as one-element lists, except for an unknown method,
 * which is answered null. A second test creates a lottie platform view through the activity's
 * handler, attaches it, and checks that it has played. Both tests call AppHost.start before
 * building the activity, and the lottie test uses the port it returns to build the animation's
 * URL.
 */
package com.telrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.ViewGroup;
import com.airbnb.lottie.LottieAnimationView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Flutter host registers its channels, and a method call sent on a channel reaches the app's handler. */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostTest {

    /**
     * Sends the call on the named channel and returns whatever the reply callback received. The
     * reply starts as the string "no reply", so a handler that never answers leaves a value that
     * fails every list or null check. The assertion is labelled with the channel and requires the
     * executor to report the message as handled.
     */
    private static Object call(DartExecutor dart, String channel, String method, Object arguments) {
        AtomicReference<Object> reply = new AtomicReference<>("no reply");
        assertTrue(channel, dart.handleMessageFromDart(channel, new MethodCall(method, arguments), reply::set));
        return reply.get();
    }

    @Test
    public void channelsReachTheHandlers() throws Exception {
        AppHost.start();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = host.getFlutterEngine().getDartExecutor();

        // The expected zone is read from the JVM default, so this check holds in whatever zone the
        // host runs.
        assertEquals(List.of(TimeZone.getDefault().getID()), call(dart, "com.telrefen/device_timezone", "getTimeZone", null));
        assertEquals(List.of("reset"), call(dart, "com.telrefen/resetChannel", "reset", null));
        // A frame the Dart side sends is saved into Downloads and its path answered.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // A 4x3 bitmap compressed to JPEG at quality 100 supplies the bytes. Decoding the saved
        // file back to a height of 3 shows that a real image was written, not just that a path was
        // answered.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, frame);
        List<?> saved = (List<?>) call(dart, "com.telrefen/testChannel", "saveImage", frame.toByteArray());
        assertEquals(List.of(new File(Environment.getExternalStorageDirectory(), "Download/Acme.example/temp/img_anim_0.jpg").getPath()), saved);
        assertEquals(3, BitmapFactory.decodeFile((String) saved.get(0)).getHeight());
        // The app's own package name counts as installed; a package that is not present answers
        // false.
        assertEquals(List.of(true), call(dart, "com.telrefen/checkAppInstall", "isAppInstalled",
                Collections.singletonMap("app", host.getPackageName())));
        assertEquals(List.of(false), call(dart, "com.telrefen/checkAppInstall", "isAppInstalled",
                Collections.singletonMap("app", "com.example.absent")));
        Object free = ((List<?>) call(dart, "com.telrefen/storage_info", "getFreeExternalStorage", null)).get(0);
        // Free space must arrive as a Long, not an Integer, and be non-negative.
        assertTrue(free instanceof Long && (Long) free >= 0);
        // A method the channel doesn't know is answered "not implemented".
        assertNull(call(dart, "com.telrefen/storage_info", "getBatteryLevel", null));
        // Null here means the handler did answer, because a missing reply would leave the "no
        // reply" string.
        assertNull(call(dart, "com.telrefen/device_timezone", "getLocale", null));
    }

    /** A lottie view the Dart side creates with auto-play plays its animation once it has loaded. */
    @Test
    public void autoPlayLottieViewPlays() throws Exception {
        // The port returned by start is the one the local asset URL below points at.
        int port = AppHost.start();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        LottieAnimationView view = (LottieAnimationView) host.getLottieViewHandler()
                .create(host, 1, Map.of("url", "http://127.0.0.1:" + port + "/asset/anim1.json", "autoPlay", true)).getView();
        // The view is attached to the activity's content so that it can be laid out and run its
        // animation.
        host.addContentView(view, new ViewGroup.LayoutParams(100, 100));
        AppHost.run(3000);
        // After AppHost.run(3000), any progress above zero means the animation loaded and
        // advanced.
        assertTrue(view.getProgress() > 0);
    }
}
