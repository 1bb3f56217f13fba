/*
 * Drives AddBusinessDetailsActivity against the backend brought up by AppHost.start. withBusiness
 * logs a user in through the setup flow's helper, posts a business name and mobile through the
 * API, and mirrors into PrefsUtils what the setup flow stores. stored reads the saved details
 * back, so tests can check what the Save button actually sent. The tests cover prefilling then
 * saving edits, refusing malformed input without any write, and deleting a logo row from
 * LogoBusinessAdapter. Each test starts the host first, because the helpers make network calls at
 * once.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.adapter.LogoBusinessAdapter;
import com.telrefen.view.model.BusinessLogoModel;
import java.util.ArrayList;
import okhttp3.MultipartBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J24: the stored business details prefilled from the backend, edited and saved back. */
@RunWith(RobolectricTestRunner.class)
public class AddBusinessDetailsActivityTest {

    /** A logged-in user whose business setup saved this name (as the setup flow's details call does). */
    private static PrefsUtils withBusiness(String mobile, String name) throws Exception {
        // The business id returned by the setup helper goes into the details form, so later
        // details calls target that business.
        String businessId = BusinessSetupFlowActivityTest.logInWithCategory(mobile);
        PrefsUtils prefs = new PrefsUtils(org.robolectric.RuntimeEnvironment.getApplication());
        // The call runs synchronously with execute() and its reply is not checked. A failed post
        // only shows up later, as a prefilled name that does not match.
        ApiService.Companion.getInstance().addUpdateBusinessDetails(prefs.getUserToken(), "", "android", "4.01",
                new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("business_id", businessId)
                        .addFormDataPart("name", name).addFormDataPart("mobile", mobile).build()).execute();
        prefs.setBusinessName(name);
        // "Y" marks business setup as done, matching what the setup flow writes.
        prefs.setIsBusinessSetup("Y");
        return prefs;
    }

    /**
     * Reads the details for the token and business id stored in prefs. If the request is
     * unsuccessful, Retrofit's body() is null and the chain throws instead of returning anything.
     */
    private static JsonObject stored(PrefsUtils prefs) throws Exception {
        return ApiService.Companion.getInstance().getBusinessDetails(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId(), "")
                .execute().body().getData();
    }

    /**
     * Replaces a form field's text by its view id.
     */
    private static void set(AddBusinessDetailsActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** As the home feed opens it: no extras, the business from prefs. */
    @Test
    public void storedDetailsAreShownAndSavedBack() throws Exception {
        AppHost.start();
        PrefsUtils prefs = withBusiness("9811400001", "Asha Stores");
        // Built with no intent extras, so the screen takes the business from prefs.
        AddBusinessDetailsActivity activity = Robolectric.buildActivity(AddBusinessDetailsActivity.class).setup().get();
        // Running the host lets the details request finish before the prefilled fields are read.
        AppHost.run(1500);
        assertEquals("Asha Stores", ((EditText) activity.findViewById(R.id.etBusinessName)).getText().toString());
        assertEquals("9811400001", ((EditText) activity.findViewById(R.id.etBusinessMobile)).getText().toString());

        set(activity, R.id.etBusinessName, "Asha General Stores");
        set(activity, R.id.etBusinessEmail, "asha@example.com");
        set(activity, R.id.etBusinessAddress, "12 Relief Road, Ahmedabad");
        activity.findViewById(R.id.btnSave).performClick();
        // Running the host after the click lets the save request and its reply callback complete
        // before the toast and finishing state are checked.
        AppHost.run(1500);

        assertEquals("Thank you for update business details.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Reading back from the backend confirms that the edited name was stored under
        // company_name, along with the email and address.
        JsonObject saved = stored(prefs);
        assertEquals("Asha General Stores", saved.get("company_name").getAsString());
        assertEquals("asha@example.com", saved.get("email").getAsString());
        assertEquals("12 Relief Road, Ahmedabad", saved.get("address").getAsString());
    }

    /** The default mode's rules: the first name is required, filled mobiles and emails must be well formed; nothing is sent until then. */
    @Test
    public void invalidDetailsAreRefusedOnTheForm() throws Exception {
        AppHost.start();
        PrefsUtils prefs = withBusiness("9811400002", "Ravi Traders");
        AddBusinessDetailsActivity activity = Robolectric.buildActivity(AddBusinessDetailsActivity.class).setup().get();
        AppHost.run(1500);

        set(activity, R.id.etBusinessName, "");
        // With the name empty, the error lands on the name field first.
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Add Business Name", ((EditText) activity.findViewById(R.id.etBusinessName)).getError().toString());

        set(activity, R.id.etBusinessName, "Ravi Hardware");
        set(activity, R.id.etBusinessMobile, "98114");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.error_mobile), ((EditText) activity.findViewById(R.id.etBusinessMobile)).getError().toString());

        set(activity, R.id.etBusinessMobile, "9811400002");
        set(activity, R.id.etBusinessEmail, "ravi@");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.error_email), ((EditText) activity.findViewById(R.id.etBusinessEmail)).getError().toString());
        // Running the host after the refused clicks gives any stray request time to land. The
        // stored name still being the original proves that nothing was sent.
        AppHost.run(1000);

        assertFalse(activity.isFinishing());
        assertEquals("Ravi Traders", stored(prefs).get("company_name").getAsString());
    }

    /** Deleting one of two logos takes its row off the list, leaving the other logo and the add button. */
    @Test
    public void deletedLogoLeavesTheList() throws Exception {
        AppHost.start();
        withBusiness("9811400003", "Mira Foods");
        AddBusinessDetailsActivity activity = Robolectric.buildActivity(AddBusinessDetailsActivity.class).setup().get();
        ArrayList<BusinessLogoModel> logos = new ArrayList<>();
        // Three models: two logos with an empty flag, and one flagged "add" that stands for the
        // add-button row.
        for (String flag : new String[] {"", "", "add"}) {
            BusinessLogoModel logo = new BusinessLogoModel();
            logo.setFlag(flag);
            logos.add(logo);
        }
        // A standalone RecyclerView over the models, outside the activity's layout, so the
        // adapter's delete behaviour is tested on its own.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LogoBusinessAdapter(activity, logos));
        // measure(0, 0) passes UNSPECIFIED specs, and the 1080x1920 layout then creates the three
        // row views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Deletes the first logo's row.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // A second measure and layout pass is needed for the removal to show in the child views: 3
        // rows become 2.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
    }
}
