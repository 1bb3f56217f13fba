/*
 * Checks the image to video screen. open logs in a user with a business, grants storage, builds
 * the screen and waits for its frames, and photo writes a 40x40 PNG and returns its file URI. The
 * main flow answers the photo chooser with two ClipData items and passes a made file to getVideo.
 * It then checks the backend's custom history and the share chooser, and answers the share to
 * reach the downloads list. The other tests check that the download and frame tools stay inert
 * without photos, and that the preview's render thread runs after the view is removed and added
 * back.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.FileHelper;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.videoeditor.photomovie.render.GLTextureView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19: image to video takes picked photos and a frame, and uploads the made video, then shows the downloads. */
@RunWith(RobolectricTestRunner.class)
public class ImageToVideoActivityTest {

    private static ImageToVideoActivity open(String mobile) throws Exception {
        AppHost.start();
        AnimatedReelsActivityTest.logInWithBusiness(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageToVideoActivity screen = Robolectric.buildActivity(ImageToVideoActivity.class).setup().get();
        AppHost.run(2000);
        return screen;
    }

    private static Uri photo(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void photosAndFrameMakeAnUploadedVideo() throws Exception {
        ImageToVideoActivity screen = open("9876500019");
        RecyclerView frames = screen.findViewById(R.id.rvElements);
        // The frames list shows two items for this user's business.
        assertEquals("the business's square frames", 2, frames.getAdapter().getItemCount());

        screen.findViewById(R.id.movie_add).performClick();
        AppHost.run(300);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // newRawUri holds the first photo and addItem adds the second, the multi-item form a
        // chooser reply carries.
        ClipData picked = ClipData.newRawUri("photos", photo(screen.getCacheDir(), "a.png"));
        picked.addItem(new ClipData.Item(photo(screen.getCacheDir(), "b.png")));
        Intent reply = new Intent();
        reply.setClipData(picked);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, reply);
        // Both photos are kept, the first add button hides and the second shows.
        assertEquals(2, screen.getPhotos().size());
        assertEquals(View.GONE, screen.findViewById(R.id.movie_add).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgAdd).getVisibility());

        // The slideshow recorder (a renderer concern) hands its file back to the screen.
        File made = new FileHelper().getFile(screen, "image_to_video_1.mp4");
        // The bytes are written before getVideo runs, so the file exists when the screen reads it.
        Files.write(made.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        screen.getVideo(made);
        AppHost.run(1500);

        PrefsUtils prefs = new PrefsUtils(screen);
        // Reads the first page of this user's custom downloads from the backend. One entry means
        // the made video was uploaded once.
        JsonArray history = ApiService.Companion.getService().getDownloadsImageHistory(prefs.getUserToken(), "", "android", "4.01",
                prefs.getBusinessId(), "custom", "1").execute().body().getData().getAsJsonArray("custom_history");
        assertEquals(1, history.size());
        // The share is started for result, and its answer is what leads on to the downloads list.
        Intent share = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // An OK answer with no data starts DownloadsActivity on the custom type.
        shadowOf(screen).receiveResult(share, Activity.RESULT_OK, null);
        Intent downloads = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("custom", downloads.getStringExtra("type"));
    }

    @Test
    public void toolsWaitForPhotos() throws Exception {
        ImageToVideoActivity screen = open("9876500119");
        // Download without photos only toasts: the button stays visible and no progress bar
        // appears.
        screen.findViewById(R.id.imgDownload).performClick();
        assertEquals("Please add photos first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgDownload).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pbDownload).getVisibility());
        ((ViewGroup) screen.findViewById(R.id.movie_bottom_layout)).getChildAt(1).performClick(); // "Frame"
        assertEquals(View.GONE, screen.findViewById(R.id.ltElements).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The preview taken off the window and put back draws again: its render thread runs. */
    @Test
    public void previewPutBackOnTheWindowRendersAgain() throws Exception {
        ImageToVideoActivity screen = open("9876500219");
        GLTextureView preview = screen.findViewById(R.id.gl_texture);
        ViewGroup parent = (ViewGroup) preview.getParent();
        // The index is kept so the preview goes back into the same slot among its siblings.
        int at = parent.indexOfChild(preview);
        parent.removeView(preview);
        parent.addView(preview, at);
        AppHost.run(300);
        // The preview's render thread is alive after the view is removed and then added back.
        assertTrue(preview.getGlThread().isAlive());
    }
}
