/*
 * Checks the business setup offer screen for a logged-in user. Each test logs in, stores an offer
 * picture URL in preferences, builds the screen and waits, then reads the button and spinner
 * states. The first test loads a picture that the server has and follows the button to the next
 * screen. The second test points at a picture that cannot be fetched, and the button must still
 * appear.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J05 (setup flow 11): the offer picture from the login reply is shown, and its button opens business type selection. */
@RunWith(RobolectricTestRunner.class)
public class BusinessSetupOfferActivityTest {

    @Test
    public void offerShownThenSetupOpensBusinessTypes() throws Exception {
        // Login comes first, so the picture URL is written into the preferences of the session
        // that the screen reads.
        LoginActivityTest.logIn("9876500051");
        // The login reply's business_setup_offer_image, as VerifyActivity stores it when an offer runs.
        new PrefsUtils(RuntimeEnvironment.getApplication())
                .setBusinessSetupOfferImage(System.getProperty("telrefen.api.url") + "img/setup_offer.png");
        // The previousScreen extra is set here but not in the second test, so the button must show
        // whether or not the extra is present.
        Intent intent = new Intent().putExtra("previousScreen", "login OTP");
        BusinessSetupOfferActivity screen = Robolectric.buildActivity(BusinessSetupOfferActivity.class, intent).setup().get();
        // This wait gives the picture download time to finish. The visibilities are read only
        // after it.
        AppHost.run(1500);
        View setup = screen.findViewById(R.id.btnSetupBusiness);
        assertEquals("the button shows once the picture is in", View.VISIBLE, setup.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pbMain).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgBackground)).getDrawable());
        setup.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BusinessTypeActivity.class.getName(), next.getComponent().getClassName());
        // Setup also finishes the offer screen, so going back from the business type screen does
        // not return here.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setupShownWhenOfferPictureFailsToLoad() throws Exception {
        LoginActivityTest.logIn("9876500151");
        // An offer picture the server cannot give (404): the button still shows.
        new PrefsUtils(RuntimeEnvironment.getApplication())
                .setBusinessSetupOfferImage(System.getProperty("telrefen.api.url") + "asset/setup_offer_gone.png");
        BusinessSetupOfferActivity screen = Robolectric.buildActivity(BusinessSetupOfferActivity.class).setup().get();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSetupBusiness).getVisibility());
        // The spinner is hidden after a failed load just as after a good one, so the screen is not
        // left loading.
        assertEquals(View.GONE, screen.findViewById(R.id.pbMain).getVisibility());
    }
}
