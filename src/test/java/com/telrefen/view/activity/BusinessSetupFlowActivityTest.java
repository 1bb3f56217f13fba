/*
 * Runs BusinessSetupFlowActivity from three entry points: no extras as from the splash, category
 * extras, and through BusinessActivity and BusinessTypeActivity. The tests follow it through the
 * name and mobile checks, the logo bottom sheet and the design list to the saved business. logIn
 * and logInWithCategory create the account and business with ApiService calls and copy the replies
 * into PrefsUtils. BusinessSetupActivityTest also builds on logInWithCategory. layOut gives
 * RecyclerViews a size so their rows exist to click.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J07: the new business setup flow, from the business name through a suggested logo and designs to the saved frame. */
@RunWith(RobolectricTestRunner.class)
public class BusinessSetupFlowActivityTest {

    /**
     * Pairs alternate key and value: json("mobile", "98", "country_id", "1") gives
     * {"mobile":"98","country_id":"1"}. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key, and a repeated key keeps its last value.
     */
    static RequestBody json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return RequestBody.create(o.toString(), MediaType.get("application/json; charset=utf-8"));
    }

    /** Logs in with the OTP the stand-in sent, through the login job's own calls, and stores what VerifyActivity stores from the reply. */
    static PrefsUtils logIn(String mobile) throws Exception {
        ApiService api = ApiService.Companion.getInstance();
        // The reply to sendOtp is not read. The OTP is fetched from BackendServer only after this
        // call.
        api.sendOtp("", "android", "4.01", json("mobile", mobile, "country_id", "1")).execute();
        JsonObject login = api.verifyOtp("", "android", "4.01", json("mobile", mobile, "otp", BackendServer.state().otp(mobile)))
                .execute().body().getData();
        // Each key is copied from the login reply. A reply missing any of them fails with a
        // NullPointerException at getAsString.
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        prefs.setUserToken(login.get("token").getAsString());
        prefs.setMobile(mobile);
        prefs.setIsBusinessType(login.get("is_business_type").getAsString());
        prefs.setIsTrialUsed(login.get("is_trial_used").getAsString());
        prefs.setUserType(login.get("userType").getAsString());
        prefs.setBusinessCategoryId(login.get("business_type_id").getAsString());
        prefs.setBusinessId(login.get("business_id").getAsString());
        prefs.setCountryIso(login.get("country_iso").getAsString());
        prefs.setCountryCode(login.get("country_code").getAsString());
        prefs.setPhoneSize(login.get("phone_size").getAsString());
        // The selected country is fixed to "1", the country_id sent with the OTP request.
        prefs.setSelectedCountryId("1");
        prefs.setUserId(login.get("user_id").getAsString());
        prefs.setIsBusinessSetup(login.get("is_business_setup").getAsString());
        prefs.setIsBusinessSubscribe(login.get("is_subscribe").getAsString());
        prefs.setIsPreferredLan("Y");
        prefs.setSetupBusinessFlow(login.get("business_setup_flow").getAsString());
        return prefs;
    }

    /** Logs in and registers a business category as BusinessTypeViewModel does, with the prefs it stores; returns the business id. */
    static String logInWithCategory(String mobile) throws Exception {
        PrefsUtils prefs = logIn(mobile);
        // The business is registered with category 11, subcategory 11 and city 1.
        JsonObject business = ApiService.Companion.getInstance().registerBusiness(prefs.getUserToken(), "", "android", "4.01",
                json("business_type_id", "11", "sub_category_id", "11", "city_id", "1")).execute().body().getData();
        // The category set up here overrides what the login reply stored. The business id and
        // place names are then taken from the registration reply.
        prefs.setIsBusinessType("Y");
        prefs.setBusinessCategoryId("11");
        prefs.setBusinessId(business.get("business_id").getAsString());
        prefs.setCityId(business.get("city_id").getAsString());
        prefs.setCityNameUser(business.get("city_name").getAsString());
        prefs.setDistName(business.get("dist_name").getAsString());
        prefs.setStateName(business.get("state_name").getAsString());
        prefs.setSortStateName(business.get("sort_state_name").getAsString());
        prefs.setCountryName(business.get("country_name").getAsString());
        prefs.setSortCountryName(business.get("sort_country_name").getAsString());
        // The id is also stored in prefs above; returning it lets callers query the business
        // directly.
        return business.get("business_id").getAsString();
    }

    /** Opens the form as the splash does (no extras), types a name and the given mobile and taps Next. */
    private static BusinessSetupFlowActivity nameAndMobileSent(String mobile) throws Exception {
        // Built without an intent, so the screen gets no extras and works from prefs alone.
        BusinessSetupFlowActivity activity = Robolectric.buildActivity(BusinessSetupFlowActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etBusinessName)).setText("Asha Stores");
        ((EditText) activity.findViewById(R.id.etBusinessMobile)).setText(mobile);
        activity.findViewById(R.id.txtNext).performClick();
        // The wait lets the Next step finish before callers look for the logo sheet.
        AppHost.run(2000);
        return activity;
    }

    /**
     * Returns the most recent toast. If this tap shows none, the text of an earlier toast comes
     * back, so each check must produce its own message.
     */
    private static String toastAfterNext(BusinessSetupFlowActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.txtNext).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** As the splash starts it for a user whose category is chosen (flow 1): no extras, the business from prefs. */
    @Test
    public void nameLogoAndDesignSaveTheBusiness() throws Exception {
        AppHost.start();
        String businessId = logInWithCategory("9711100001");
        BusinessSetupFlowActivity activity = nameAndMobileSent("9711100001");

        // no logo yet: the suggestions made from the name, one picked, go on to the designs
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView logos = sheet.findViewById(R.id.rvLogo);
        assertTrue(logos.getAdapter().getItemCount() > 0);
        // The sheet's list gets a size first so child 0 exists to be tapped.
        layOut(logos).getChildAt(0).performClick();
        AppHost.run(2000);
        // Picking a logo dismisses the sheet and moves on to the designs.
        assertFalse(sheet.isShowing());

        RecyclerView designs = activity.findViewById(R.id.rvOptions);
        assertTrue(designs.getAdapter().getItemCount() > 0);
        assertTrue("the designs show in place of the form", designs.isShown());
        // The first design's select icon is tapped before Finish.
        layOut(designs).getChildAt(0).findViewById(R.id.imgSelect).performClick();
        activity.findViewById(R.id.txtFinish).performClick();
        AppHost.run(2000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateImageActivity.class.getName(), next.getComponent().getClassName());
        // Finishing opens CreateImageActivity, marked as coming from "Business Details".
        assertEquals("Business Details", next.getStringExtra("previousScreen"));
        PrefsUtils prefs = new PrefsUtils(activity);
        assertEquals("Asha Stores", prefs.getBusinessName());
        JsonObject saved = ApiService.Companion.getInstance().getBusinessDetails(prefs.getUserToken(), "", "android", "4.01", businessId, "")
                .execute().body().getData();
        assertEquals("Asha Stores", saved.get("business_name").getAsString());
        assertEquals("Y", saved.get("is_business_setup").getAsString());
        // The saved business carries a non-empty frame selection.
        assertFalse(saved.get("selected_frames").getAsString().isEmpty());
    }

    /** A stored phone size left empty counts as 10 digits, as the form's input limit does: Next goes on to the logos. */
    @Test
    public void anEmptyPhoneSizeTakesTenDigits() throws Exception {
        AppHost.start();
        logInWithCategory("9711100005");
        // The phone size is cleared after login, so the form must fall back to its own length
        // rule.
        new PrefsUtils(RuntimeEnvironment.getApplication()).setPhoneSize("");
        BusinessSetupFlowActivity activity = nameAndMobileSent("9711100005");
        // The logo sheet shows that Next accepted the 10-digit mobile.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    /** The editor's JSON for a design picked after the first is saved in that design's own entry, once. */
    @Test
    public void aLaterDesignsJsonIsSavedOnce() throws Exception {
        AppHost.start();
        String businessId = logInWithCategory("9711100006");
        BusinessSetupFlowActivity activity = nameAndMobileSent("9711100006");
        layOut(((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rvLogo)).getChildAt(0).performClick();
        AppHost.run(2000);

        // The second design, not the first, is picked.
        layOut(activity.findViewById(R.id.rvOptions)).getChildAt(1).findViewById(R.id.imgSelect).performClick();
        // The inner interface is created on this activity and called directly with the JSON and
        // frame id "2", as the page would call it.
        activity.new MyJavascriptInterface().jsonLoaded("{\"v\":2}", "2"); // as the editor answers for frame 2
        activity.findViewById(R.id.txtFinish).performClick();
        AppHost.run(2000);

        PrefsUtils prefs = new PrefsUtils(activity);
        String sent = ApiService.Companion.getInstance().getBusinessDetails(prefs.getUserToken(), "", "android", "4.01", businessId, "")
                .execute().body().getData().get("frame_json_array").getAsString();
        // frame_json_array is stored as a string holding a JSON array, so it is parsed before
        // counting.
        com.google.gson.JsonArray frames = com.google.gson.JsonParser.parseString(sent).getAsJsonArray();
        int entries = 0;
        for (com.google.gson.JsonElement f : frames) {
            if (f.getAsJsonObject().get("frame_id").getAsString().equals("2")) {
                entries++;
                assertEquals("{\"v\":2}", f.getAsJsonObject().get("frame_json").getAsString());
            }
        }
        // Exactly one entry for frame 2, holding the given JSON, so that JSON was neither dropped
        // nor added twice.
        assertEquals(1, entries);
    }

    /** As BusinessTypeActivity starts it to add a business: the form's checks in order, then the city picked by search. */
    @Test
    public void detailsAreCheckedAndTheCityComesFromTheSearch() throws Exception {
        AppHost.start();
        logInWithCategory("9711100002");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BusinessSetupFlowActivity.class)
                .putExtra("businessTypeId", "11").putExtra("from", "business");
        BusinessSetupFlowActivity activity = Robolectric.buildActivity(BusinessSetupFlowActivity.class, start).setup().get();
        assertEquals("9711100002", ((EditText) activity.findViewById(R.id.etBusinessMobile)).getText().toString());
        // This entry shows the city row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linCity).getVisibility());

        // A two-letter name fails first. Each later check is reached only after the earlier field
        // is set valid.
        assertEquals("Please provide valid business name", toastAfterNext(activity, R.id.etBusinessName, "As"));
        ((EditText) activity.findViewById(R.id.etBusinessName)).setText("Asha Stores");
        assertEquals("Please enter valid mobile number...", toastAfterNext(activity, R.id.etBusinessMobile, "98111"));
        ((EditText) activity.findViewById(R.id.etBusinessMobile)).setText("9711100002");
        // The second mobile may be empty but not the wrong length, so it is cleared after this
        // check.
        assertEquals("Please enter valid mobile number...", toastAfterNext(activity, R.id.etBusinessMobileTwo, "12345"));
        ((EditText) activity.findViewById(R.id.etBusinessMobileTwo)).setText("");
        // The email check runs last, after both mobiles pass.
        assertEquals("Please enter valid email address...", toastAfterNext(activity, R.id.etBusinessEmail, "asha@"));

        activity.findViewById(R.id.txtCity).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(CitySearchActivity.class.getName(), search.getComponent().getClassName());
        CitySearchActivity cities = Robolectric.buildActivity(CitySearchActivity.class, search).setup().get();
        ((EditText) cities.findViewById(R.id.etCity)).setText("Sur");
        // The wait covers the city search for "Sur", which returns a single match.
        AppHost.run(1500);
        RecyclerView list = cities.findViewById(R.id.rvCity);
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list).getChildAt(0).performClick();
        // Picking a city finishes the search screen with its result.
        assertTrue(cities.isFinishing());
        // The search's own code and intent are handed back, as the system would.
        shadowOf(activity).receiveResult(search, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The city label reads city, district, state and country, joined by commas.
        assertEquals("Surat, Surat, Gujarat, India", ((TextView) activity.findViewById(R.id.txtCity)).getText().toString());
    }

    /**
     * The width is exactly 1080 and the height at most 1920, then the list is laid out at 1080 by
     * 1920. getChildAt then sees the rows on screen; indexes count visible children, not adapter
     * positions. The same list is returned for chaining.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** As My Businesses starts it through the category list: the added business stands beside the first; past the free limit no third is offered. */
    @Test
    public void addedBusinessKeepsTheFirstAndTheLimitHolds() throws Exception {
        AppHost.start();
        String first = logInWithCategory("9711100003");
        BusinessActivity businesses = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        AppHost.run(1500);
        businesses.findViewById(R.id.btnAddBusiness).performClick();
        // The category screen is built from the intent My Businesses started on Add.
        BusinessTypeActivity types = Robolectric.buildActivity(BusinessTypeActivity.class, shadowOf(businesses).getNextStartedActivity()).setup().get();
        AppHost.run(1000);
        BusinessTypeActivityTest.row(types.findViewById(R.id.rvBusinessTypes), 3).itemView.performClick();
        BusinessSetupFlowActivity activity = Robolectric.buildActivity(BusinessSetupFlowActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.etBusinessName)).setText("Ravi Traders");
        // Only the name is typed; the mobile field is left as the screen opened it.
        activity.findViewById(R.id.txtNext).performClick();
        AppHost.run(2000);
        layOut(((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rvLogo)).getChildAt(0).performClick();
        // The business is already saved once a logo is picked, before any design.
        AppHost.run(2000);

        PrefsUtils prefs = new PrefsUtils(activity);
        com.google.gson.JsonArray list = ApiService.Companion.getInstance().getBusinessList(prefs.getUserToken(), "", "android", "4.01")
                .execute().body().getData().getAsJsonArray("business_list");
        assertEquals(2, list.size());
        // The first business keeps its id and its empty name; adding one does not replace it.
        assertEquals(first, list.get(0).getAsJsonObject().get("business_id").getAsString());
        assertEquals("", list.get(0).getAsJsonObject().get("business_name").getAsString());
        assertEquals("Ravi Traders", list.get(1).getAsJsonObject().get("business_name").getAsString());

        BusinessActivity again = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        AppHost.run(1500);
        again.findViewById(R.id.btnAddBusiness).performClick();
        // On the third Add nothing is started, and the dialog below gives the reason.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertEquals("You reached maximum free business limit, Sorry, You cannot add more free business.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** With more default frames than a page holds, reaching the end of the list loads the next page into it. */
    @Test
    public void theEndOfTheFrameListLoadsTheNextPage() throws Exception {
        AppHost.start();
        String businessId = logInWithCategory("9711100004");
        String token = new PrefsUtils(RuntimeEnvironment.getApplication()).getUserToken();
        // Seven saved frames plus four existing ones make 11. A page holds 10, so there are two
        // pages.
        for (int i = 0; i < 7; i++) { // with the 4 seed frames, 11: two pages of 10
            ApiService.Companion.getInstance().saveCustomFrame(token, "", "android", "4.01", new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("business_id", businessId).build()).execute();
        }
        BusinessSetupFlowActivity activity = nameAndMobileSent("9711100004");
        layOut(((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rvLogo)).getChildAt(0).performClick();
        AppHost.run(2000);

        RecyclerView designs = activity.findViewById(R.id.rvOptions);
        // The first page loads 10 designs.
        assertEquals(10, designs.getAdapter().getItemCount());
        // Laying out the list brings its end into view, which requests the next page.
        layOut(designs);
        AppHost.run(2000);
        // The eleventh design is appended to the same list.
        assertEquals(11, designs.getAdapter().getItemCount());
        assertTrue("the designs stay in place of the form", designs.isShown());
    }
}
