/*
 * Covers the scratch-card screen, which runs with native graphics so the card view is measured
 * with real sizes. The scratch helper sends a down event, then zig-zag moves across every 20-pixel
 * row, then an up event, so the whole card is covered. After that the card must hide and the claim
 * button must show. The other tests cover loading after two retries while offline, a refused
 * request when no one is logged in, and a view link with no from parameter.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.telrefen.AppHost;
import com.telrefen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J32: the scratch card loads the user's offer, a scratched-off card unlocks it and claiming asks for a business. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchWinActivityTest {

    /** A finger drawn over the whole card, row by row. */
    private static void scratch(View card) {
        // Every event reuses this one time as both its down time and its event time.
        long t = SystemClock.uptimeMillis();
        int w = card.getWidth();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Rows step 20 pixels and include y equal to the height. A 100-pixel card, for example,
        // gets rows at 0, 20, 40, 60, 80 and 100: six rows and twelve moves.
        for (int y = 0, row = 0; y <= card.getHeight(); y += 20, row++) {
            // Even rows run left to right and odd rows right to left, so each stroke starts where
            // the last one ended instead of jumping back across the card.
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row % 2 == 0 ? 0 : w, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row % 2 == 0 ? w : 0, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, card.getHeight(), 0));
    }

    @Test
    public void scratchedCardUnlocksTheOfferAndClaimAsksForABusiness() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000032");

        ScratchWinActivity game = Robolectric.buildActivity(ScratchWinActivity.class).setup().get();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, game.findViewById(R.id.linMain).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.btnClaimNow).getVisibility());
        View card = game.findViewById(R.id.scratchView);
        // A zero width would make every move stay at x 0, so the layout is checked before
        // scratching.
        assertTrue(card.getWidth() > 0);

        scratch(card);
        AppHost.run(2000);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnClaimNow).getVisibility());
        // Once unlocked, the description must hold the offer's discount text.
        assertTrue(((TextView) game.findViewById(R.id.txtDescription)).getText().toString().contains("25% discount"));

        game.findViewById(R.id.btnClaimNow).performClick();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), next.getComponent().getClassName());
        // Claiming passes Scratch Win as previousScreen to BusinessActivity.
        assertEquals("Scratch Win", next.getStringExtra("previousScreen"));
    }

    /** Offline, the card loads once a retry reaches the backend, even after a retry that failed as well. */
    @Test
    public void offlineCardLoadsAfterASecondRetry() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000432");
        AppHost.offline();
        ScratchWinActivity game = Robolectric.buildActivity(ScratchWinActivity.class).setup().get();
        AppHost.run(1500);
        // The first retry runs while still offline and must fail again without stopping a later
        // retry.
        AppHost.tapRetry();
        AppHost.run(1500);
        // The backend comes back before the second retry, which is the one expected to load the
        // card.
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, game.findViewById(R.id.linMain).getVisibility());
    }

    @Test
    public void refusedOfferKeepsTheCardHiddenAndSaysWhy() throws Exception {
        AppHost.start();
        // No one logged in: the backend refuses the request.
        ScratchWinActivity game = Robolectric.buildActivity(ScratchWinActivity.class).setup().get();
        AppHost.run(1500);
        // A refused request leaves the card hidden and the progress bar showing, and the
        // session-ended toast is the only message.
        assertEquals(View.GONE, game.findViewById(R.id.linMain).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.pbScratchWin).getVisibility());
        assertEquals("Your session has ended, please log in again", ShadowToast.getTextOfLatestToast());
    }

    /** Opened from a link that carries no "from" parameter, the card loads as usual. */
    @Test
    public void linkWithoutFromShowsTheCard() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000132");
        // The link's path names the screen but carries no from query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/scratch_win"));
        ScratchWinActivity game = Robolectric.buildActivity(ScratchWinActivity.class, link).setup().get();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, game.findViewById(R.id.linMain).getVisibility());
    }
}
