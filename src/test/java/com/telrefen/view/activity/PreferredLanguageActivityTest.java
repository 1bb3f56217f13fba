/*
 * Tests the content-language screen in its two modes. Opened with the login's Intent during
 * onboarding, it shows one Chip per language in the reply, with the default checked and no back
 * button. Submit saves the choice and starts BusinessTypeActivity. Opened from home with a
 * fromFlag, it shows the back button and the saved choice, and on submit it simply finishes.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.telrefen.AppHost;
import com.telrefen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J04: after the first login the user picks content languages, which the backend keeps, then goes on to business type. */
@RunWith(RobolectricTestRunner.class)
public class PreferredLanguageActivityTest {

    private static ChipGroup chips(PreferredLanguageActivity screen) {
        return screen.findViewById(R.id.cgLanguage);
    }

    @Test
    public void chosenLanguagesAreSavedAndOnboardingGoesOn() throws Exception {
        // The Intent logIn returns is the one the login flow starts, so the screen opens in its
        // onboarding mode.
        Intent intent = LoginActivityTest.logIn("9876500011");
        PreferredLanguageActivity screen = Robolectric.buildActivity(PreferredLanguageActivity.class, intent).setup().get();
        AppHost.run(1000);
        // Chips are added in reply order, so index 0 is English and index 1 is Hindi.
        assertEquals("one chip per language of the reply", 3, chips(screen).getChildCount());
        Chip english = (Chip) chips(screen).getChildAt(0);
        Chip hindi = (Chip) chips(screen).getChildAt(1);
        assertTrue("the default language is checked", english.isChecked());
        assertFalse(hindi.isChecked());

        // A click toggles the chip; the default stays checked, so both languages are submitted.
        hindi.performClick();
        screen.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BusinessTypeActivity.class.getName(), next.getComponent().getClassName());

        // Onboarding hides the back button.
        assertEquals(View.GONE, screen.findViewById(R.id.imgBack).getVisibility());
    }

    @Test
    public void fromHomeShowsSavedChoiceAndGoesBackAfterSaving() throws Exception {
        Intent onboarding = LoginActivityTest.logIn("9876500012");
        PreferredLanguageActivity first = Robolectric.buildActivity(PreferredLanguageActivity.class, onboarding).setup().get();
        AppHost.run(1000);
        // Chip 2 is added to the default before saving; the second test later expects this choice
        // to come back checked.
        chips(first).getChildAt(2).performClick();
        first.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1000);
        // Discards the onboarding's next screen so the later null check sees only the second
        // screen's launches.
        shadowOf(first).getNextStartedActivity();

        // Any "fromFlag" value is passed here; with "other" the screen opens in its home mode with
        // imgBack shown.
        Intent fromHome = new Intent().putExtra("fromFlag", "other");
        PreferredLanguageActivity again = Robolectric.buildActivity(PreferredLanguageActivity.class, fromHome).setup().get();
        AppHost.run(1000);
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgBack).getVisibility());
        assertFalse(((Chip) chips(again).getChildAt(1)).isChecked());
        assertTrue("the choice saved at onboarding", ((Chip) chips(again).getChildAt(2)).isChecked());
        again.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1000);
        assertTrue("saving from home goes back", again.isFinishing());
        // Saving from home starts nothing; it only finishes.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
