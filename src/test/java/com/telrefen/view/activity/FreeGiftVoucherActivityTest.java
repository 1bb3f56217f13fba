/*
 * Robolectric tests for the free gift voucher screen: adding a friend's number, its pending row
 * and gift link, deleting it, retrying after the backend was offline, refusing bad or repeated
 * numbers, and adding picked contacts. logIn goes through the real login path and is reused by
 * other test classes. open builds the screen with the extras it reads, add types a number and taps
 * Add, and listed reads the list adapter's count. The offline tests switch AppHost offline, then
 * bring it back with start and tapRetry before asserting.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.mukesh.OtpView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.view.viewmodel.LoginViewModel;
import com.wafflecopter.multicontactpicker.ContactResult;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J33: the gift voucher screen adds a friend's number, lists it as pending and deletes it again. */
@RunWith(RobolectricTestRunner.class)
public class FreeGiftVoucherActivityTest {

    /** Logs in as the app does: the splash's start-up, the login screen's OTP request, the OTP screen with the code sent. */
    static void logIn(String mobile) throws Exception {
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        // Country id 1 is the one the OTP screen gets below. The run lets the request reach the
        // backend so it holds an OTP for this number.
        new LoginViewModel().sendOTP(splash, mobile, "", "1", "", "", "");
        AppHost.run(1000);
        Intent intent = new Intent(splash, VerifyActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("selectedCountryId", "1");
        intent.putExtra("selectedCountryCode", "+91");
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
        ((OtpView) verify.findViewById(R.id.otpView)).setText(BackendServer.state().otp(mobile));
        AppHost.run(1500);
        // Activities started during login are dropped, so later getNextStartedActivity calls only
        // see what the tested screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static FreeGiftVoucherActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeGiftVoucherActivity.class);
        // notificationTrack is empty and previousScreen is "Home Screen"; the screen is given both
        // extras.
        intent.putExtra("notificationTrack", "");
        intent.putExtra("previousScreen", "Home Screen");
        FreeGiftVoucherActivity voucher = Robolectric.buildActivity(FreeGiftVoucherActivity.class, intent).setup().get();
        AppHost.run(1500);
        return voucher;
    }

    private static void add(FreeGiftVoucherActivity voucher, String mobile) throws Exception {
        ((EditText) voucher.findViewById(R.id.etMobile)).setText(mobile);
        voucher.findViewById(R.id.btnAdd).performClick();
        AppHost.run(2000);
    }

    private static int listed(FreeGiftVoucherActivity voucher) {
        return ((RecyclerView) voucher.findViewById(R.id.rvGiftContact)).getAdapter().getItemCount();
    }

    @Test
    public void addedFriendIsListedPendingAndCanBeDeleted() throws Exception {
        AppHost.start();
        logIn("9000000033");
        FreeGiftVoucherActivity voucher = open();
        assertEquals("Free gift voucher", ((TextView) voucher.findViewById(R.id.txtTitle)).getText().toString());

        add(voucher, "9876543210");
        RecyclerView list = voucher.findViewById(R.id.rvGiftContact);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("9876543210", ((TextView) list.getChildAt(0).findViewById(R.id.txtMemberMobile)).getText().toString());
        assertEquals("pending", ((TextView) list.getChildAt(0).findViewById(R.id.txtStatus)).getText().toString());
        // A successful add also empties the input field.
        assertEquals("", ((EditText) voucher.findViewById(R.id.etMobile)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btnGiftNow).performClick();
        AppHost.run(300);
        // Gift Now shares a link. sharedLink from the bonanza test reads the shared URI, whose
        // link parameter must contain /r/R.
        assertTrue(BonanzaOfferActivityTest.sharedLink(voucher).getQueryParameter("link").contains("/r/R"));

        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(2000);
        assertEquals(0, listed(voucher));
        // A freshly opened screen also lists nothing, so the delete reached the backend and did
        // not just change the local list.
        assertEquals(0, listed(open()));
    }

    @Test
    public void offlineVoucherShowsAfterRetry() throws Exception {
        AppHost.start();
        logIn("9000000133");
        // Going offline before open makes the first load fail; start and tapRetry then load the
        // screen's title and content.
        AppHost.offline();
        FreeGiftVoucherActivity voucher = open();
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        assertEquals("Free gift voucher", ((TextView) voucher.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(voucher.findViewById(R.id.linContent).isShown());
    }

    @Test
    public void friendAddedOfflineIsListedAfterRetry() throws Exception {
        AppHost.start();
        logIn("9000000233");
        FreeGiftVoucherActivity voucher = open();
        // Here the screen loaded while online and only the add fails. After the retry the number
        // is listed once and the Add button is back.
        AppHost.offline();
        add(voucher, "9876543212");
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(2000);
        assertEquals(1, listed(voucher));
        assertTrue(voucher.findViewById(R.id.btnAdd).isShown());
    }

    @Test
    public void wrongLengthAndRepeatedNumbersAreRefused() throws Exception {
        AppHost.start();
        logIn("9000000034");
        FreeGiftVoucherActivity voucher = open();

        // The number must have the country's phone size (10 digits for the login's country).
        add(voucher, "987654321");
        assertEquals("Please enter valid mobile number...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listed(voucher));

        add(voucher, "9876543211");
        // The second add of the same number is refused with the backend's message, leaving one
        // row.
        add(voucher, "9876543211");
        assertEquals("That number already has your gift", ShadowToast.getTextOfLatestToast());
        assertEquals(1, listed(voucher));
        assertTrue(voucher.findViewById(R.id.btnAdd).isShown());
    }

    @Test
    public void pickedContactsAreAddedTogether() throws Exception {
        AppHost.start();
        logIn("9000000035");
        FreeGiftVoucherActivity voucher = open();
        // What the contact picker hands back for two picked contacts (one without a number).
        ArrayList<ContactResult> picked = new ArrayList<>();
        // The first number has a country prefix, a space and a dash. It is still accepted, since
        // two rows result while the contact without any number is skipped.
        picked.add(new ContactResult("1", "Asha", null, Arrays.asList(new ContactResult.PhoneNumber("Mobile", "+91 98765-00001"))));
        picked.add(new ContactResult("2", "Office", null, new ArrayList<>()));
        picked.add(new ContactResult("3", "Ravi", null, Arrays.asList(new ContactResult.PhoneNumber("Mobile", "9776500002"))));
        // onActivityResult is called directly with request code 1234 and the picker's
        // extra_result_selection list, as if the picker had returned.
        voucher.onActivityResult(1234, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", picked));
        AppHost.run(2000);
        assertEquals(2, listed(voucher));
    }
}
