/*
 * Checks two settings. Picking Yes for the logo watermark is stored as Y in the prefs, and a
 * freshly built SettingsActivity then shows Yes checked. The category-change row is hidden without
 * a business; once one exists, it is visible and opens ChangeCatRequestActivity.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: the logo-watermark choice is kept and shown again; the category-change row needs a business. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void watermarkChoiceIsKept() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500027", "Asha Stores");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // No watermark value has been stored for this user yet, and the screen shows that as No.
        assertTrue("nothing stored reads as No", ((RadioButton) settings.findViewById(R.id.rbNo)).isChecked());

        settings.findViewById(R.id.rbYes).performClick();
        // The stored value is checked before a second screen is built, so a failure shows whether
        // the saving or the reading back went wrong.
        assertEquals("Y", new PrefsUtils(settings).getIsLogoWatermark());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rbYes)).isChecked());
    }

    @Test
    public void categoryChangeRowFollowsTheBusiness() throws Exception {
        AppHost.start();
        // This screen is built before any login, so there is no business and the row must stay
        // hidden.
        SettingsActivity none = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.relReqCatChange).getVisibility());

        BusinessActivityTest.loginWithBusiness("9876500127", "Asha Stores");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // After a login with a business, a new screen must show the row and open the request
        // screen from it.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.relReqCatChange).getVisibility());
        settings.findViewById(R.id.relReqCatChange).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangeCatRequestActivity.class.getName(), next.getComponent().getClassName());
    }
}
