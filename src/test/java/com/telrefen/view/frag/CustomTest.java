/*
 * Robolectric tests of the Custom tab in MainActivity, each starting with AppHost.start. logIn and
 * logInWithBusiness make the app's API calls and drive VerifyActivity so a logged-in user is left
 * in PrefsUtils. customTab opens MainActivity on tab position 1, and categories lays out its list
 * so rows can be clicked. The first test follows View all to CustomTemplateActivity and then the
 * first template to CreateCustomTemplateImageActivity, checking the extras at each step. The
 * second leaves the business unnamed and checks that both View all and the template preview lead
 * to BusinessSetupFlowActivity.
 */
package com.telrefen.view.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mukesh.OtpView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.activity.MainActivity;
import com.telrefen.view.activity.VerifyActivity;
import com.telrefen.view.activity.BusinessSetupFlowActivity;
import com.telrefen.view.activity.CreateCustomTemplateImageActivity;
import com.telrefen.view.activity.CustomTemplateActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J14: the Custom tab lists the template categories from the backend and opens a category's templates. */
@RunWith(RobolectricTestRunner.class)
public class CustomTest {

    /**
     * The login job's calls: sendOtp as LoginActivity sends it, then the OTP typed on VerifyActivity (started with the
     * extras LoginActivity puts in), which verifies it and stores what the reply carries.
     */
    public static void logIn(String mobile) throws Exception {
        // The mobile goes into the JSON text exactly as given, so callers pass plain digits. The
        // country id "2" has to match the selectedCountryId extra given to VerifyActivity below.
        RequestBody otpRequest = RequestBody.create("{\"mobile\":\"" + mobile + "\",\"country_id\":\"2\"}",
                MediaType.get("application/json; charset=utf-8"));
        // execute() runs the call on the test thread and its reply is not read. The call only has
        // to reach the backend, so that an OTP exists for this number when the OtpView is filled.
        ApiService.Companion.getInstance().sendOtp("", "android", "4.01", otpRequest).execute();
        Intent verifyIntent = new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class)
                .putExtra("mobile", mobile).putExtra("selectedCountryId", "2").putExtra("selectedCountryCode", "+1");
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, verifyIntent).setup().get();
        ((OtpView) verify.findViewById(R.id.otpView)).setText(BackendServer.state().otp(mobile));
        // This gives the verify call's reply time to be handled before the helper returns and
        // callers read PrefsUtils.
        AppHost.run(1000);
        // The activity that VerifyActivity starts after login is dropped here. Otherwise a later
        // getNextStartedActivity would return it instead of the one the test checks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * A logged-in user with a named business: logs in, creates the business through the app's createBusiness call,
     * logs in again so VerifyActivity stores the business it now has, and keeps the name as the setup flow keeps it.
     */
    public static PrefsUtils logInWithBusiness(String mobile, String businessName) throws Exception {
        // AppHost.start comes first because logIn sends its requests straight away.
        AppHost.start();
        logIn(mobile);
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", businessName).addFormDataPart("business_type_id", "11").build();
        // The user token comes from the first login. Without it createBusiness has no user to
        // attach the business to. The business_type_id is sent as a fixed value.
        ApiService.Companion.getInstance().createBusiness(prefs.getUserToken(), "", "android", "4.01", body).execute();
        logIn(mobile);
        prefs.setBusinessName(businessName);
        return prefs;
    }

    /**
     * selected_tab_position 1 opens MainActivity on the Custom tab. The run after setup lets the
     * category request finish before callers read the list.
     */
    private static MainActivity customTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selected_tab_position", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHost.run(2000);
        return main;
    }

    /**
     * A RecyclerView makes no view holders until it is measured and laid out. After the 1080x1920
     * layout, findViewHolderForAdapterPosition(0) returns the first row instead of null.
     */
    private static RecyclerView categories(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.rvCustom);
        assertTrue("the categories show on the tab", rv.isShown());
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The category screen's Intent as the Custom tab's View all hands it on (logged-in user with a named business). */
    public static Intent categoryIntent() throws Exception {
        MainActivity main = customTab();
        RecyclerView rv = categories(main);
        // The backend data gives exactly one category, so position 0 is the "Offers" row checked
        // next.
        assertEquals(1, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        assertEquals("Offers", ((TextView) row.itemView.findViewById(R.id.txtRowHome)).getText().toString());
        row.itemView.findViewById(R.id.txtViewAllRowHome).performClick();
        // getNextStartedActivity removes the Intent it returns, so each started activity can be
        // read only once.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void viewAllOpensTheCategoryTemplates() throws Exception {
        // Each test uses its own mobile number, so its user and business are separate from those
        // of the other test.
        PrefsUtils prefs = logInWithBusiness("5550001401", "Rose Bakery");
        // A business id in prefs shows that the second login stored the business created by the
        // helper.
        assertNotNull(prefs.getBusinessId());
        Intent next = categoryIntent();
        assertEquals(CustomTemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("customTemplateCatId"));
        assertEquals("Offers", next.getStringExtra("catName"));
        assertNotNull(next.getStringExtra("sizeId"));
        // The width travels as a String extra, so it is compared with "1080" and not with a
        // number.
        assertEquals("1080", next.getStringExtra("width"));

        // The category screen lists the category's templates and opens the first in the template filler.
        CustomTemplateActivity templates = Robolectric.buildActivity(CustomTemplateActivity.class, next).setup().get();
        AppHost.run(2000);
        // The category has one template in the backend data. Clicking framePreview opens that
        // template, and the filler's extras carry its id "3001" and the same category id "1".
        assertEquals(1, ((RecyclerView) templates.findViewById(R.id.rvRecommended)).getAdapter().getItemCount());
        templates.findViewById(R.id.framePreview).performClick();
        Intent filler = shadowOf(templates).getNextStartedActivity();
        assertEquals(CreateCustomTemplateImageActivity.class.getName(), filler.getComponent().getClassName());
        assertEquals("3001", filler.getStringExtra("customTemplateId"));
        assertEquals("1", filler.getStringExtra("customTemplateCatId"));
        // The frame data must reach the filler as a Serializable extra; only its presence is
        // checked.
        assertNotNull(filler.getSerializableExtra("frameDataModel"));
    }

    /** Before the business is named, View all and the template preview send the user to business setup. */
    @Test
    public void unnamedBusinessIsSentToSetup() throws Exception {
        AppHost.start();
        // Only logIn runs here, with no createBusiness, so prefs hold no business name.
        logIn("5550001402");
        MainActivity main = customTab();
        // This is the same click that categoryIntent makes, but without a business name it must go
        // to business setup instead.
        categories(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtViewAllRowHome).performClick();
        assertEquals(BusinessSetupFlowActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // This Intent is built by hand because View all did not open the category screen here. Its
        // extras match the ones the first test saw View all pass on.
        Intent intent = new Intent(main, CustomTemplateActivity.class).putExtra("customTemplateCatId", "1").putExtra("catName", "Offers")
                .putExtra("width", "1080").putExtra("height", "1080").putExtra("sizeId", "2").putExtra("imageId", "")
                .putExtra("previousScreen", "Custom Content");
        CustomTemplateActivity templates = Robolectric.buildActivity(CustomTemplateActivity.class, intent).setup().get();
        AppHost.run(2000);
        // The backend refuses the list of a user with no business: the grid stays empty.
        assertNull(((RecyclerView) templates.findViewById(R.id.rvRecommended)).getAdapter());
        templates.findViewById(R.id.framePreview).performClick();
        // getLatestDialog returns the dialog shown most recently, which here is the sheet opened
        // by the preview click.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btnOk).performClick();
        Intent setup = shadowOf(templates).getNextStartedActivity();
        assertEquals(BusinessSetupFlowActivity.class.getName(), setup.getComponent().getClassName());
        // The from and catId extras tell business setup which screen sent the user and which
        // category they came from.
        assertEquals("customTemplate", setup.getStringExtra("from"));
        assertEquals("1", setup.getStringExtra("catId"));
        // Pressing OK both starts setup and closes the sheet.
        assertFalse(sheet.isShowing());
    }
}
