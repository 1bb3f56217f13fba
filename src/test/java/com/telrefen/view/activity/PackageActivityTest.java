/*
 * Drives plan purchase through Robolectric: a logged-in business opens the plans pager, picks the
 * second plan, and PaymentActivity is built from the Intent that click starts. checkoutSecondPlan
 * is the shared path for the first two tests, which then call PaymentActivity's checkout callbacks
 * directly and check which screen or toast follows. The GST tests open GstInvoiceActivity with the
 * extras a business row would pass. One of them switches AppHost offline and taps Retry to check
 * that both the GST number check and the invoice request finish once retried. Each test calls
 * AppHost.start first and logs in with its own mobile number.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.razorpay.PaymentData;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J28: a plan picked for a business goes to checkout; the checkout's answers decide what follows (the stand-in never takes a payment). */
@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {

    /** The plans screen as My Businesses opens it, then the payment screen for the second plan. */
    private static PaymentActivity checkoutSecondPlan(String mobile) throws Exception {
        // The business created at login is expected to be the row at adapter position 0 that is
        // clicked below.
        BusinessActivityTest.loginWithBusiness(mobile, "Asha Stores");
        BusinessActivity businesses = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        AppHost.run(1500);
        RecyclerView list = businesses.findViewById(R.id.rvMyBusiness);
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080x1920; without a layout, findViewHolderForAdapterPosition has no holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSelectPlan).performClick();
        // Pops the Intent that the Select Plan click started; its extras are what PackageActivity
        // is built with.
        Intent plans = shadowOf(businesses).getNextStartedActivity();

        PackageActivity packages = Robolectric.buildActivity(PackageActivity.class, plans).setup().get();
        AppHost.run(1500);
        ViewPager pager = packages.findViewById(R.id.vpPackage);
        // Exactly two plans are expected, so page index 1 is the second and last plan.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        AppHost.run(300);
        // the select button of the page shown
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        page.requireView().findViewById(R.id.btnSelectPackage).performClick();
        Intent pay = shadowOf(packages).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The second plan must arrive at checkout as packId "2" with packageType "default".
        assertEquals("2", pay.getStringExtra("packId"));
        assertEquals("default", pay.getStringExtra("packageType"));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        AppHost.run(1500);
        // The total is read as a string once loading is done; "1499" is the second plan's expected
        // price.
        assertEquals("1499", payment.getOrderTotal());
        return payment;
    }

    @Test
    public void cancelledCheckoutShowsFailedStatus() throws Exception {
        AppHost.start();
        PaymentActivity payment = checkoutSecondPlan("9876500028");
        // Pops whatever the payment screen started during setup, so the Intent read after the
        // callback is only the one the callback caused.
        shadowOf(payment).getNextStartedActivity();
        // The error text is JSON; its error.description must reach the status screen as the
        // trackingId extra, with paymentStatus "Failed".
        payment.onPaymentError(0, "{\"error\":{\"description\":\"Payment cancelled by user\"}}", null);
        AppHost.run(1000);
        Intent status = shadowOf(payment).getNextStartedActivity();
        assertEquals(PaymentStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("Failed", status.getStringExtra("paymentStatus"));
        assertEquals("Payment cancelled by user", status.getStringExtra("trackingId"));
    }

    @Test
    public void unverifiedPaymentIsNotTakenAsPaid() throws Exception {
        AppHost.start();
        PaymentActivity payment = checkoutSecondPlan("9876500128");
        shadowOf(payment).getNextStartedActivity();
        // what the checkout hands back for its order (its setters are the library's own)
        PaymentData data = new PaymentData();
        // setOrderId is reached through reflection and setAccessible, so the data carries the
        // order id this PaymentActivity created.
        java.lang.reflect.Method setOrderId = PaymentData.class.getDeclaredMethod("setOrderId", String.class);
        setOrderId.setAccessible(true);
        setOrderId.invoke(data, payment.getRazorPayOrderId());
        // A success callback alone must not open a success screen: no activity may start, and a
        // toast saying the payment has not been received is expected instead.
        payment.onPaymentSuccess("pay_test", data);
        AppHost.run(1000);
        assertNull("no success screen without a verified payment", shadowOf(payment).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("has not been received"));
    }

    /** The GST invoice form, as a business row with a plan opens it, sends the name typed there; the row then offers that name. */
    @Test
    public void gstInvoiceKeepsTheNameTheFormSent() throws Exception {
        AppHost.start();
        String businessId = BusinessActivityTest.loginWithBusiness("9876500228", "Asha Stores");
        // Empty GST extras start the form blank, as for a business with no saved GST details.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), GstInvoiceActivity.class).putExtra("businessId", businessId)
                .putExtra("gstBusinessName", "").putExtra("email", "").putExtra("GSTNo", "").putExtra("gstAddress", "")
                .putExtra("businessName", "Asha Stores").putExtra("address", "");
        GstInvoiceActivity invoice = Robolectric.buildActivity(GstInvoiceActivity.class, form).setup().get();
        ((EditText) invoice.findViewById(R.id.etBusinessName)).setText("Asha Retail Pvt Ltd");
        ((EditText) invoice.findViewById(R.id.etGSTIN)).setText("24ABCDE1234F1Z5");
        ((EditText) invoice.findViewById(R.id.etEmail)).setText("accounts@asha.example");
        ((EditText) invoice.findViewById(R.id.etAddress)).setText("12 Relief Road, Ahmedabad");
        // Submit raises a confirmation AlertDialog, and the request is sent only from its positive
        // button; the form finishes after the send.
        invoice.findViewById(R.id.btnSubmit).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1500);
        assertTrue(invoice.isFinishing());

        // A fresh My Businesses screen loads its rows again, so the name checked is the one stored
        // for the business rather than one held by the form.
        BusinessActivity businesses = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        AppHost.run(1500);
        com.telrefen.view.adapter.MyBusinessAdapter rows = (com.telrefen.view.adapter.MyBusinessAdapter) ((RecyclerView) businesses.findViewById(R.id.rvMyBusiness)).getAdapter();
        // The first row's GST company name must be the name typed into etBusinessName, not the
        // businessName extra.
        assertEquals("Asha Retail Pvt Ltd", rows.getBusinessList().get(0).getGst_company_name());
    }

    /** Offline, the GST number's check and then the invoice request go through once Retry is clicked with the backend back. */
    @Test
    public void gstCheckAndInvoiceSentOfflineGoThroughOnRetry() throws Exception {
        AppHost.start();
        String businessId = BusinessActivityTest.loginWithBusiness("9876500428", "Asha Stores");
        // With GST verification turned on, the form starts at btnVerifyGST; linOtherDetails is
        // checked below to be visible once that check succeeds.
        new PrefsUtils(RuntimeEnvironment.getApplication()).setIsGSTVerification("Y");
        Intent form = new Intent(RuntimeEnvironment.getApplication(), GstInvoiceActivity.class).putExtra("businessId", businessId)
                .putExtra("gstBusinessName", "").putExtra("email", "").putExtra("GSTNo", "").putExtra("gstAddress", "")
                .putExtra("businessName", "Asha Stores").putExtra("address", "");
        GstInvoiceActivity invoice = Robolectric.buildActivity(GstInvoiceActivity.class, form).setup().get();
        ((EditText) invoice.findViewById(R.id.etGSTIN)).setText("24ABCDE1234F1Z5");
        // Offline first, so the verify call fails and a retry is offered; AppHost.start before
        // tapRetry lets the retried call through.
        AppHost.offline();
        invoice.findViewById(R.id.btnVerifyGST).performClick();
        AppHost.run(1000);
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.linOtherDetails).getVisibility());

        ((EditText) invoice.findViewById(R.id.etEmail)).setText("accounts@asha.example");
        ((EditText) invoice.findViewById(R.id.etAddress)).setText("12 Relief Road, Ahmedabad");
        // The submit follows the same pattern: the failed send leaves the form open, and only the
        // retried send finishes it.
        AppHost.offline();
        invoice.findViewById(R.id.btnSubmit).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1000);
        assertFalse(invoice.isFinishing());
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        assertTrue(invoice.isFinishing());
    }
}
