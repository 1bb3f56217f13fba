/*
 * Exercises the bonanza offer screen and the gift, referral-history and cash-redeem screens it
 * leads to. logIn replays the app's own login steps: the splash, LoginViewModel.sendOTP, then
 * VerifyActivity filled with the backend's OTP. The prefs are therefore written by app code, and
 * an optional referral code links the new user to a referrer. The referral tests log in a first
 * user and read their code, log in friends with it, then log the first user back in and reopen the
 * offer to see the joins. sharedLink pulls the link out of the share chooser's text.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.mukesh.OtpView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.view.viewmodel.LoginViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31: the promotion offer screen loads the logged-in user's bonanza offer from the backend. */
@RunWith(RobolectricTestRunner.class)
public class BonanzaOfferActivityTest {

    /**
     * Logs in as the app does: the splash's start-up, the login screen's OTP request for the mobile number, then the
     * OTP screen with the code the backend sent.
     */
    static void logIn(String mobile, String referralCode) throws Exception {
        // The splash is built so its start-up runs, and it then serves as the context for sendOTP
        // and the verify intent.
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        // "1" is the same country id the verify intent carries below. An empty referralCode means
        // no referrer.
        new LoginViewModel().sendOTP(splash, mobile, "", "1", "", "", referralCode);
        AppHost.run(1000);
        Intent intent = new Intent(splash, VerifyActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("selectedCountryId", "1");
        intent.putExtra("selectedCountryCode", "+91");
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
        ((OtpView) verify.findViewById(R.id.otpView)).setText(BackendServer.state().otp(mobile));
        AppHost.run(1500);
        // Clearing drops the activities login navigated to, so a later getNextStartedActivity
        // returns only what the test's own clicks started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static BonanzaOfferActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BonanzaOfferActivity.class);
        intent.putExtra("previousScreen", "Home Screen");
        intent.putExtra("notification_track", "");
        BonanzaOfferActivity offer = Robolectric.buildActivity(BonanzaOfferActivity.class, intent).setup().get();
        AppHost.run(1500);
        return offer;
    }

    /** The link a share sends, from the chooser it opens: the text ends with it, after the message. */
    static Uri sharedLink(Activity screen) {
        // Fails unless the share went through a chooser.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as EXTRA_INTENT, and that intent's text holds the
        // message followed by the link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Everything after the last newline is parsed, so the text "msg\nL" gives "L". With no
        // newline, lastIndexOf returns -1 and the whole text is parsed.
        Uri link = Uri.parse(text.substring(text.lastIndexOf('\n') + 1));
        return link;
    }

    @Test
    public void offerShowsTheUsersCodeAndLeaderBoard() throws Exception {
        AppHost.start();
        logIn("9000000031", "");
        BonanzaOfferActivity offer = open();
        assertEquals(View.GONE, offer.findViewById(R.id.pbOffer).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.relBonanzaOffer).getVisibility());
        String code = ((TextView) offer.findViewById(R.id.txtReferralCode)).getText().toString();
        assertTrue(code.startsWith("R"));

        // The code copies to the clipboard (the leader board, the top ten of all users, is rankIsTheUsersPlaceOnTheLeaderBoard's).
        offer.findViewById(R.id.txtCopy).performClick();
        ClipboardManager clip = (ClipboardManager) offer.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code must be the first item of the clipboard's primary clip.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void redeemBelowTheLimitShowsTheLimit() throws Exception {
        AppHost.start();
        logIn("9000000131", "");
        BonanzaOfferActivity offer = open();
        offer.findViewById(R.id.btnRedeemCash).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have not reached the least amount to redeem.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No started activity shows the redeem button stopped at the dialog for a user below the
        // limit.
        assertNull(shadowOf(offer).getNextStartedActivity());
    }

    @Test
    public void giftsAndTheReferralHistoryOpenFromTheOffer() throws Exception {
        AppHost.start();
        logIn("9000000231", "");
        String code = ((TextView) open().findViewById(R.id.txtReferralCode)).getText().toString();
        // The second user joins with the first user's code, then the first logs in again so the
        // offer is reloaded for them.
        logIn("9000000232", code);
        logIn("9000000231", "");
        BonanzaOfferActivity offer = open();
        // One friend joined, and the first user's gem count reads 10.
        assertEquals("10", ((TextView) offer.findViewById(R.id.txtGems)).getText().toString());

        offer.findViewById(R.id.txtViewAll).performClick();
        // View all records a BonanzaGiftActivity intent, and the gift screen is then built from
        // it.
        Intent giftsIntent = shadowOf(offer).getNextStartedActivity();
        BonanzaGiftActivity gifts = Robolectric.buildActivity(BonanzaGiftActivity.class, giftsIntent).setup().get();
        AppHost.run(1500);
        RecyclerView giftList = gifts.findViewById(R.id.rvGift);
        assertEquals("Mug", ((TextView) giftList.getChildAt(0).findViewById(R.id.txtGiftTitle)).getText().toString());

        offer.findViewById(R.id.txtRedeemHistory).performClick();
        Intent historyIntent = shadowOf(offer).getNextStartedActivity();
        // promotionType tells the history screen which kind of points to list.
        assertEquals("gems", historyIntent.getStringExtra("promotionType"));
        ReferralPointActivity history = Robolectric.buildActivity(ReferralPointActivity.class, historyIntent).setup().get();
        AppHost.run(1500);
        // One entry, for the single friend who joined.
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rvReferralPoint)).getAdapter().getItemCount());
        assertEquals(View.GONE, history.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void shareSendsTheReferralLink() throws Exception {
        AppHost.start();
        logIn("9000000341", "");
        BonanzaOfferActivity offer = open();
        String code = ((TextView) offer.findViewById(R.id.txtReferralCode)).getText().toString();
        offer.findViewById(R.id.btnShare).performClick();
        AppHost.run(300);
        assertTrue(sharedLink(offer).getQueryParameter("link").endsWith("/r/" + code));
    }

    /** On a device with no messaging app the SMS invite says so, and the screen stays. */
    @Test
    public void smsInviteWithoutAMessagingAppShowsAToast() throws Exception {
        AppHost.start();
        logIn("9000000351", "");
        BonanzaOfferActivity offer = open();
        // With checkActivities on, Robolectric throws on startActivity when no registered activity
        // resolves the intent. This stands in for a device with no messaging app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        offer.findViewById(R.id.btnMessage).performClick();
        AppHost.run(300);
        assertEquals("No messaging app found on your device", ShadowToast.getTextOfLatestToast());
        assertFalse(offer.isFinishing());
    }

    @Test
    public void redeemChecksTheIfscThenSendsTheBankDetails() throws Exception {
        AppHost.start();
        logIn("9000000431", "");
        // as the offer screen opens it for a redeemable offer
        RedeemCashActivity redeem = Robolectric.buildActivity(RedeemCashActivity.class).setup().get();
        AppHost.run(1500);
        ((EditText) redeem.findViewById(R.id.etAccountHolderName)).setText("Asha Rao");
        ((EditText) redeem.findViewById(R.id.etAccountNumber)).setText("001234567890");
        // an unknown code is refused on the form, and nothing is sent
        ((EditText) redeem.findViewById(R.id.etIfscCode)).setText("ZZZZ0000000");
        ((EditText) redeem.findViewById(R.id.etMobile)).setText("9000000431");
        redeem.findViewById(R.id.btnRedeem).performClick();
        // The wait gives any request time to run, so the missing toast below shows nothing was
        // sent.
        AppHost.run(2000);
        assertEquals("Please Enter Valid IFSC Code", ((EditText) redeem.findViewById(R.id.etIfscCode)).getError().toString());
        // No toast at all in this test means no redeem reply arrived.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) redeem.findViewById(R.id.etIfscCode)).setText("sbin0000001");
        ((EditText) redeem.findViewById(R.id.etMobile)).setText("9000000431");
        redeem.findViewById(R.id.btnRedeem).performClick();
        AppHost.run(2000);
        assertEquals("Bank details saved; you have no redeemable cash", ShadowToast.getTextOfLatestToast());
        // The screen stays open after saving, because there is no cash to redeem.
        assertFalse(redeem.isFinishing());

        // A second instance prefills the IFSC from what was saved, so the bank details reached the
        // backend.
        RedeemCashActivity again = Robolectric.buildActivity(RedeemCashActivity.class).setup().get();
        AppHost.run(1500);
        assertEquals("sbin0000001", ((EditText) again.findViewById(R.id.etIfscCode)).getText().toString());
    }

    /** A user whose two friends joined leads the board, which masks the first six digits of each mobile; the rank shown is that place. */
    @Test
    public void rankIsTheUsersPlaceOnTheLeaderBoard() throws Exception {
        AppHost.start();
        logIn("9000000331", "");
        String code = ((TextView) open().findViewById(R.id.txtReferralCode)).getText().toString();
        logIn("9000000332", code);
        // Two friends joined with the code, which puts the first user at the top of the board.
        logIn("9000000333", code);
        logIn("9000000331", "");
        BonanzaOfferActivity offer = open();
        assertEquals("1", ((TextView) offer.findViewById(R.id.txtRank)).getText().toString());
        // The first six digits are replaced by X and the last four kept, so a ten-digit mobile
        // ending 0331 shows as XXXXXX0331.
        assertEquals("XXXXXX0331", ((TextView) ((RecyclerView) offer.findViewById(R.id.rvLeaderBoard)).getChildAt(0).findViewById(R.id.txtName)).getText().toString());
    }
}
