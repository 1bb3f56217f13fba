/*
 * Robolectric tests of the intro slide screen, run with a logged-in session. Each test logs in
 * through LoginActivityTest.logIn and pauses frames so slide animations advance only with
 * AppHost's clock. It then builds the activity, clicks NEXT or SKIP, and reads the intent the
 * click started from the activity's shadow. The first test sets the onboarding extra to "Y" and
 * expects the business setup flow after the last slide. The second builds with no extras and
 * expects the home shell as a fresh task.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.telrefen.AppHost;
import com.telrefen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J02: the intro slides page on with NEXT, and the last one leaves for the business setup. */
@RunWith(RobolectricTestRunner.class)
public class IntroVideoActivityTest {

    @Test
    public void nextPagesThroughSlidesThenOpensSetup() throws Exception {
        // Each test logs in with its own number, so the OTP the backend records for that number is
        // not shared with another test.
        LoginActivityTest.logIn("9876500031");
        // Frames only as time passes, so each slide's 2 s animation (which pages on by itself at its end) stays running.
        AppHost.pauseFrames();
        // The onboarding flag decides where the last slide leads, which the end of this test
        // checks.
        Intent intent = new Intent().putExtra("isBusinessSetupOnBoard", "Y");
        IntroVideoActivity intro = Robolectric.buildActivity(IntroVideoActivity.class, intent).setup().get();
        ViewPager2 pager = intro.findViewById(R.id.pagerIntro);
        TextView next = intro.findViewById(R.id.txtNext);
        assertEquals(0, pager.getCurrentItem());

        // Three clicks move from slide 0 to slide 3, the last of four. After each click, 100 ms of
        // clock lets the page change settle while staying far below the 2 s auto-advance, so the
        // current item equals the click count: the third click gives item 3.
        for (int page = 1; page <= 3; page++) {
            next.performClick();
            AppHost.run(100);
            assertEquals(page, pager.getCurrentItem());
            // getNextStartedActivity removes the intent it returns, so a null here also shows that
            // no earlier click started a screen.
            assertNull("no screen opens before the last slide", shadowOf(intro).getNextStartedActivity());
        }
        assertEquals("FINISH", next.getText().toString());
        assertEquals("one dot per slide", 4, ((ViewGroup) intro.findViewById(R.id.linIndicator)).getChildCount());

        // No clock run is needed: the click on the last slide starts the next screen at once.
        next.performClick();
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BusinessSetupFlowActivity.class.getName(), started.getComponent().getClassName());
        // The setup flow learns where it was started from through the "from" extra, set here to
        // "otherCountry".
        assertEquals("otherCountry", started.getStringExtra("from"));
    }

    @Test
    public void skipWithoutOnboardingFlagOpensHome() throws Exception {
        LoginActivityTest.logIn("9876500032");
        AppHost.pauseFrames();
        // With no extras the onboarding flag is absent, so SKIP leads home rather than to setup.
        IntroVideoActivity intro = Robolectric.buildActivity(IntroVideoActivity.class).setup().get();
        intro.findViewById(R.id.txtSkip).performClick();
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Exact equality means exactly these two flags: home starts a new task and clears the old
        // one, so Back cannot return to the intro.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }
}
