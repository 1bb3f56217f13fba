/*
 * Starts the backend, launches the splash screen and lets 4 s of AppHost's clock pass so the
 * version request is answered. With no stored session, the splash then routes to the login screen.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.telrefen.R;
import com.telrefen.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J01: the launcher shows the splash, asks the backend for the app version and routes a new user to login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenActivityTest {

    @Test
    public void splashRoutesNewUserToLogin() throws Exception {
        AppHost.start();
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imgSplashLogo).getVisibility());

        // Nothing routes until the clock passes; the started intent is read only after these 4000
        // ms.
        AppHost.run(4000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash routes on after the version reply", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
