/*
 * Walks the refer-and-earn screen through one referral. The first user's code is read from the
 * screen and sent with a second user's OTP request. The first user's token is then put back, so a
 * fresh screen shows one friend and ten points, and the redeem button opens RedeemPointActivity
 * with that total. The other tests cover a signed-out start, which goes to login and finishes, and
 * an offline load that stays on its progress bar until the backend is started again and Retry is
 * tapped.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30: the user's referral code; a friend joining with it earns points, which can then be redeemed. */
@RunWith(RobolectricTestRunner.class)
public class ReferEarnActivityTest {

    /**
     * Reads a TextView's text as a String; the cast fails if the id names some other kind of view.
     */
    private static String text(ReferEarnActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void friendJoiningWithTheCodeEarnsPoints() throws Exception {
        AppHost.start();
        // The "how it works" hint bounces without end: frames then come with the clock, as on a device.
        AppHost.pauseFrames();
        BusinessActivityTest.loginWithBusiness("9776500030", "Asha Stores");
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        // The first user's token is saved now because logging in the friend below replaces it in
        // the prefs.
        String token = prefs.getUserToken();
        ReferEarnActivity refer = Robolectric.buildActivity(ReferEarnActivity.class).setup().get();
        AppHost.run(1500);
        String code = text(refer, R.id.txtReferralCode);
        assertTrue(code.length() > 0);
        // Before any referral the redeem button is hidden, and after one it must be clickable, so
        // the visibility rule is checked at both ends.
        assertEquals("no points, nothing to redeem", View.GONE, refer.findViewById(R.id.btnRedeem).getVisibility());
        refer.findViewById(R.id.btnShare).performClick();
        AppHost.run(300);
        // The shared link's link parameter must end with /r/ and the code shown, which ties the
        // share to the same code the friend signs up with.
        assertTrue(BonanzaOfferActivityTest.sharedLink(refer).getQueryParameter("link").endsWith("/r/" + code));

        // a friend asks for the OTP with the code, as the login screen sends it, and signs up
        ApiService.Companion.getInstance().sendOtp("", "android", "4.01", RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                "{\"mobile\":\"9776500130\",\"referral_code\":\"" + code + "\"}")).execute();
        // The friend finishes signing up through the same helper as the first user, which leaves
        // the friend's session in the prefs.
        BusinessActivityTest.loginWithBusiness("9776500130", "Ravi Traders");
        // Restoring the saved token makes the next screen load as the referrer, not as the friend.
        prefs.setUserToken(token);

        ReferEarnActivity again = Robolectric.buildActivity(ReferEarnActivity.class).setup().get();
        AppHost.run(1500);
        assertEquals("1 Friend", text(again, R.id.txtTotalReferral));
        // The redeem intent below must carry this same total of ten as a String extra.
        assertEquals("10", text(again, R.id.txtTotalReferralPoint));
        again.findViewById(R.id.btnRedeem).performClick();
        // The redeem screen is started for a result, so it shows up in the for-result queue rather
        // than through a plain start.
        Intent redeem = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(RedeemPointActivity.class.getName(), redeem.getComponent().getClassName());
        assertEquals("10", redeem.getStringExtra("totalPoint"));
    }

    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        AppHost.start();
        AppHost.pauseFrames();
        ReferEarnActivity refer = Robolectric.buildActivity(ReferEarnActivity.class).setup().get();
        // There is no login and no wait, so the redirect is checked right after setup; it happens
        // during creation without waiting on the backend.
        Intent next = shadowOf(refer).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(refer.isFinishing());
    }

    @Test
    public void offlineReferralLinkCanBeRetried() throws Exception {
        AppHost.start();
        AppHost.pauseFrames();
        BusinessActivityTest.loginWithBusiness("9776500032", "Asha Stores");
        // No backend to reach: the screen stays loading, and a retry is offered.
        AppHost.offline();
        ReferEarnActivity refer = Robolectric.buildActivity(ReferEarnActivity.class).setup().get();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, refer.findViewById(R.id.pbReferralEarn).getVisibility());

        // Calling start again brings the backend back before the retry is tapped.
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        assertEquals(View.GONE, refer.findViewById(R.id.pbReferralEarn).getVisibility());
        assertTrue(text(refer, R.id.txtReferralCode).length() > 0);
    }
}
