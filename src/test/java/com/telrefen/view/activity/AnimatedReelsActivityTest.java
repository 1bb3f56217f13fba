/*
 * Exercises the animated videos list (AnimatedReelsActivity) and the EditAnimatedVideoActivity it
 * opens, against the local backend. logInWithBusiness logs in by OTP, creates a business when the
 * login reports none, and writes the prefs these screens read. The helpers lay out the
 * ViewPager2's inner RecyclerView at a fixed size so that a page view exists, click its "Use"
 * button, and capture the started intent; openFirstVideo feeds that intent to the editor. The
 * tests cover the category chips, the editor's text dialog, the music and download path, a missing
 * audio file, and paging. The paging test reseeds videos and restarts the backend on the same port
 * in finally.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.model.AnimatedVideo;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.view.ViewGroup;
import android.widget.TextView;
import com.karumi.dexter.DexterActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: the animated videos screen lists the categories and videos from the backend and opens the editor for one. */
@RunWith(RobolectricTestRunner.class)
public class AnimatedReelsActivityTest {

    /** Logs in as VerifyActivity does after a verified OTP (its prefs writes), with a business made first. */
    static void logInWithBusiness(String mobile) throws Exception {
        ApiService api = ApiService.Companion.getService();
        MediaType json = MediaType.get("application/json; charset=utf-8");
        JsonObject login = null;
        // At most two rounds. When the login reply has an empty business_id, a business is created
        // with its token and the login is repeated, so the second reply carries the new id. If
        // that is still empty, the loop ends and the prefs use that reply anyway.
        for (int i = 0; i < 2; i++) {
            api.sendOtp("", "android", "4.01", RequestBody.create("{\"mobile\":\"" + mobile + "\"}", json)).execute();
            // The OTP is read from the backend's state rather than from a message.
            String otp = BackendServer.state().otp(mobile);
            login = api.verifyOtp("", "android", "4.01",
                    RequestBody.create("{\"mobile\":\"" + mobile + "\",\"otp\":\"" + otp + "\"}", json)).execute().body().getData();
            if (!login.get("business_id").getAsString().isEmpty()) {
                break;
            }
            api.createBusiness(login.get("token").getAsString(), "", "android", "4.01", new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("name", "Asha Sweets").build()).execute();
        }
        // login is never null here, because the loop body runs at least once.
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        prefs.setUserToken(login.get("token").getAsString());
        prefs.setMobile(mobile);
        prefs.setUserId(login.get("user_id").getAsString());
        prefs.setBusinessId(login.get("business_id").getAsString());
        prefs.setIsBusinessType(login.get("is_business_type").getAsString());
        prefs.setIsBusinessSetup(login.get("is_business_setup").getAsString());
        prefs.setIsBusinessSubscribe(login.get("is_subscribe").getAsString());
        // The user type is read under the camel-case key "userType", unlike the other snake-case
        // keys.
        prefs.setUserType(login.get("userType").getAsString());
    }

    @Test
    public void listsVideosAndOpensEditor() throws Exception {
        AppHost.start();
        logInWithBusiness("9876500020");
        // The catId extra "1" opens the screen on that category.
        AnimatedReelsActivity screen = Robolectric.buildActivity(AnimatedReelsActivity.class, new Intent().putExtra("catId", "1"))
                .setup().get();
        // Running the host lets the category and video requests complete before the adapters are
        // checked.
        AppHost.run(2000);

        RecyclerView chips = screen.findViewById(R.id.rvAnimVideoCategories);
        assertEquals("All + the seeded category", 2, chips.getAdapter().getItemCount());
        ViewPager2 pager = screen.findViewById(R.id.pagerAnimatedReels);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getAdapter().getItemCount());

        // The ViewPager2's first child is its inner RecyclerView. Measuring it with exact 480x800
        // specs and laying it out binds page 0, so findViewByPosition(0) has a view to return.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        View row = pages.getLayoutManager().findViewByPosition(0);
        assertNotNull(row);
        // The first video is expected to be free, so its paid badge must not be visible.
        assertFalse(row.findViewById(R.id.imgAnimatedPaid).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.btnUseVideo).performClick();

        // The click starts the editor with the AnimatedVideo under the "animVideo" extra, and its
        // id must be the seeded 8001.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditAnimatedVideoActivity.class.getName(), next.getComponent().getClassName());
        AnimatedVideo video = (AnimatedVideo) next.getSerializableExtra("animVideo");
        assertEquals("8001", video.getId());
    }

    /**
     * Returns the drawable resource id that the chip's background was inflated from, read through
     * Robolectric's shadow. findViewHolderForAdapterPosition gives null for a chip that is not
     * laid out, so this only works for visible positions.
     */
    private static int chipBackground(RecyclerView chips, int position) {
        View name = chips.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtCatName);
        return shadowOf(name.getBackground()).getCreatedFromResId();
    }

    @Test
    public void chosenCategoryIsMarkedAndReloadsTheList() throws Exception {
        AppHost.start();
        logInWithBusiness("9876500120");
        AnimatedReelsActivity screen = Robolectric.buildActivity(AnimatedReelsActivity.class).setup().get();
        AppHost.run(2000);
        RecyclerView chips = screen.findViewById(R.id.rvAnimVideoCategories);
        // Without a catId the "All" chip is the chosen one.
        assertEquals(R.drawable.bg_chip_active, chipBackground(chips, 0));
        assertEquals(R.drawable.bg_chip_inactive, chipBackground(chips, 1));

        // Choosing chip 1 should move the active background to it and reload the pager for that
        // category.
        chips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtCatName).performClick();
        AppHost.run(1500);
        assertEquals(R.drawable.bg_chip_inactive, chipBackground(chips, 0));
        assertEquals(R.drawable.bg_chip_active, chipBackground(chips, 1));
        ViewPager2 pager = screen.findViewById(R.id.pagerAnimatedReels);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getAdapter().getItemCount());
    }

    /** What the "Use" button of the first video of category 1 on the list starts. */
    private static Intent useFirstVideo() throws Exception {
        // Needs a started host and logged-in prefs. It repeats the fixed-size layout from
        // listsVideosAndOpensEditor, so the "Use" button of page 0 exists to click.
        AnimatedReelsActivity screen = Robolectric.buildActivity(AnimatedReelsActivity.class, new Intent().putExtra("catId", "1")).setup().get();
        AppHost.run(2000);
        RecyclerView pages = (RecyclerView) ((ViewPager2) screen.findViewById(R.id.pagerAnimatedReels)).getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        pages.getLayoutManager().findViewByPosition(0).findViewById(R.id.btnUseVideo).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The first video of category 1 on the list, opened in the editor with its "Use" button. */
    private static EditAnimatedVideoActivity openFirstVideo() throws Exception {
        // The editor is built from the captured intent, then given 3000 of host time to fetch the
        // animation, sound and font.
        EditAnimatedVideoActivity editor = Robolectric.buildActivity(EditAnimatedVideoActivity.class, useFirstVideo()).setup().get();
        AppHost.run(3000);
        return editor;
    }

    /** The editor loads the video's animation, sound and font, and offers its changeable text. */
    @Test
    public void editorLoadsTheAnimationAndItsText() throws Exception {
        AppHost.start();
        logInWithBusiness("9876500120");
        EditAnimatedVideoActivity editor = openFirstVideo();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ltBottom).getVisibility());
        // The change-text button opens a dialog whose ltMainEditText container holds one view per
        // editable text. The first view's hint is the video's text.
        editor.findViewById(R.id.ltChangeText).performClick();
        ViewGroup texts = ShadowDialog.getLatestDialog().findViewById(R.id.ltMainEditText);
        assertEquals("Good morning", ((TextView) texts.getChildAt(0)).getHint().toString());
    }

    /** Download, Yes: the music has played with the animation, and the download starts (its progress shows). */
    @Test
    public void downloadStartsAfterTheMusicPlayed() throws Exception {
        AppHost.start();
        logInWithBusiness("9876500220");
        // Write permission is granted up front so that the Dexter check behind the download button
        // succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditAnimatedVideoActivity editor = openFirstVideo();
        assertNotNull("the downloaded music opens", editor.getMediaPlayer());
        // A raw playback position above zero means the media player actually advanced alongside
        // the animation.
        assertTrue("the music played with the animation", shadowOf(editor.getMediaPlayer()).getCurrentPositionRaw() > 0);

        editor.findViewById(R.id.imgDownload).performClick();
        // Dexter starts its own activity to ask for permission. Building that activity from the
        // captured intent lets the check finish, after which the confirmation dialog is shown.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the Yes click, so the progress dialog
        // exists before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The newest dialog must be a different, showing dialog, not the confirmation that was
        // just answered.
        assertTrue("the download's progress shows", progress != ask && progress.isShowing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imgAnim).getVisibility());
        // The recording goes on in the background (this host has no encoder surface for it: see the README); let it end here.
        AppHost.run(3000);
    }

    /** A video whose music cannot be fetched: the editor stays open, stops its loader and says so. */
    @Test
    public void editorSaysSoWhenTheMusicDoesNotArrive() throws Exception {
        AppHost.start();
        logInWithBusiness("9876500320");
        // Captures the intent, then appends ".missing" to the video's audio file so that fetching
        // the music fails. The changed video is put back under the same extra.
        Intent open = useFirstVideo();
        AnimatedVideo video = (AnimatedVideo) open.getSerializableExtra("animVideo");
        video.setAudio_file(video.getAudio_file() + ".missing");
        EditAnimatedVideoActivity editor = Robolectric.buildActivity(EditAnimatedVideoActivity.class, open.putExtra("animVideo", video)).setup().get();
        AppHost.run(3000);
        assertFalse(editor.isFinishing());
        // The loader being GONE, together with the toast, shows that the failure path ran while
        // the screen stayed open.
        assertEquals(View.GONE, editor.findViewById(R.id.pbLoader).getVisibility());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingToTheLastVideoLoadsTheNextPageOnce() throws Exception {
        // The port is kept so the backend can be restarted on it in finally.
        int port = AppHost.start();
        logInWithBusiness("9876500420");
        // Of the 25 seeded copies, indexes 0 to 14 stay in category 1 and indexes 15 to 24 move to
        // category 2.
        JsonArray videos = ReelsActivityTest.seedCopies("animated_videos", 25);
        for (int i = 15; i < 25; i++) {
            videos.get(i).getAsJsonObject().addProperty("category_id", "2");
        }
        try {
            // Category 1's 15 videos swiped to the end, then the 25 of "All"
            AnimatedReelsActivity screen = Robolectric.buildActivity(AnimatedReelsActivity.class, new Intent().putExtra("catId", "1")).setup().get();
            AppHost.run(2000);
            ViewPager2 pager = screen.findViewById(R.id.pagerAnimatedReels);
            // Swipes to index 14, the last of category 1's 15 videos.
            ReelsActivityTest.swipe(pager, 14, -0.6f);
            RecyclerView chips = screen.findViewById(R.id.rvAnimVideoCategories);
            // Chip 0 is "All", which reloads the pager with every category's videos.
            chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtCatName).performClick();
            AppHost.run(1500);
            ReelsActivityTest.swipe(pager, 14, -0.6f);
            AppHost.run(1500);
            // The count of 20 checks that the All list grew by exactly one further page after the
            // swipe to its end, not by repeated loads.
            assertEquals(20, pager.getAdapter().getItemCount());
        } finally {
            BackendServer.start(port); // the seed as shipped, for the other tests
        }
    }
}
