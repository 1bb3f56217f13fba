/*
 * Tests WelcomeKitActivity as the setup flow opens it; fromSetup builds that entry intent, and
 * only its from extra changes between tests. The kit loads images and frames from the backend. Get
 * Started merges each image with the frame, writes a PNG per image into Downloads through the
 * ContentResolver, reports the saves and opens MainActivity. Done routes by from. Saved files are
 * caught by registering a ByteArrayOutputStream for each Downloads URI the inserts will get, which
 * only lines up because the next insert id is reset first.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.karumi.dexter.DexterActivity;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J08: the welcome kit after the setup flow: images and frames from the backend, the saved images reported, then the flow named by 'from'. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeKitActivityTest {

    /** As BusinessSetupFlowActivity starts it when the kit is active. */
    private static Intent fromSetup(String from) {
        // catId, title, scale and sizeId are passed on as the entry extras; from is null in the
        // poster case, where no known flow is named.
        return new Intent(RuntimeEnvironment.getApplication(), WelcomeKitActivity.class).putExtra("catId", "7").putExtra("content", "")
                .putExtra("title", "Daily").putExtra("imgId", "").putExtra("from", from).putExtra("scale", "1:1").putExtra("sizeId", "1");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getStartedSavesAndReportsTheKitThenOpensHome() throws Exception {
        AppHost.start();
        String businessId = BusinessSetupFlowActivityTest.logInWithCategory("9811200001");
        // With the storage permission already granted, Get Started saves without starting the
        // permission screen that the next test walks through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeKitActivity kit = Robolectric.buildActivity(WelcomeKitActivity.class, fromSetup("business")).setup().get();
        AppHost.run(2000);
        assertEquals(View.GONE, kit.findViewById(R.id.pbWelcome).getVisibility());
        // Two pages in the pager and four images in the list; the four images are what Get Started
        // saves, one stream each.
        assertEquals(2, ((ViewPager2) kit.findViewById(R.id.pageImages)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) kit.findViewById(R.id.rvContentImage)).getAdapter().getItemCount());

        // each save is a new Downloads entry; its PNG is kept
        ByteArrayOutputStream[] saved = new ByteArrayOutputStream[4];
        // The test expects the four inserts to get ids 1 to 4, so it registers streams at "/1" to
        // "/4" (i + 1).
        shadowOf(kit.getContentResolver()).setNextDatabaseIdForInserts(0);
        for (int i = 0; i < 4; i++) {
            saved[i] = new ByteArrayOutputStream();
            shadowOf(kit.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + (i + 1)), saved[i]);
        }
        kit.findViewById(R.id.btnGetStarted).performClick();
        AppHost.run(3000);
        // the four images, each merged once, the first one first (the frame is see-through at the top)
        List<Integer> colours = new ArrayList<>();
        for (ByteArrayOutputStream png : saved) {
            // Each PNG is decoded and its top-left pixel taken; the frame is see-through there, so
            // the pixel comes from the image under it.
            colours.add(BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()).getPixel(0, 0));
        }
        // Four different colours mean four different images, none saved twice.
        assertEquals(4, new HashSet<>(colours).size());
        // The first Downloads entry matches the kit's content bitmap, so the saves run in list
        // order.
        assertEquals(kit.getContentBitmap().getPixel(0, 0), (int) colours.get(0));
        Intent next = shadowOf(kit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("download", next.getStringExtra("from"));
        assertEquals("daily", next.getStringExtra("type"));
        PrefsUtils prefs = new PrefsUtils(kit);
        // reported once: three of the four images are daily ones
        assertEquals(3, ApiService.Companion.getInstance().getDownloadsImageHistory(prefs.getUserToken(), "", "android", "4.01", businessId, "daily", "1")
                .execute().body().getData().getAsJsonArray("daily_history").size());
    }

    /** Android 10 on: the manifest caps the storage permission at API 28, so the system refuses it; Get Started still saves the kit. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getStartedSavesTheKitWhenTheLegacyStoragePermissionIsRefused() throws Exception {
        AppHost.start();
        BusinessSetupFlowActivityTest.logInWithCategory("9811200004");
        // Denied here, so Get Started has to ask and the system refuses.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeKitActivity kit = Robolectric.buildActivity(WelcomeKitActivity.class, fromSetup("business")).setup().get();
        AppHost.run(2000);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(kit.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(kit.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), saved);
        kit.findViewById(R.id.btnGetStarted).performClick();
        // Get Started starts Dexter's permission screen; the test builds it from that intent to
        // answer the request.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(kit).getNextStartedActivity()).setup().get();
        // The refusal is delivered with the request code the screen actually asked with, or Dexter
        // would not match it to its request.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.run(3000);
        // Saving goes on despite the refusal; at least the first entry got PNG bytes.
        assertTrue("the first image is saved", saved.size() > 0);
        assertEquals("download", shadowOf(kit).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void doneFollowsFromAndAKitRefusalShowsWhy() throws Exception {
        AppHost.start();
        BusinessSetupFlowActivityTest.logInWithCategory("9811200002");
        WelcomeKitActivity kit = Robolectric.buildActivity(WelcomeKitActivity.class, fromSetup("home")).setup().get();
        kit.findViewById(R.id.txtDone).performClick();
        Intent next = shadowOf(kit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK and getting 0 shows that Done from "home" opens
        // MainActivity without clearing the task.
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // a poster flow (no known 'from') goes on to the editor with the entry extras
        kit = Robolectric.buildActivity(WelcomeKitActivity.class, fromSetup(null)).setup().get();
        kit.findViewById(R.id.txtDone).performClick();
        next = shadowOf(kit).getNextStartedActivity();
        // With no from, Done goes on to the editor and carries the entry's title along with the
        // kit's own previousScreen label.
        assertEquals(CreateImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Daily", next.getStringExtra("title"));
        assertEquals("Welcome KIt", next.getStringExtra("previousScreen"));

        // A login with no business: the kit request is refused, so the toast shows the reason,
        // loading ends and the pager never gets an adapter.
        BusinessSetupFlowActivityTest.logIn("9811200003");
        kit = Robolectric.buildActivity(WelcomeKitActivity.class, fromSetup("business")).setup().get();
        AppHost.run(1500);
        assertEquals("Please add your business first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, kit.findViewById(R.id.pbWelcome).getVisibility());
        assertNull(((ViewPager2) kit.findViewById(R.id.pageImages)).getAdapter());
    }
}
