/*
 * Tests the business list screen, its Business fragment twin, and the business categories screen,
 * against the local backend. loginWithBusiness logs in by OTP, registers a business of type id 11,
 * posts its details, and writes the prefs that the login, business-type and home screens write. It
 * returns the business id, which the list test expects the plans button to pass on. Each test
 * calls AppHost.start first and logs in with a different mobile number.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.frag.Business;
import com.telrefen.view.model.ResponseModel;
import com.telrefen.view.model.VerifyOTPDataModel;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J25: the user's businesses listed from the stand-in's reply; a row opens the plans and the member screen. */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    /**
     * Logs a user in and registers a business with the calls the login and business-type screens make,
     * storing what VerifyActivity, BusinessTypeViewModel and the home feed store from the replies; returns the business id.
     */
    public static String loginWithBusiness(String mobile, String businessName) throws Exception {
        ApiService api = ApiService.Companion.getInstance();
        MediaType json = MediaType.get("application/json; charset=utf-8");
        // This older OkHttp create overload takes the media type first, and the body adds a
        // country_id of "1".
        api.sendOtp("", "android", "4.01", RequestBody.create(json, "{\"mobile\":\"" + mobile + "\",\"country_id\":\"1\"}")).execute();
        String otp = BackendServer.state().otp(mobile);
        ResponseModel verified = api.verifyOtp("", "android", "4.01",
                RequestBody.create(json, "{\"mobile\":\"" + mobile + "\",\"otp\":\"" + otp + "\",\"device_type\":\"android\"}")).execute().body();
        // The reply's data object is turned back into text and re-parsed by Gson into the typed
        // login model.
        VerifyOTPDataModel model = new Gson().fromJson(verified.getData().toString(), VerifyOTPDataModel.class);
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        prefs.setUserToken(model.getToken());
        prefs.setMobile(mobile);
        prefs.setUserId(model.getUser_id());
        prefs.setIsTrialUsed(model.is_trial_used());
        prefs.setUserType(model.getUserType());
        prefs.setCountryCode(model.getCountry_code());
        prefs.setCountryIso(model.getCountry_iso());
        prefs.setPhoneSize(model.getPhone_size());
        // These two are fixed values rather than reply fields: country "1" matches the country_id
        // sent, and preferred language is set to "Y".
        prefs.setSelectedCountryId("1");
        prefs.setIsPreferredLan("Y");
        prefs.setIsBusinessSubscribe(model.is_subscribe());
        prefs.setSetupBusinessFlow(model.getBusiness_setup_flow());
        // Registers business type 11 in city 1 with sub-category 11. The reply supplies
        // business_id, city_id and business_type_name, all read below.
        JsonObject business = api.registerBusiness(model.getToken(), "", "android", "4.01", RequestBody.create(json,
                "{\"business_type_id\":\"11\",\"city_id\":\"1\",\"sub_category_id\":\"11\"}")).execute().body().getData();
        String businessId = business.get("business_id").getAsString();
        prefs.setIsBusinessType("Y");
        // The stored category id matches the sub_category_id that was sent.
        prefs.setBusinessCategoryId("11");
        prefs.setBusinessId(businessId);
        prefs.setCityId(business.get("city_id").getAsString());
        // The name is posted as company_name, and this call's reply is not checked.
        api.addBusinessDetailsNoFrame(model.getToken(), "", "android", "4.01", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("business_id", businessId).addFormDataPart("company_name", businessName)
                .addFormDataPart("mobile", mobile).build()).execute();
        prefs.setIsBusinessSetup("Y");
        // what the home feed stores from the first business of the list
        prefs.setBusinessName(businessName);
        // The type name from the registration reply is stored as the business category.
        prefs.setBusinessCategory(business.get("business_type_name").getAsString());
        return businessId;
    }

    @Test
    public void listsBusinessesAndOpensPlans() throws Exception {
        AppHost.start();
        String businessId = loginWithBusiness("9876500001", "Asha Stores");
        BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        AppHost.run(2000);

        RecyclerView list = activity.findViewById(R.id.rvMyBusiness);
        assertNotNull(list.getAdapter());
        // The new user has exactly one business.
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list creates row 0, so its view holder is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Asha Stores", ((TextView) row.itemView.findViewById(R.id.txtBusinessName)).getText().toString());

        // The plans button must start PackageActivity with the returned id in the businessId
        // extra.
        row.itemView.findViewById(R.id.btnSelectPlan).performClick();
        Intent plans = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(businessId, plans.getStringExtra("businessId"));
    }

    /** The business categories screen (from the Account tab) lists the categories of the business's own type. */
    @Test
    public void categoriesAreThoseOfTheBusinessType() throws Exception {
        AppHost.start();
        loginWithBusiness("9876500101", "Asha Stores");
        // Reads the categories for the business type stored by the login helper.
        MyBusinessCatActivity categories = Robolectric.buildActivity(MyBusinessCatActivity.class).setup().get();
        AppHost.run(1500);
        // Grocery's type, Shop, has two: Grocery and Clothing.
        assertEquals(2, ((RecyclerView) categories.findViewById(R.id.rvMyBusinessCat)).getAdapter().getItemCount());
    }

    /** The business list's fragment twin lists the user's businesses too. */
    @Test
    public void fragmentListsBusinesses() throws Exception {
        AppHost.start();
        loginWithBusiness("9876500201", "Asha Stores");
        BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        Business business = new Business();
        // commitNow adds the fragment synchronously, so its view exists and its request is under
        // way before the host runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, business).commitNow();
        AppHost.run(2000);
        // requireView throws if the fragment has no view, which would fail the test before any
        // adapter check.
        RecyclerView list = business.requireView().findViewById(R.id.rvMyBusiness);
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
