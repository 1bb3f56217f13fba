/*
 * Tests the main tab shell for a user whose login and business setup go through the app's
 * ApiService directly instead of the screens. logIn chains the calls in the order the backend
 * needs: OTP, verify, business type and business details with the first token. It then logs in a
 * second time so the verify reply carries the set-up business, and copies each field into
 * PrefsUtils. The tests build MainActivity, advance AppHost's clock, and check which fragment
 * holds R.id.ltContainer at start and after tab clicks.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.frag.Account;
import com.telrefen.view.frag.BrandFeed;
import com.telrefen.view.frag.BusinessFrg;
import com.telrefen.view.frag.Downloads;
import com.telrefen.view.frag.Home;
import com.telrefen.view.frag.PersonalFrg;
import com.telrefen.view.model.ResponseModel;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;

/** J10: the tab shell opens Home (with the business feed) for a logged-in user and swaps the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs the call synchronously on the test thread and fails with the server's message unless
     * the status is 1. A reply without a body makes body() null, and the test then stops on a
     * NullPointerException.
     */
    private static JsonObject data(Call<ResponseModel> call) throws Exception {
        ResponseModel reply = call.execute().body();
        assertEquals(reply.getMessage(), 1, reply.getStatus());
        return reply.getData();
    }

    /**
     * Arguments alternate key and value: json("a", "b", "c", "d") gives {"a":"b","c":"d"}. An odd
     * count throws ArrayIndexOutOfBoundsException on the last key, and every value is sent as a
     * string.
     */
    private static RequestBody json(String... pairs) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put(pairs[i], pairs[i + 1]);
        }
        return RequestBody.create(o.toString(), MediaType.get("application/json; charset=utf-8"));
    }

    /**
     * A user logged in with a set-up business: the login and setup calls of the app's ApiService answered by the
     * stand-in (OTP, verify, business type, business details), then a second OTP login whose reply is written to
     * prefs as VerifyActivity writes it. Returns that reply.
     */
    public static JsonObject logIn(String mobile) throws Exception {
        ApiService api = ApiService.Companion.getInstance();
        // The "", "android" and "4.01" arguments are passed the same way in every call here.
        data(api.sendOtp("", "android", "4.01", json("mobile", mobile)));
        // The first verify yields the token that the two setup calls need.
        String token = data(api.verifyOtp("", "android", "4.01", json("mobile", mobile, "otp", BackendServer.state().otp(mobile))))
                .get("token").getAsString();
        // Both setup calls take that token, so they can only follow the first verify.
        data(api.registerBusiness(token, "", "android", "4.01", json("business_type_id", "1")));
        data(api.addBusinessDetailsFlowSix(token, "", "android", "4.01", json("name", "Sharma Store", "mobile", mobile)));
        // The second login's reply is the one stored, so it reflects the business set up in
        // between; the test checks that its is_business_setup is "Y".
        data(api.sendOtp("", "android", "4.01", json("mobile", mobile)));
        JsonObject m = data(api.verifyOtp("", "android", "4.01", json("mobile", mobile, "otp", BackendServer.state().otp(mobile))));
        // Each key is read with get(...).getAsString(), so a reply missing any of these keys stops
        // the helper with a NullPointerException.
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        prefs.setUserToken(m.get("token").getAsString());
        prefs.setMobile(mobile);
        prefs.setIsBusinessType(m.get("is_business_type").getAsString());
        prefs.setIsTrialUsed(m.get("is_trial_used").getAsString());
        prefs.setUserType(m.get("userType").getAsString());
        prefs.setBusinessCategoryId(m.get("business_type_id").getAsString());
        prefs.setBusinessId(m.get("business_id").getAsString());
        prefs.setCountryIso(m.get("country_iso").getAsString());
        prefs.setCountryCode(m.get("country_code").getAsString());
        prefs.setPhoneSize(m.get("phone_size").getAsString());
        prefs.setUserId(m.get("user_id").getAsString());
        prefs.setIsBusinessSetup(m.get("is_business_setup").getAsString());
        prefs.setBusinessSetupOfferImage(m.get("business_setup_offer_image").getAsString());
        prefs.setIsBusinessSubscribe(m.get("is_subscribe").getAsString());
        prefs.setIsPreferredLan(m.get("is_lng_pref").getAsString());
        prefs.setSetupBusinessFlow(m.get("business_setup_flow").getAsString());
        return m;
    }

    /**
     * The fragment the activity currently shows in its container.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.ltContainer);
    }

    @Test
    public void opensHomeAndSwapsTabs() throws Exception {
        // The backend must run before logIn, which makes real HTTP calls.
        AppHost.start();
        // The home feed's banners bounce without end: frames then come with the clock, as on a device.
        AppHost.pauseFrames();
        JsonObject login = logIn("9876500010");
        assertEquals("Y", login.get("is_business_setup").getAsString());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // These are the flags the intro screen's skip path starts home with.
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Home's child fragment is checked only after this run.
        AppHost.run(1500);

        Home home = (Home) shown(main);
        // Home nests its own fragment in a container with the same id, so Home's child fragment
        // manager is asked rather than the activity's.
        assertTrue(home.getChildFragmentManager().findFragmentById(R.id.ltContainer) instanceof BusinessFrg);
        home.getView().findViewById(R.id.linPersonal).performClick();
        AppHost.run(500);
        assertTrue(home.getChildFragmentManager().findFragmentById(R.id.ltContainer) instanceof PersonalFrg);

        main.findViewById(R.id.linTabAccount).performClick();
        AppHost.run(500);
        assertTrue(shown(main) instanceof Account);
        // After the account tab is clicked, getSelectedTab reports 5.
        assertEquals(5, main.getSelectedTab());
        // The account page shows the mobile that logIn stored in prefs.
        assertEquals("9876500010", ((TextView) shown(main).getView().findViewById(R.id.txtMobile)).getText().toString());
        main.findViewById(R.id.linTabBrandFeed).performClick();
        AppHost.run(500);
        assertTrue(shown(main) instanceof BrandFeed);
    }

    @Test
    public void extrasChooseTheFirstTab() throws Exception {
        AppHost.start();
        // The home feed's banners bounce without end: frames then come with the clock, as on a device.
        AppHost.pauseFrames();
        // The reply is not used here; only the stored prefs matter.
        logIn("9776500011");
        // A "type" extra opens the shell on Downloads and passes the value on as a fragment
        // argument.
        Intent downloads = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "festival");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, downloads).setup().get();
        assertTrue(shown(main) instanceof Downloads);
        assertEquals("festival", shown(main).getArguments().getString("type"));

        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notification_track", "n42");
        // A second MainActivity is built. Its tracking extra lands in the static
        // MainActivity.notificationTrack, which is read without an instance.
        main = Robolectric.buildActivity(MainActivity.class, pushed).setup().get();
        // With only the tracking extra, the shell opens on Home.
        assertTrue(shown(main) instanceof Home);
        assertEquals("n42", MainActivity.notificationTrack);
    }
}
