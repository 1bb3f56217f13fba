/*
 * Exercises the social-media pack list and its enquiry form. The list test lays out the
 * RecyclerView by hand so row holders exist, then taps the first pack's enquiry button and builds
 * SocialMediaPackEnquiryActivity from the started intent. That form must prefill the login mobile,
 * send the filled details, show a thank-you toast and finish with RESULT_OK. The other tests load
 * the packs after a failed and then a succeeding retry, check that a short pack lists every line,
 * and step the form through its validation errors one field at a time.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J29: the social-media packs listed from the stand-in; an enquiry for one is checked, sent and answered. */
@RunWith(RobolectricTestRunner.class)
public class SocialMediaPackageActivityTest {

    /**
     * Sets the text directly, with no focus or key events; the cast fails if the id does not name
     * an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void enquiryForAPackIsSent() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500029", "Asha Stores");
        SocialMediaPackageActivity packs = Robolectric.buildActivity(SocialMediaPackageActivity.class).setup().get();
        AppHost.run(1500);
        RecyclerView list = packs.findViewById(R.id.rvSocialMediaPackage);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Measure and layout are run by hand because findViewHolderForAdapterPosition returns null
        // for rows that were never laid out; a 1080 by 1920 box leaves room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnEnquiry).performClick();
        // The enquiry is started for a result, and the test's last assert checks that it answers
        // with RESULT_OK.
        Intent open = shadowOf(packs).getNextStartedActivityForResult().intent;
        assertEquals(SocialMediaPackEnquiryActivity.class.getName(), open.getComponent().getClassName());

        SocialMediaPackEnquiryActivity enquiry = Robolectric.buildActivity(SocialMediaPackEnquiryActivity.class, open).setup().get();
        // The mobile field is prefilled from the login, so only the name, company and email are
        // typed.
        assertEquals("the login mobile is filled in", "9876500029", ((EditText) enquiry.findViewById(R.id.etMobile)).getText().toString());
        type(enquiry, R.id.etFullName, "Asha Patel");
        type(enquiry, R.id.etCompanyName, "Asha Stores");
        type(enquiry, R.id.etEmail, "asha@example.com");
        enquiry.findViewById(R.id.btnSendEnquiry).performClick();
        AppHost.run(1500);
        // The toast joins the typed full name with the prefilled mobile.
        assertEquals("Thank you Asha Patel, we will call you on 9876500029", ShadowToast.getTextOfLatestToast());
        assertTrue(enquiry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enquiry).getResultCode());
    }

    /** Offline, the packs come once a retry reaches the backend, even after a retry that failed as well. */
    @Test
    public void packsComeAfterASecondRetry() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500329", "Asha Stores");
        AppHost.offline();
        SocialMediaPackageActivity packs = Robolectric.buildActivity(SocialMediaPackageActivity.class).setup().get();
        AppHost.run(1500);
        // This first retry runs while the backend is still offline, so it fails again.
        AppHost.tapRetry();
        AppHost.run(1500);
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        RecyclerView list = packs.findViewById(R.id.rvSocialMediaPackage);
        // Checking the adapter for null first makes a list that never loaded fail the assert
        // instead of throwing.
        assertTrue(list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** A pack with fewer than four lines shows all of them on its card. */
    @Test
    public void packCardListsItsFewLines() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500229", "Asha Stores");
        SocialMediaPackageActivity packs = Robolectric.buildActivity(SocialMediaPackageActivity.class).setup().get();
        AppHost.run(1500);
        RecyclerView list = packs.findViewById(R.id.rvSocialMediaPackage);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView lines = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvContent);
        // The first pack has two lines, under four, so its card lists both.
        assertEquals(2, lines.getAdapter().getItemCount());
    }

    @Test
    public void enquiryFormRefusesIncompleteDetails() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500129", "Asha Stores");
        // The form is built straight from an intent carrying only packId, so no list screen is
        // needed to open it.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SocialMediaPackEnquiryActivity.class)
                .putExtra("packId", "1");
        SocialMediaPackEnquiryActivity enquiry = Robolectric.buildActivity(SocialMediaPackEnquiryActivity.class, open).setup().get();
        type(enquiry, R.id.etFullName, "Asha Patel");
        enquiry.findViewById(R.id.btnSendEnquiry).performClick();
        // Only the name is typed, so the first error lands on the company name. getError is turned
        // into a String so it can be compared with the resource text.
        assertEquals(enquiry.getString(R.string.error_enter_company_name), String.valueOf(((EditText) enquiry.findViewById(R.id.etCompanyName)).getError()));

        type(enquiry, R.id.etCompanyName, "Asha Stores");
        type(enquiry, R.id.etMobile, "98765");
        enquiry.findViewById(R.id.btnSendEnquiry).performClick();
        // With the company now filled, a five-digit mobile is the next field refused.
        assertEquals(enquiry.getString(R.string.error_mobile), String.valueOf(((EditText) enquiry.findViewById(R.id.etMobile)).getError()));

        type(enquiry, R.id.etMobile, "9876500129");
        type(enquiry, R.id.etEmail, "asha@");
        enquiry.findViewById(R.id.btnSendEnquiry).performClick();
        // An address with nothing after the @ is refused in turn, now that every earlier field
        // passes.
        assertEquals(enquiry.getString(R.string.error_email), String.valueOf(((EditText) enquiry.findViewById(R.id.etEmail)).getError()));
        // The screen is still not finishing after three refused presses, which shows each error
        // stopped the send.
        assertFalse("nothing is sent while a detail is wrong", enquiry.isFinishing());
    }
}
