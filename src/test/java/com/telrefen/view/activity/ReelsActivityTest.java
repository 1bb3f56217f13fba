package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.backend.State;
import com.telrefen.network.ApiService;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J13: the reels pager pages the backend's reels; the home feed's stories icon opens the stories player, which plays the backend's stories and counts each view. */
@RunWith(RobolectricTestRunner.class)
public class ReelsActivityTest {

    private static int reels(Intent start) throws InterruptedException {
        ReelsActivity reels = Robolectric.buildActivity(ReelsActivity.class, start).setup().get();
        AppHost.run(1500);
        assertEquals(View.GONE, reels.findViewById(R.id.shimmerReel).getVisibility());
        ViewPager2 pager = reels.findViewById(R.id.pagerReels);
        return pager.getAdapter() == null ? -1 : pager.getAdapter().getItemCount();
    }

    private static String unseenStories(JsonObject login) throws Exception {
        JSONObject body = new JSONObject().put("business_id", login.get("business_id").getAsString()).put("size_id", "").put("notification_track", "");
        return ApiService.Companion.getInstance().getHomeData(login.get("token").getAsString(), "", "android", "4.01",
                RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))).execute().body().getData()
                .get("story_count").getAsString();
    }

    @Test
    public void reelsPageAndCategoryFilter() throws Exception {
        AppHost.start();
        MainActivityTest.logIn("9876500050");
        // As the home feed starts it: no extras, every reel.
        assertEquals(1, reels(new Intent(RuntimeEnvironment.getApplication(), ReelsActivity.class)));
        // A push names a category: only its reels (the seeded reel is in category 1).
        assertEquals(0, reels(new Intent(RuntimeEnvironment.getApplication(), ReelsActivity.class).putExtra("catId", "2").putExtra("catType", "daily")));
        assertEquals(1, reels(new Intent(RuntimeEnvironment.getApplication(), ReelsActivity.class).putExtra("catId", "1").putExtra("catType", "daily")));
    }

    @Test
    public void storiesPlayAndCountViews() throws Exception {
        AppHost.start();
        JsonObject login = MainActivityTest.logIn("9776500051");
        assertEquals("1", unseenStories(login));
        // the home feed's stories icon opens the player
        AppHost.pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(1500);
        main.findViewById(R.id.imgStories).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AdminStoryActivity.class.getName(), open.getComponent().getClassName());
        AdminStoryActivity stories = Robolectric.buildActivity(AdminStoryActivity.class, open).setup().get();
        AppHost.run(2000);
        assertTrue(((ViewGroup) stories.findViewById(R.id.ltStoryMain)).getChildCount() > 0);
        assertEquals("0", unseenStories(login));
    }

    @Test
    public void offlineStoriesCanBeRetried() throws Exception {
        int port = AppHost.start();
        MainActivityTest.logIn("9776500052");
        AppHost.pauseFrames();
        // No backend to reach: no story to play, and a retry is offered.
        BackendServer.stop();
        AdminStoryActivity stories = Robolectric.buildActivity(AdminStoryActivity.class).setup().get();
        AppHost.run(1500);
        assertEquals(0, ((ViewGroup) stories.findViewById(R.id.ltStoryMain)).getChildCount());

        BackendServer.start(port);
        AppHost.tapRetry();
        AppHost.run(2000);
        assertTrue(((ViewGroup) stories.findViewById(R.id.ltStoryMain)).getChildCount() > 0);
    }

    /** The stand-in's seeded list, grown to the given size with copies of its first item under new ids (a fresh start of the stand-in drops them). */
    static JsonArray seedCopies(String list, int size) throws Exception {
        Field seed = State.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonArray items = ((JsonObject) seed.get(BackendServer.state())).getAsJsonArray(list);
        while (items.size() < size) {
            JsonObject copy = items.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", "9" + items.size());
            items.add(copy);
        }
        return items;
    }

    /** Drags the pager by the given share of a page (negative: towards the next page) and lets it settle, times over. */
    static void swipe(ViewPager2 pager, int times, float share) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(share * (pager.getOrientation() == ViewPager2.ORIENTATION_VERTICAL ? pager.getHeight() : pager.getWidth()));
            pager.endFakeDrag();
            AppHost.run(400);
        }
    }

    @Test
    public void swipingToTheLastReelLoadsTheNextPageOnce() throws Exception {
        int port = AppHost.start();
        MainActivityTest.logIn("9876500053");
        seedCopies("reels", 25);
        try {
            ReelsActivity reels = Robolectric.buildActivity(ReelsActivity.class).setup().get();
            AppHost.run(1500);
            ViewPager2 pager = reels.findViewById(R.id.pagerReels);
            List<String> inserted = new ArrayList<>();
            pager.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    inserted.add(start + "+" + count);
                }
            });
            swipe(pager, 8, -0.6f);
            swipe(pager, 1, -0.15f); // the last reel peeks in, and the pager springs back
            swipe(pager, 8, 0.6f);
            swipe(pager, 9, -0.6f);
            AppHost.run(1500);
            assertEquals(20, pager.getAdapter().getItemCount());
            assertEquals("the second page's reels, told to the pager as added", "[10+10]", inserted.toString());
        } finally {
            BackendServer.start(port); // the seed as shipped, for the other tests
        }
    }

    @Test
    public void failedVideoFetchClosesTheDownloadProgress() throws Exception {
        int port = AppHost.start();
        MainActivityTest.logIn("9876500054");
        // A video reel to download whose file is gone from the server.
        JsonObject reel = seedCopies("reels", 1).get(0).getAsJsonObject();
        reel.addProperty("redirect_type", "download");
        reel.addProperty("data_type", "video");
        reel.addProperty("file_url", "http://127.0.0.1:" + port + "/files/gone/reel.mp4");
        try {
            shareFirstReel();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            BackendServer.start(port); // the seed as shipped, for the other tests
        }
    }

    @Test
    public void businessWithoutLogoGetsTheDownloadProgressClosed() throws Exception {
        int port = AppHost.start();
        MainActivityTest.logIn("9876500055");
        // A post downloaded with the business's logo on it, and the business has no logo.
        JsonObject reel = seedCopies("reels", 1).get(0).getAsJsonObject();
        reel.addProperty("redirect_type", "download");
        reel.addProperty("is_frame_req", "N");
        try {
            shareFirstReel();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            BackendServer.start(port); // the seed as shipped, for the other tests
        }
    }

    /** Opens the reels and taps the first one's share, which downloads it behind the progress dialog. */
    private static void shareFirstReel() throws Exception {
        ReelsActivity reels = Robolectric.buildActivity(ReelsActivity.class).setup().get();
        AppHost.run(1500);
        RecyclerView rows = (RecyclerView) ((ViewPager2) reels.findViewById(R.id.pagerReels)).getChildAt(0);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgReelShare).performClick();
        AppHost.run(2000);
    }
}
