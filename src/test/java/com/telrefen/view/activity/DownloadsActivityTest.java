/*
 * Checks the downloads screen against the backend reached through ApiService. madeVideo logs in a
 * user with a business and uploads one custom video, so each test starts with that video in the
 * user's history. The list tests build DownloadsActivity with a type extra and pick the page
 * fragment whose arguments carry the same type. The contact tests go through contactsPicked, which
 * feeds a picker result into ContactListActivity. The details tests go through firstCustomDetails,
 * which taps the first custom row and builds the details screen from the intent that tap started.
 * Reads of loaded views always come after an AppHost.run wait.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.frag.DialogShareFragment;
import com.telrefen.view.model.FbPageResponse;
import com.telrefen.view.model.ScheduleShareRequest;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.MultiContactPicker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J22: the downloads screen lists what the business made, opens one, and sends it to picked contacts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    /** A custom video made and uploaded as the custom video screen does it (its form fields); returns the download id. */
    private static String madeVideo(String mobile) throws Exception {
        AppHost.start();
        AnimatedReelsActivityTest.logInWithBusiness(mobile);
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        // The form follows the custom video upload: category 3, frame 1, the logged-in business's
        // id from prefs, merge N, a captured square video. The file part is a four-byte body under
        // a generic video media type.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("custom_temp_cat_id", "3")
                .addFormDataPart("frame_id", "1").addFormDataPart("business_id", prefs.getBusinessId()).addFormDataPart("is_merge", "N")
                .addFormDataPart("video_type", "capture_video").addFormDataPart("size_type", "square")
                .addFormDataPart("video_file", "made.mp4", RequestBody.create(new byte[]{0, 0, 0, 24}, MediaType.get("video/*"))).build();
        // execute() runs the upload synchronously, and the id is read from the data object of the
        // response body. A missing body or missing id throws here, so the test fails before any
        // screen is built. The empty string and "android", "4.01" arguments are the same ones
        // passed to the other ApiService call in these files.
        return ApiService.Companion.getService().uploadCustomVideo(prefs.getUserToken(), "", "android", "4.01", body).execute()
                .body().getData().get("id").getAsString();
    }

    @Test
    public void customDownloadListedAndOpened() throws Exception {
        String id = madeVideo("9776500022");
        // setup() takes the activity through create, start and resume, so the pages exist once it
        // returns. The type extra chooses the page the pager opens on.
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class, new Intent().putExtra("type", "custom")).setup().get();
        AppHost.run(2000);
        ViewPager pager = screen.findViewById(R.id.vpDownloads);
        // With type custom the pager opens on index 2, while type daily opens on index 0 in
        // emptyHistoryShowsNotFound.
        assertEquals(2, pager.getCurrentItem());

        // The fragment manager holds the pager's pages, and the one whose arguments say custom is
        // the page checked. findFirst().get() fails if no such page exists, and requireView fails
        // if its view is not made yet.
        View page = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "custom".equals(f.requireArguments().getString("type"))).findFirst().get().requireView();
        RecyclerView grid = page.findViewById(R.id.rvDailyDownloads);
        // Exactly one row, the video uploaded by madeVideo, and with it the not-found text stays
        // hidden.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.txtDownloadNotFound).getVisibility());
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        assertEquals("a video shows the play badge", View.VISIBLE, row.itemView.findViewById(R.id.imgVidIcon).getVisibility());

        // The row tap starts the details screen. getNextStartedActivity returns that intent
        // without running the activity it names.
        row.itemView.performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownloadsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The started intent carries the id returned by the upload, which ties the row to that
        // upload, with the flag customVideo.
        assertEquals(id, details.getStringExtra("downloadId"));
        assertEquals("customVideo", details.getStringExtra("flagImageType"));
    }

    @Test
    public void emptyHistoryShowsNotFound() throws Exception {
        // The user still owns a custom video, so the empty daily page is not just an account with
        // no downloads at all.
        madeVideo("9876500322");
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class, new Intent().putExtra("type", "daily")).setup().get();
        AppHost.run(2000);
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.vpDownloads)).getCurrentItem());
        View daily = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "daily".equals(f.requireArguments().getString("type"))).findFirst().get().requireView();
        assertEquals("the custom video is not a daily download", View.VISIBLE, daily.findViewById(R.id.txtDownloadNotFound).getVisibility());
        assertEquals(0, ((RecyclerView) daily.findViewById(R.id.rvDailyDownloads)).getAdapter().getItemCount());
    }

    /**
     * Opens the contact list for one custom video download and answers the picker it starts with
     * the given contacts as if chosen. READ_CONTACTS is granted before the screen is built, and
     * after a short run the screen's first intent started for result is taken as the picker's. The
     * screen is returned with that result already delivered.
     */
    private static ContactListActivity contactsPicked(String downloadId, ContactResult... picked) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class,
                new Intent().putExtra("catType", "customVideo").putExtra("downloadId", downloadId)).setup().get();
        AppHost.run(300);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // receiveResult delivers RESULT_OK and the picked list, under the picker library's own
        // result key, to the screen's result handling for that same request.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MultiContactPicker.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(picked))));
        return screen;
    }

    @Test
    public void pickedContactsReceiveTheDownload() throws Exception {
        String id = madeVideo("9876500122");
        // One contact has a mobile number and one has an empty number list, so the count below
        // shows the second being dropped.
        ContactListActivity screen = contactsPicked(id,
                new ContactResult("1", "Ravi Kumar", null, Collections.singletonList(new ContactResult.PhoneNumber("mobile", "9711122233"))),
                new ContactResult("2", "No Number", null, Collections.emptyList()));
        // The intent's catType was customVideo, yet the screen reports custom.
        assertEquals("custom", screen.getCatType());
        assertEquals("only contacts with a number are kept", 1, ((RecyclerView) screen.findViewById(R.id.rvContact)).getAdapter().getItemCount());
        // Each kept contact becomes an object with only a name and a mobile.
        assertEquals("[{\"name\":\"Ravi Kumar\",\"mobile\":\"9711122233\"}]", screen.getContactJson());

        screen.findViewById(R.id.btnSend).performClick();
        AppHost.run(1500);
        // Sending for the real download id gives the success toast and finishes the screen.
        assertEquals("Share Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedShareKeepsTheScreen() throws Exception {
        madeVideo("9876500222");
        // Sends for download id 999999 instead of the id madeVideo returns, a share the test
        // expects to be refused.
        ContactListActivity screen = contactsPicked("999999",
                new ContactResult("1", "Ravi Kumar", null, Collections.singletonList(new ContactResult.PhoneNumber("mobile", "9711122233"))));
        screen.findViewById(R.id.btnSend).performClick();
        AppHost.run(1500);
        // After the refused send the progress bar is hidden again and the screen stays open.
        assertEquals(View.GONE, screen.findViewById(R.id.pbSend).getVisibility());
        assertTrue(!screen.isFinishing());
    }

    /** With the backend's setting stored at the app's start, a download's details offer sending it to contacts. */
    @Test
    public void detailsOfferSendingToContacts() throws Exception {
        madeVideo("9776500122");
        // Only the launch screen's start is wanted here. Its controller is dropped, and the 4 s
        // run below is the longest wait in these tests.
        Robolectric.buildActivity(LaunchScreenActivity.class).setup();
        AppHost.run(4000);
        DownloadsDetailsActivity details = firstCustomDetails().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.linShareOnContact).getVisibility());
    }

    /** The share dialog outlives a rotation: the recreated details screen shows it again, and its Create posts from that screen. */
    @Test
    public void shareDialogOutlivesRotation() throws Exception {
        madeVideo("9776500222");
        // Reaches the details screen as a user does: list row tap, then an activity built from the
        // started intent.
        ActivityController<DownloadsDetailsActivity> details = firstCustomDetails();
        // As the details screen opens it once Facebook lists the user's one page.
        FbPageResponse fbPage = new FbPageResponse();
        fbPage.setId("101");
        fbPage.setName("Rose Bakery");
        // The request describes one facebook post of a video for a single page. It goes into the
        // fragment's arguments, which the fragment manager restores with the dialog after the
        // activity is recreated.
        ScheduleShareRequest request = new ScheduleShareRequest();
        request.setPost_type("facebook");
        request.setMedia_type("video");
        request.setFeed_media_path("https://media.test/made.mp4");
        request.setFb_pages(new ArrayList<>(Collections.singletonList(fbPage)));
        Bundle args = new Bundle();
        args.putParcelable("scheduleRequest", request);
        // The dialog is built with the current details activity, and its tag is how it is found
        // again after recreation.
        DialogShareFragment share = new DialogShareFragment(details.get());
        share.setArguments(args);
        share.show(details.get().getSupportFragmentManager(), "shareDialog");
        AppHost.run(500);
        // recreate destroys this activity and makes a new one. From here details.get() returns the
        // new instance, so the dialog is looked up on that instance's fragment manager.
        details.recreate();
        AppHost.run(1000);
        ((DialogFragment) details.get().getSupportFragmentManager().findFragmentByTag("shareDialog")).requireView()
                .findViewById(R.id.btnCreate).performClick();
        AppHost.run(1500);
        assertEquals("Done! Your post reflect within 5 minutes in your account", ShadowToast.getTextOfLatestToast());
        // The recreated details screen finishing shows that Create acted on the new activity, not
        // the destroyed one.
        assertTrue(details.get().isFinishing());
    }

    /** Taps the first custom download of the list and opens, with storage granted, the details screen it starts. */
    private static ActivityController<DownloadsDetailsActivity> firstCustomDetails() throws Exception {
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class, new Intent().putExtra("type", "custom")).setup().get();
        AppHost.run(2000);
        View page = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "custom".equals(f.requireArguments().getString("type"))).findFirst().get().requireView();
        ((RecyclerView) page.findViewById(R.id.rvDailyDownloads)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Storage is granted after the tap but before the details screen is built, so the details
        // start with write access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller, not the activity, is returned so that callers can recreate it.
        return Robolectric.buildActivity(DownloadsDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    }
}
