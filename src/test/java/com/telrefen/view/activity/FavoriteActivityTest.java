/*
 * Robolectric tests covering the favourites grid, the poster editor it opens, the notification
 * download screen and a poster's video share, all against the local backend that AppHost.start
 * brings up. Each test starts the backend and logs in a distinct mobile number through
 * MainActivityTest.logIn. It then seeds favourites or uploads by calling ApiService synchronously
 * and builds the activities under test. AppHost.run is given time after each step so replies and
 * posted work land before the asserts. tap lays the grid out and clicks a row, returning the
 * intent it started. awaitShare and videoSize are package-visible so other video export tests can
 * wait on the chooser and read the file's dimensions.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.FileHelper;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import java.io.File;
import java.nio.charset.StandardCharsets;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: the favourites grid lists the images the user marked, and a tap opens the poster editor at the image's size. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /** Marks the image a favourite the way the editor's heart does (RecommendedViewModel.favImage's body). */
    private static void favourite(JsonObject login, String imageId, String catId) throws Exception {
        // The body carries type daily, the image and category ids, and the business id from the
        // login reply. Gson's get returns null for a missing member, so a login without
        // business_id or token fails here with a NullPointerException.
        JSONObject body = new JSONObject().put("type", "daily").put("image_id", imageId).put("category_id", catId)
                .put("business_id", login.get("business_id").getAsString());
        // execute() runs the call on this thread, so the favourite exists on the backend before
        // any screen is built. The response is not inspected, so a refused favourite only shows up
        // later as a wrong item count.
        ApiService.Companion.getInstance().favoriteImage(login.get("token").getAsString(), "", "android", "4.01",
                RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))).execute();
    }

    /**
     * Returns whatever the click started, or null when nothing was started.
     */
    private static Intent tap(FavoriteActivity favorites, int position) {
        RecyclerView grid = favorites.findViewById(R.id.rvFavoriteImage);
        // A RecyclerView creates and binds view holders only during layout. Without this fixed
        // 1080x1920 measure and layout, findViewHolderForAdapterPosition would return null and the
        // click would throw.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap sees only
        // the activity its own click started.
        return shadowOf(favorites).getNextStartedActivity();
    }

    @Test
    public void gridOpensTheEditor() throws Exception {
        AppHost.start();
        JsonObject login = MainActivityTest.logIn("9876500040");
        favourite(login, "1001", "1");
        favourite(login, "1004", "1");
        ActivityController<FavoriteActivity> shown = Robolectric.buildActivity(FavoriteActivity.class).setup();
        FavoriteActivity favorites = shown.get();
        // Gives the grid's load time to finish; the shimmer must be gone and both seeded
        // favourites listed.
        AppHost.run(1500);
        assertEquals(View.GONE, favorites.findViewById(R.id.shimmerViewContainer).getVisibility());
        assertEquals(2, ((RecyclerView) favorites.findViewById(R.id.rvFavoriteImage)).getAdapter().getItemCount());

        // Position 0 is image 1001 and position 1 is 1004, the order in which they were
        // favourited.
        Intent square = tap(favorites, 0);
        assertEquals(CreateImageActivity.class.getName(), square.getComponent().getClassName());
        assertEquals("1001", square.getStringExtra("imgId"));
        // Image 1001 carries size id 2, which the grid turns into scale 1:1.
        assertEquals("2", square.getStringExtra("sizeId"));
        assertEquals("1:1", square.getStringExtra("scale"));
        assertEquals("Favorite", square.getStringExtra("title"));
        // Any size but the square one (id 2) opens the editor at 1:4.
        Intent poster = tap(favorites, 1);
        assertEquals("1004", poster.getStringExtra("imgId"));
        assertEquals("1:4", poster.getStringExtra("scale"));

        // the poster screen's heart takes the first one out; back on the grid it is gone
        shown.pause();
        // The editor is built from the square intent, so its heart acts on image 1001.
        CreateImageActivity editor = Robolectric.buildActivity(CreateImageActivity.class, square).setup().get();
        AppHost.run(2500);
        editor.findViewById(R.id.imgFavourite).performClick();
        AppHost.run(1000);
        shown.resume();
        AppHost.run(1500);
        assertEquals(1, ((RecyclerView) favorites.findViewById(R.id.rvFavoriteImage)).getAdapter().getItemCount());
        // After the removal, 1004 moves up to position 0.
        assertEquals("1004", tap(favorites, 0).getStringExtra("imgId"));

        // favoured again on the poster screen, then Favourites opened anew: each is listed once
        editor.findViewById(R.id.imgFavourite).performClick();
        AppHost.run(1000);
        FavoriteActivity reopened = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        AppHost.run(1500);
        // A fresh grid counts 2, not 3, so favouriting an image a second time does not duplicate
        // its entry.
        assertEquals(2, ((RecyclerView) reopened.findViewById(R.id.rvFavoriteImage)).getAdapter().getItemCount());
    }

    @Test
    public void pushedImageIsShownOrRefused() throws Exception {
        AppHost.start();
        MainActivityTest.logIn("9776500041");
        // The push extras name the image, its type daily, and a tracking value.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), DownloadFromNotificationActivity.class)
                .putExtra("imageId", "1001").putExtra("image_type", "daily").putExtra("notification_track", "n7");
        DownloadFromNotificationActivity shown = Robolectric.buildActivity(DownloadFromNotificationActivity.class, push).setup().get();
        AppHost.run(2500);
        // On success the main layout shows and the image view has a drawable loaded.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.linMain).getVisibility());
        assertNotNull(((ImageView) shown.findViewById(R.id.imgCreateContent)).getDrawable());

        // An image the backend doesn't know: its refusal is shown and the screen stays hidden.
        push.putExtra("imageId", "9999");
        DownloadFromNotificationActivity refused = Robolectric.buildActivity(DownloadFromNotificationActivity.class, push).setup().get();
        AppHost.run(1500);
        assertEquals("No such image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, refused.findViewById(R.id.linMain).getVisibility());
        // The spinner goes and the screen takes touches again, so its back button works.
        assertEquals(View.GONE, refused.findViewById(R.id.pbDownloadFromNotification).getVisibility());
        // The mask is zero when FLAG_NOT_TOUCHABLE has been cleared from the window again.
        assertEquals(0, refused.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** The poster screen opens from the grid, its poster beside the buttons at its size; once the business has made its ten free downloads, sharing offers the plans instead. */
    @Test
    public void posterOpensAndDownloadsStopAtTheFreeQuota() throws Exception {
        AppHost.start();
        JsonObject login = MainActivityTest.logIn("9876500140");
        favourite(login, "1001", "1");
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        AppHost.run(1500);
        Intent square = tap(favorites, 0);
        // Ten uploads for the same business, each a one-byte PNG part, are made before the poster
        // opens. They use up the free downloads the share check looks at.
        for (int i = 0; i < 10; i++) {
            // what the poster's download reports for each made image
            ApiService.Companion.getInstance().uploadMedia(login.get("token").getAsString(), "", "android", "4.01", new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("image_id", "1001").addFormDataPart("daily_festival_type", "daily")
                    .addFormDataPart("image", "poster.png", RequestBody.create(new byte[]{1}, MediaType.get("image/png"))).build()).execute();
        }
        CreateImageActivity poster = Robolectric.buildActivity(CreateImageActivity.class, square).setup().get();
        AppHost.run(2500);
        // at 720x1280 the square poster fills its 360dp height cap, the buttons keep their 56dp at the right edge
        View root = poster.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 720x1280 so the widths and heights
        // read below are real values.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View card = poster.findViewById(R.id.cardCreate);
        View buttons = poster.findViewById(R.id.ltRight);
        // Each assert joins two numbers into one string, so a failure shows both sizes together.
        assertEquals("360x360", card.getWidth() + "x" + card.getHeight());
        assertEquals("56 wide at 720", buttons.getWidth() + " wide at " + buttons.getRight());
        poster.findViewById(R.id.imgCreateShare).performClick();
        // With the quota used up, Share opens a dialog whose upgrade button is visible.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgrade).getVisibility());
    }

    /** The poster's animated frame (the second poster-size design) is shared as an MP4 at 720 wide, the poster's proportions (a square picture here). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void animatedFrameIsSharedAsAVideo() throws Exception {
        // start returns the local backend's port, which is used to build the logo URL.
        int port = AppHost.start();
        JsonObject login = MainActivityTest.logIn("9876500240");
        favourite(login, "1004", "1");
        // The business logo points at an image on the local backend, so the animated frame has a
        // logo to load.
        new PrefsUtils(RuntimeEnvironment.getApplication()).setBusinessLogo("http://127.0.0.1:" + port + "/img/logo1.png");
        // Storage permissions are granted up front so the export can write its files without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        AppHost.run(1500);
        CreateImageActivity poster = Robolectric.buildActivity(CreateImageActivity.class, tap(favorites, 0)).setup().get();
        AppHost.run(2500);

        View card = poster.findViewById(R.id.cardCreate);
        long t = SystemClock.uptimeMillis();
        // A drag from x 800 to x 200 at y 500 over 40 ms is a leftward swipe on the card. It moves
        // from the first design to the second, the animated frame.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 500, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 500, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 500, 0));
        AppHost.run(3000);
        // A non-null composition means the Lottie animation was loaded into the frame view.
        assertNotNull("the animated frame plays", ((LottieAnimationView) poster.findViewById(R.id.animFrame)).getComposition());

        poster.findViewById(R.id.imgCreateShare).performClick();
        // ffmpeg runs twice (the frames, then the shared file).
        assertEquals(Intent.ACTION_CHOOSER, awaitShare(poster).getAction());
        // The expected size is 720,720 because the picture is square and the export is 720 wide.
        assertEquals("720,720", videoSize(new FileHelper().getOutputFile(poster, "anim_brand_.mp4")));
    }

    /** The chooser a video export opens once ffmpeg is done (up to two minutes on a busy machine). */
    static Intent awaitShare(Activity exporter) throws InterruptedException {
        Intent share = null;
        // The deadline is wall-clock time: each pass advances AppHost by 1000 ms and then checks
        // for a started activity. The loop stops early as soon as one appears.
        for (long end = System.currentTimeMillis() + 120_000; share == null && System.currentTimeMillis() < end; ) {
            AppHost.run(1000);
            share = shadowOf(exporter).getNextStartedActivity();
        }
        // Fails the test when no chooser appeared within the two minutes.
        assertNotNull("the video is shared", share);
        return share;
    }

    /** "width,height" of the video's first stream, as ffprobe reads the file. */
    static String videoSize(File video) throws Exception {
        // ffprobe must be on the PATH. With v:0 selected, width,height requested and csv=p=0, it
        // prints one line such as 720,720. Merging stderr into stdout means an ffprobe error
        // message becomes the returned string.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", video.getPath()).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot stall on a full output pipe.
        String size = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        // A non-zero exit code fails the test, even if some text was printed.
        assertEquals(0, probe.waitFor());
        return size;
    }
}
