/*
 * Opens one screen of the app headless and keeps a picture of it. Frames are paused first, so a
 * screen that requests a frame on every frame cannot keep the looper busy, and the window is drawn
 * into a bitmap by hand afterwards. find() turns the short activity name into a class by trying
 * several packages.
 */
package com.telrefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (see README): starts the backend stand-in on this machine,
 * points the app at it, creates the activity named by -Dactivity (default: the launcher), lets it run
 * for -Dseconds, and saves a PNG of its window to target/start/<activity>.png. Not a test: surefire
 * runs it only when asked with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.start();
        // Any screen may ask for a frame on every frame; the window is drawn by hand below.
        AppHost.pauseFrames();
        String name = System.getProperty("activity", "LaunchScreenActivity");
        Class<? extends Activity> type = find(name);
        Activity activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        // -Dseconds is in whole seconds; the default of 4 gives run(4000), which is forty 100 ms
        // steps.
        AppHost.run(Long.parseLong(System.getProperty("seconds", "4")) * 1000);
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 720 x 1280, so the drawing fills a bitmap of the same
        // size whatever size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the simple class name, so a fully qualified -Dactivity still gives a file
        // such as LoginActivity.png.
        File png = new File("target/start/" + type.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + type.getName() + ", window saved to " + png.getAbsolutePath());
        // Only the next intent this activity started is read, so a splash that forwards to another
        // screen shows that target here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("It started " + next.getComponent().getClassName());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> find(String name) throws ClassNotFoundException {
        // Tries the name as given and then three app packages, in that order; the first class that
        // loads wins.
        for (String candidate : new String[] {name, "com.telrefen.view.activity." + name, "com.telrefen." + name,
                "com.telrefen.view.activity.video_editor." + name}) {
            try {
                return (Class<? extends Activity>) Class.forName(candidate);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // Thrown only when no candidate loads, and it names the name that was asked for.
        throw new ClassNotFoundException(name);
    }
}
