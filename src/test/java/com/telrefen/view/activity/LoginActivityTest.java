package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J03: a mobile number gets an OTP from the backend, and the verified OTP logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The login screen as an Indian phone shows it (mobile entry, not social login). */
    static LoginActivity loginScreen() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.run(1000);
        return login;
    }

    /** Logs in through the login and verify screens with the OTP the stand-in sent; returns the screen they route to. */
    static Intent logIn(String mobile) throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        login.findViewById(R.id.btnSendOTP).performClick();
        AppHost.run(1500);
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertNotNull("a sent OTP opens the verify screen", verify);
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(mobile, verify.getStringExtra("mobile"));

        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
        ((EditText) screen.findViewById(R.id.otpView)).setText(BackendServer.state().otp(mobile));
        AppHost.run(1500);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("a verified OTP routes on", next);
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // Screens the login started earlier (the phone-number picker) are not the test's concern.
        }
        return next;
    }

    @Test
    public void otpLoginStoresSessionAndRoutesNewUserToLanguages() throws Exception {
        Intent next = logIn("9876500001");
        assertEquals(PreferredLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("otpVerify", next.getStringExtra("fromFlag"));
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        assertEquals("9876500001", prefs.getMobile());
        assertFalse(prefs.getUserToken().isEmpty());
        assertEquals("N", prefs.getIsBusinessType());
        assertEquals("IN", prefs.getCountryIso());
    }
}
