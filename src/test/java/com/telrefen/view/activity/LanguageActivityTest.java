/*
 * Checks the language screen twice in one test. Opened from the splash, clicking the row at
 * position 1 and then Done saves "hi" as the app language, applies it to the running activity's
 * locale and opens login. Opened from account settings afterwards, the language saved before
 * persists through Done, which opens the home shell and finishes the screen. The second half
 * relies on the prefs written by the first, so the order of the two halves matters.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J04 (app language): the chosen UI language is kept, and the screen returns where its caller expects. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void chosenLanguageIsKeptAndCallerDecidesNextScreen() {
        // Frames only as time passes: the screen's layout listener asks for a new layout on every layout.
        AppHost.pauseFrames();
        Intent fromSplash = new Intent().putExtra("fromFlag", "splash");
        LanguageActivity first = Robolectric.buildActivity(LanguageActivity.class, fromSplash).setup().get();
        RecyclerView rows = first.findViewById(R.id.rvLanguage);
        // BusinessTypeActivityTest.row lays the list out and returns the holder at a position; row
        // 1 is the language that the prefs check below shows as "hi".
        BusinessTypeActivityTest.row(rows, 1).itemView.performClick();
        first.findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        assertEquals("hi", prefs.getSelectedAppLanguageCode());
        // The locale is read from the first activity's own resources, so the choice takes effect
        // on this screen at once.
        assertEquals("hi", first.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // From settings: the saved language is preselected, and Done goes home, closing the screens below.
        Intent fromSettings = new Intent().putExtra("fromFlag", "account");
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class, fromSettings).setup().get();
        // Row 0 is only laid out, not clicked, so Done submits the preselected language and the
        // saved code stays "hi".
        BusinessTypeActivityTest.row(again.findViewById(R.id.rvLanguage), 0);
        again.findViewById(R.id.btnDone).performClick();
        assertEquals("hi", prefs.getSelectedAppLanguageCode());
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The settings path closes the language screen itself after starting home.
        assertTrue(again.isFinishing());
    }
}
