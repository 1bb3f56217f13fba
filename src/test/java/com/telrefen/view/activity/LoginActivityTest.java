package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void otpLoginStoresSessionAndRoutesNewUserToLanguages() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.run(1000);

        ((EditText) login.findViewById(R.id.etMobile)).setText("9876500001");
        login.findViewById(R.id.btnSendOTP).performClick();
        AppHost.run(1500);
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertNotNull("a sent OTP opens the verify screen", verify);
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("9876500001", verify.getStringExtra("mobile"));
        String otp = BackendServer.state().otp("9876500001");
        assertNotNull(otp);

        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
        ((EditText) screen.findViewById(R.id.otpView)).setText(otp);
        AppHost.run(1500);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("a verified OTP routes on", next);
        assertEquals(PreferredLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("otpVerify", next.getStringExtra("fromFlag"));
        PrefsUtils prefs = new PrefsUtils(app);
        assertEquals("9876500001", prefs.getMobile());
        assertEquals(false, prefs.getUserToken().isEmpty());
    }
}
