/*
 * Exercises the custom video screen and the crop and trim screens under Robolectric, with a
 * backend started through AppHost. The main path runs from the custom video screen to a chooser
 * pick, on to the crop screen with the video path and canvas size, and back with a "finalVid" path
 * that the screen saves to Downloads. madeVideo gives a screen holding a ready video so the save
 * tests can cut the connection at chosen points; they restore the backend before the next test
 * relies on it. The crop and trim test runs the host's ffmpeg, so it needs ffmpeg on the PATH.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.view.activity.video_editor.CustomVideoCropActivity;
import com.telrefen.view.activity.video_editor.CustomVideoTrimActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** J18: making a custom video shows the business's frames, hands a picked video on to the crop screen and saves what comes back. */
@RunWith(RobolectricTestRunner.class)
public class CustomCreateVideoActivityTest {

    @Test
    public void framesListedAndPickedVideoGoesToCrop() throws Exception {
        // The backend must be running before login, because login and the frame list both talk to
        // it.
        AppHost.start();
        AnimatedReelsActivityTest.logInWithBusiness("9876500018");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Scale "1:1" with sizeId "2" asks for square frames, which is why the crop canvas below
        // is 800 by 800.
        CustomCreateVideoActivity screen = Robolectric.buildActivity(CustomCreateVideoActivity.class,
                new Intent().putExtra("scale", "1:1").putExtra("sizeId", "2")).setup().get();
        AppHost.run(2000);
        // One dot per square frame of the business (the seed has two of size 2).
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.linIndicator)).getChildCount());

        // The upload button opens a chooser for a result; the test later answers that same intent.
        screen.findViewById(R.id.ltUploadVideo).performClick();
        AppHost.run(300);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The picked video is one the device's media store holds.
        ContentValues clip = new ContentValues();
        clip.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        clip.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        // The uri from this insert is handed back as the picked video, so the screen has to turn a
        // media store row into a file path.
        Uri picked = screen.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CustomVideoCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(800f, crop.getFloatExtra("vidCanvasWidth", 0), 0);
        assertEquals(800f, crop.getFloatExtra("vidCanvasHeight", 0), 0);
        String vidPath = crop.getStringExtra("vidPath");
        // Only the prefix is checked, since the file name may carry a suffix after "clip".
        assertTrue(vidPath.startsWith(new File(Environment.getExternalStorageDirectory(), "DCIM/clip").getPath()));

        // The trimmed video comes back: the screen saves an output file into Downloads, then starts the compression.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("finalVid", vidPath));
        try (Cursor saved = screen.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, MediaStore.MediaColumns.RELATIVE_PATH + " = ?",
                new String[]{"Download/VideoStudio/Temp/"}, null)) {
            // The saved output sits in Download/VideoStudio/Temp/ and its name starts with
            // VSTUDIO_.
            assertTrue(saved.moveToFirst() && saved.getString(0).startsWith("VSTUDIO_"));
        }
        // The progress view showing is the sign that compression started.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ltProgress).getVisibility());
    }

    /** Closed, the screen leaves the process's crash handler as it found it. */
    @Test
    public void closedScreenGivesBackTheCrashHandler() throws Exception {
        AppHost.start();
        AnimatedReelsActivityTest.logInWithBusiness("9876500118");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // setup then destroy runs the whole lifecycle, so any handler the screen installs must be
        // undone by the time it closes.
        Robolectric.buildActivity(CustomCreateVideoActivity.class, new Intent().putExtra("scale", "1:1").putExtra("sizeId", "2")).setup().destroy();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    /** The screen with a made video, ready to save. */
    private static CustomCreateVideoActivity madeVideo(String mobile) throws Exception {
        AnimatedReelsActivityTest.logInWithBusiness(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CustomCreateVideoActivity screen = Robolectric.buildActivity(CustomCreateVideoActivity.class,
                new Intent().putExtra("scale", "1:1").putExtra("sizeId", "2")).setup().get();
        AppHost.run(2000);
        // A small file in the cache is set as the final video, so saving has something to upload
        // without going through crop and trim.
        File made = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made.mp4");
        Files.write(made.toPath(), new byte[]{0, 0, 0, 24});
        screen.setFinalVideoPath(made.getPath());
        return screen;
    }

    /** The upload is answered, then the connection goes before the made video is fetched: the save button comes back. */
    @Test
    public void failedFetchOfTheMadeVideoGivesBackTheSaveButton() throws Exception {
        // The port is kept so the backend can be restarted at the same address in the finally
        // block.
        int port = AppHost.start();
        CustomCreateVideoActivity screen = madeVideo("9876500218");
        screen.findViewById(R.id.btnSave).performClick();
        // A real sleep, not AppHost.run, gives the upload time to be answered before the server
        // stops.
        Thread.sleep(1500);
        BackendServer.stop();
        try {
            AppHost.run(1500);
            assertEquals(View.GONE, screen.findViewById(R.id.pbSave).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSave).getVisibility());
        } finally {
            // Restarting in finally keeps the backend up for later tests even when an assertion
            // fails.
            BackendServer.start(port);
        }
    }

    /** The upload gets no usable answer (here no connection): the save button comes back. */
    @Test
    public void failedUploadGivesBackTheSaveButton() throws Exception {
        AppHost.start();
        CustomCreateVideoActivity screen = madeVideo("9876500318");
        // The connection goes before Save, so the upload itself fails.
        AppHost.offline();
        screen.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        // The backend is back before the assertions, so a failing check still leaves it running
        // for later tests.
        AppHost.start();
        assertEquals(View.GONE, screen.findViewById(R.id.pbSave).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void cropOffersSkipOnlyToTheCustomVideoScreen() throws Exception {
        AppHost.start();
        // No "from" extra means the intent comes from the custom video screen, which may skip
        // cropping.
        Intent fromCustomVideo = new Intent().putExtra("vidPath", "/storage/emulated/0/DCIM/clip.mp4").putExtra("vidCanvasWidth", 800f).putExtra("vidCanvasHeight", 800f);
        CustomVideoCropActivity crop = Robolectric.buildActivity(CustomVideoCropActivity.class, fromCustomVideo).setup().get();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.btnSkipCrop).getVisibility());
        // The video template editor sends "from": its video must be cropped to the template's slot.
        CustomVideoCropActivity fromTemplate = Robolectric.buildActivity(CustomVideoCropActivity.class,
                new Intent(fromCustomVideo).putExtra("from", "videoTemplate")).setup().get();
        // From the template editor, skip is hidden and only crop remains.
        assertEquals(View.GONE, fromTemplate.findViewById(R.id.btnSkipCrop).getVisibility());
        assertEquals(View.VISIBLE, fromTemplate.findViewById(R.id.btnCropVideo).getVisibility());
    }

    /** What the device's media reader tells of a video: its size and length. */
    private static void knownVideo(String path, int width, int height) {
        // Robolectric's retriever does not read the file, so size, rotation and a 3000 ms length
        // are registered per path for the screens to read.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    @Test
    public void cropAndTrimRunFfmpegOnThePickedVideo() throws Exception {
        AppHost.start();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The host's ffmpeg writes a 3-second 320x240 test pattern at 10 frames a second; exit
        // code 0 is asserted so a missing ffmpeg fails here.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=3",
                "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start().waitFor());
        knownVideo(clip.getPath(), 320, 240);
        CustomVideoCropActivity crop = Robolectric.buildActivity(CustomVideoCropActivity.class, new Intent().putExtra("vidPath", clip.getPath())
                .putExtra("vidCanvasWidth", 800f).putExtra("vidCanvasHeight", 800f)).setup().get();
        AppHost.run(500);
        crop.findViewById(R.id.btnCropVideo).performClick();
        // Polls at most 30 times 500 ms, 15 seconds, until the crop screen finishes.
        for (int i = 0; i < 30 && !crop.isFinishing(); i++) {
            AppHost.run(500);
        }
        Intent trimIntent = shadowOf(crop).getNextStartedActivity();
        assertEquals(CustomVideoTrimActivity.class.getName(), trimIntent.getComponent().getClassName());
        // The cropped file's path travels to the trim screen under "cropVid".
        File cropped = new File(trimIntent.getStringExtra("cropVid"));
        assertTrue(cropped.length() > 0);

        // The cropped video is registered as 240x240, a square of the source height.
        knownVideo(cropped.getPath(), 240, 240);
        CustomVideoTrimActivity trim = Robolectric.buildActivity(CustomVideoTrimActivity.class, trimIntent).setup().get();
        trim.findViewById(R.id.btnTrimVideo).performClick();
        for (int i = 0; i < 30 && !trim.isFinishing(); i++) {
            AppHost.run(500);
        }
        // Trim ends with RESULT_OK and a non-empty file under "finalVid".
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        assertTrue(new File(shadowOf(trim).getResultIntent().getStringExtra("finalVid")).length() > 0);
    }
}
