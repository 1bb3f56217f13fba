/*
 * Tests the brand feed tab inside MainActivity against the local backend. openFeedTab taps the
 * tab, waits and returns the view of the fragment then in the container. One test checks the
 * loaded list. The other takes the backend offline before opening the tab, then restarts it and
 * retries on the same list.
 */
package com.telrefen.view.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.view.activity.MainActivity;
import com.telrefen.view.activity.MainActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J43: the brand feed tab lists the feed from the backend; a failed request is shown, ends the loading state and can be retried. */
@RunWith(RobolectricTestRunner.class)
public class BrandFeedTest {

    /**
     * Returns whatever fragment is in ltContainer after the wait, so the tab's fragment must be
     * swapped in within that time.
     */
    private static View openFeedTab(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.linTabBrandFeed).performClick();
        AppHost.run(1500);
        return main.getSupportFragmentManager().findFragmentById(R.id.ltContainer).getView();
    }

    @Test
    public void tabListsTheFeed() throws Exception {
        AppHost.start();
        // The home feed's banners bounce without end: frames then come with the clock, as on a device.
        AppHost.pauseFrames();
        MainActivityTest.logIn("9876500030");
        View feed = openFeedTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.GONE, feed.findViewById(R.id.shimmerViewContainer).getVisibility());
        RecyclerView list = feed.findViewById(R.id.rvFeed);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The backend's feed holds one item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineFeedOffersRetry() throws Exception {
        AppHost.start();
        // The home feed's banners bounce without end: frames then come with the clock, as on a device.
        AppHost.pauseFrames();
        MainActivityTest.logIn("9776500031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shell and home feed load while online, so only the feed tab's request meets the
        // offline backend.
        AppHost.run(1500);
        // No backend to reach: the failure is shown, loading ends with an empty list, and a retry is offered.
        AppHost.offline();
        View feed = openFeedTab(main);
        // Only that some toast appeared is checked, not its text.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, feed.findViewById(R.id.shimmerViewContainer).getVisibility());
        RecyclerView list = feed.findViewById(R.id.rvFeed);
        // The adapter is set even on failure, with no items, so the list is not left in its
        // loading state.
        assertEquals(0, list.getAdapter().getItemCount());

        // The backend is started again before the retry; the same list object then shows the one
        // feed item.
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
