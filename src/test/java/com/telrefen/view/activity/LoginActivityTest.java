/*
 * Robolectric tests of the OTP login, from the login screen through the verify screen. loginScreen
 * starts the backend, sets the phone's network country to "in" so the mobile form shows, builds
 * LoginActivity and removes the number-picker intent it starts first. logIn builds on it: it sends
 * an OTP, builds VerifyActivity from the intent the login screen started, and types the OTP read
 * from BackendServer.state(). Other test classes call logIn to reach a session. Every backend
 * round trip needs an AppHost.run before the started intent or the prefs are read.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.recyclerview.widget.RecyclerView;

/** J03: a mobile number gets an OTP from the backend, and the verified OTP logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The login screen as an Indian phone shows it (mobile entry, not social login). */
    static LoginActivity loginScreen() throws Exception {
        // Every login screen in these tests starts with a running backend.
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        // The network country picks the layout: "in" gives the mobile form, while the "us" test
        // below gets the social layout.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One second of clock lets the screen start the picker. The assertion also removes that
        // intent from the queue, so later reads see only screens started by clicks.
        AppHost.run(1000);
        Intent picker = shadowOf(login).getNextStartedActivity();
        assertEquals("the screen offers the phone's numbers first", "com.google.android.gms.auth.api.credentials.PICKER", picker.getAction());
        return login;
    }

    /** A phone outside India opens on the Google and Facebook login, without the mobile form, and Google's sign-in opens. */
    @Test
    public void phoneOutsideIndiaOpensOnSocialLogin() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        // With "us" the screen shows "+1" as the country code and hides the mobile form and the
        // OTP fragment.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.run(1000);
        assertEquals("+1", ((TextView) login.findViewById(R.id.txtCountryCode)).getText().toString());
        assertTrue(login.findViewById(R.id.linSocialLogin).isShown());
        assertFalse(login.findViewById(R.id.linEt).isShown());
        assertFalse(login.findViewById(R.id.fragSendOTP).isShown());
        shadowOf(login).getNextStartedActivity(); // the phone-number picker it offers first
        login.findViewById(R.id.linGoogleLogin).performClick();
        // The sign-in is started for a result under request code 9001, the code its result would
        // come back with.
        assertEquals(9001, shadowOf(login).getNextStartedActivityForResult().requestCode);
    }

    /** Logs in through the login and verify screens with the OTP the stand-in sent; returns the screen they route to. */
    static Intent logIn(String mobile) throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        login.findViewById(R.id.btnSendOTP).performClick();
        // 1.5 s covers the send-OTP round trip; before it, no verify intent is queued.
        AppHost.run(1500);
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertNotNull("a sent OTP opens the verify screen", verify);
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        // The typed number reaches the verify screen as the "mobile" extra.
        assertEquals(mobile, verify.getStringExtra("mobile"));

        // The verify screen is built from the exact intent the login screen started, so it gets
        // the same extras.
        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
        ((EditText) screen.findViewById(R.id.otpView)).setText(BackendServer.state().otp(mobile));
        AppHost.run(1500);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("a verified OTP routes on", next);
        // The returned route lets callers tell a new user's path from a returning user's.
        return next;
    }

    @Test
    public void otpLoginStoresSessionAndRoutesNewUserToLanguages() throws Exception {
        // A first login ends on the language preference screen, marked with fromFlag "otpVerify".
        Intent next = logIn("9876500001");
        assertEquals(PreferredLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("otpVerify", next.getStringExtra("fromFlag"));
        // The verify reply is stored as prefs: the number, a non-empty token, business type "N"
        // and country "IN" in upper case, though the phone's ISO was set as "in".
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        assertEquals("9876500001", prefs.getMobile());
        assertFalse(prefs.getUserToken().isEmpty());
        assertEquals("N", prefs.getIsBusinessType());
        assertEquals("IN", prefs.getCountryIso());
    }

    @Test
    public void wrongLengthMobileAndWrongOtpAreRefused() throws Exception {
        LoginActivity login = loginScreen();
        EditText mobile = login.findViewById(R.id.etMobile);
        // Five digits are refused on the phone itself: the field shows an error, the backend
        // records no OTP for the number and no screen opens.
        mobile.setText("98765");
        login.findViewById(R.id.btnSendOTP).performClick();
        AppHost.run(1000);
        assertEquals("Please enter a valid mobile number", String.valueOf(mobile.getError()));
        assertNull("no OTP is asked for", BackendServer.state().otp("98765"));
        assertNull(shadowOf(login).getNextStartedActivity());

        mobile.setText("9876500002");
        login.findViewById(R.id.btnSendOTP).performClick();
        AppHost.run(1500);
        Intent verify = shadowOf(login).getNextStartedActivity();
        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
        String sent = BackendServer.state().otp("9876500002");
        EditText otp = screen.findViewById(R.id.otpView);
        // Picks whichever of "1111" and "2222" differs from the sent OTP, so the entry is wrong
        // whatever code was sent.
        otp.setText(sent.equals("1111") ? "2222" : "1111");
        AppHost.run(1500);
        assertEquals("The OTP is not correct", ShadowToast.getTextOfLatestToast());
        // A wrong OTP shows a toast, clears the field, opens nothing and stores no token.
        assertEquals("the entry is cleared for another try", "", otp.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(new PrefsUtils(RuntimeEnvironment.getApplication()).getUserToken().isEmpty());
    }

    @Test
    public void unknownReferralCodeAsksBeforeGoingOn() throws Exception {
        LoginActivity login = loginScreen();
        // The referral field is opened before a code is typed into it.
        login.findViewById(R.id.linEnterCode).performClick();
        ((EditText) login.findViewById(R.id.etReferralCode)).setText("NOSUCH1");
        ((EditText) login.findViewById(R.id.etMobile)).setText("9876500003");
        login.findViewById(R.id.btnSendOTP).performClick();
        AppHost.run(1500);
        // With a code the backend does not know, no OTP is requested; a dialog asks first.
        assertNull("no OTP is sent with a code the backend doesn't know", BackendServer.state().otp("9876500003"));
        assertNull(shadowOf(login).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid referral code", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());
        Button goOn = dialog.findViewById(R.id.btnYes);
        assertEquals("Continue without code", goOn.getText().toString());

        // Continuing without the code opens the verify screen on the click itself, with no clock
        // run.
        goOn.performClick();
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertNotNull(verify);
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
    }

    @Test
    public void returningUserSkipsLanguagesChosenBefore() throws Exception {
        Intent first = logIn("9876500004");
        // The language screen gets the intent the verify screen returned, keeping its extras.
        PreferredLanguageActivity languages = Robolectric.buildActivity(PreferredLanguageActivity.class, first).setup().get();
        AppHost.run(1000);
        // Submitting whatever the screen preselected is enough to record a language preference.
        languages.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1000);

        // The second login of the same number skips languages and goes to business type, and the
        // prefs now hold "Y" for the language preference.
        Intent again = logIn("9876500004");
        assertEquals(BusinessTypeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("Y", new PrefsUtils(RuntimeEnvironment.getApplication()).getIsPreferredLan());
    }

    /** A number of the United Arab Emirates, chosen on the country sheet: the login keeps that country. */
    @Test
    public void loginFromAnotherCountryKeepsThatCountry() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.linCountry).performClick();
        // The country list sits in a dialog. Measuring and laying it out in a 1080x1920 box
        // creates its view holders; without that, findViewHolderForAdapterPosition returns null.
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.rvCountry);
        countries.measure(0, 0);
        countries.layout(0, 0, 1080, 1920);
        // Position 2 is the country the asserts below show as "AE" with code "+971".
        countries.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) login.findViewById(R.id.etMobile)).setText("501234567");
        login.findViewById(R.id.btnSendOTP).performClick();
        AppHost.run(1500);
        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.otpView)).setText(BackendServer.state().otp("501234567"));
        AppHost.run(1500);
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        assertEquals("AE", prefs.getCountryIso());
        assertEquals("+971", prefs.getCountryCode());
    }

    /** The backend is down when the OTP is asked for: Retry, once it is back, sends the OTP and opens the verify screen. */
    @Test
    public void sendOtpRetriedAfterLostConnectionOpensVerify() throws Exception {
        LoginActivity login = loginScreen();
        // AppHost.start is called again only for its port, so the backend can come back on the
        // same address the app already uses.
        int port = AppHost.start();
        ((EditText) login.findViewById(R.id.etMobile)).setText("9876500006");
        // Stopping the backend after typing but before the click makes only the send-OTP request
        // fail.
        BackendServer.stop();
        login.findViewById(R.id.btnSendOTP).performClick();
        AppHost.run(1500);
        assertNull(shadowOf(login).getNextStartedActivity());

        BackendServer.start(port);
        // Retry repeats the failed request; the send button is not clicked again.
        AppHost.tapRetry();
        AppHost.run(1500);
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertNotNull("the retried OTP opens the verify screen", verify);
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
    }

    /** No connection when the OTP is checked: Retry, once it is back, verifies the same OTP and logs the user in. */
    @Test
    public void verifyOtpRetriedAfterLostConnectionLogsIn() throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.etMobile)).setText("9876500005");
        login.findViewById(R.id.btnSendOTP).performClick();
        AppHost.run(1500);
        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Going offline only after the verify screen exists makes only the OTP check fail.
        AppHost.offline();
        ((EditText) screen.findViewById(R.id.otpView)).setText(BackendServer.state().otp("9876500005"));
        AppHost.run(1500);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The same OTP is checked again on retry, and it still works because no new OTP was sent
        // in between.
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the retried check routes on", next);
        assertEquals(PreferredLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new PrefsUtils(RuntimeEnvironment.getApplication()).getUserToken().isEmpty());
    }
}
