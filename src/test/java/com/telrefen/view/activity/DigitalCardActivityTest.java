/*
 * Tests the digital card flow under Robolectric against the app's backend. Each test starts
 * AppHost and logs in through logInWithBusiness, which sends the OTP login and business
 * registration through ApiService and copies the answers into PrefsUtils. The screens built
 * afterwards (DigitalCardActivity, AddDigitalCardInfoActivity, DigitalCardDetailsActivity) read
 * that logged-in user and business id. The tests check the intents those screens start and the
 * card the backend returns afterwards. Screens are read only after AppHost.run, since their themes
 * and prefilled fields come from backend calls.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import android.webkit.WebView;
import okhttp3.MultipartBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J37: the digital card themes come from the backend; a theme opens the info form, whose save posts the card. */
@RunWith(RobolectricTestRunner.class)
public class DigitalCardActivityTest {

    /**
     * Builds a JSON request body from alternating key/value arguments: json("a", "1", "b", "2")
     * gives {"a":"1","b":"2"}. An odd number of arguments fails with
     * ArrayIndexOutOfBoundsException on the last key's missing value. A repeated key keeps the
     * later value, because addProperty replaces an existing member.
     */
    public static RequestBody json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        // The body is sent with a UTF-8 JSON media type, the same for every request built here.
        return RequestBody.create(o.toString(), MediaType.get("application/json; charset=utf-8"));
    }

    /**
     * Logs in with a mobile OTP and registers a business through the app's own backend calls, then writes the prefs
     * that VerifyActivity (after the verified OTP) and BusinessTypeViewModel.registerBusiness write; with a name, also
     * the business setup's save of that name.
     */
    public static JsonObject logInWithBusiness(String mobile, String businessName) throws Exception {
        ApiService api = ApiService.Companion.getInstance();
        // The response is discarded; what matters is that the OTP request has executed for this
        // number before its code is read from BackendServer.state() on the next line.
        api.sendOtp("", "android", "4.01", json("mobile", mobile, "country_id", "1")).execute();
        String otp = BackendServer.state().otp(mobile);
        // execute() is synchronous and body() is dereferenced directly, so a refused login ends
        // the test here with a NullPointerException rather than a later, less obvious failure.
        JsonObject login = api.verifyOtp("", "android", "4.01", json("mobile", mobile, "otp", otp)).execute().body().getData();
        // This token is passed as the first argument to every later authenticated call and is
        // stored in prefs below for the activities to use.
        String token = login.get("token").getAsString();
        // Business type 1 matches the category id "1" written to prefs below; sub_category_id is
        // sent empty.
        JsonObject business = api.registerBusiness(token, "", "android", "4.01", json("business_type_id", "1", "sub_category_id", ""))
                .execute().body().getData();
        // The prefs are written through the Robolectric application context, so activities built
        // later in the same test read these values.
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtils prefs = new PrefsUtils(app);
        prefs.setUserToken(token);
        prefs.setMobile(mobile);
        prefs.setUserId(login.get("user_id").getAsString());
        prefs.setUserType(login.get("userType").getAsString());
        prefs.setIsTrialUsed(login.get("is_trial_used").getAsString());
        prefs.setCountryIso(login.get("country_iso").getAsString());
        prefs.setCountryCode(login.get("country_code").getAsString());
        prefs.setPhoneSize(login.get("phone_size").getAsString());
        prefs.setIsBusinessSubscribe(login.get("is_subscribe").getAsString());
        // The business-type flag and category are fixed values, not taken from either response.
        prefs.setIsBusinessType("Y");
        prefs.setBusinessCategoryId("1");
        prefs.setBusinessId(business.get("business_id").getAsString());
        // With a null name the setup save is skipped and no business name is written to prefs.
        if (businessName != null) {
            // The setup flow's save, after which BusinessSetupFlowActivity stores the name.
            api.addBusinessDetailsForNewFlow(token, "", "android", "4.01", json("business_id", prefs.getBusinessId(),
                    "business_name", businessName, "mobile", mobile)).execute();
            prefs.setBusinessName(businessName);
        }
        // Returns the registration's data object; the callers in this class ignore it.
        return business;
    }

    @Test
    public void themeOpensFormWhoseSavePostsTheCard() throws Exception {
        // AppHost is started before the login, because logInWithBusiness calls the backend
        // straight away.
        AppHost.start();
        logInWithBusiness("9800000037", null);
        DigitalCardActivity list = Robolectric.buildActivity(DigitalCardActivity.class,
                new Intent().putExtra("previousScreen", "Brand Kit Screen")).setup().get();
        // The themes arrive from a backend call after setup, so they are counted only after this
        // run.
        AppHost.run(1500);
        RecyclerView themes = list.findViewById(R.id.rvDigitalCard);
        assertEquals(2, themes.getAdapter().getItemCount());
        // Measuring and laying out the list gives it a size, so it binds view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        themes.measure(1080, 1920);
        themes.layout(0, 0, 1080, 1920);
        // Position 1 is the second theme, and its id travels in the intent as "2".
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records a started activity instead of launching it, so the form is built by
        // hand from this recorded intent.
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(AddDigitalCardInfoActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2", form.getStringExtra("cardThemeId"));

        // Building the form from the recorded intent carries cardThemeId "2" into it.
        AddDigitalCardInfoActivity info = Robolectric.buildActivity(AddDigitalCardInfoActivity.class, form).setup().get();
        AppHost.run(1500);
        setText(info, R.id.etBusinessName, "Asha Stores");
        setText(info, R.id.etYourName, "Asha");
        setText(info, R.id.etEmail, "asha@example.com");
        setText(info, R.id.etAddress, "MG Road");
        // All four text fields are filled, so the save passes the form's checks and posts the
        // card.
        info.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        Intent details = shadowOf(info).getNextStartedActivity();
        assertNotNull("a saved card from the list goes on to its details", details);
        assertEquals(DigitalCardDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("cardThemeId"));
        // Reads the card back from the backend with the token and business id from prefs, so the
        // check covers what the save sent, not what the screen shows.
        JsonObject saved = ApiService.Companion.getInstance().getDigitalCardInfo(new PrefsUtils(info).getUserToken(), "", "android", "4.01",
                new PrefsUtils(info).getBusinessId()).execute().body().getData();
        assertEquals("Asha Stores", saved.get("business_name").getAsString());
        assertEquals("2", saved.get("card_theme_id").getAsString());
        // The WhatsApp number equals the login mobile even though no number was typed; the form's
        // mobile field is filled from the registered business.
        assertEquals("9800000037", saved.get("whatsapp_no").getAsString());
    }

    @Test
    public void offlineThemesShowAfterRetry() throws Exception {
        AppHost.start();
        logInWithBusiness("9800000337", null);
        // The app goes offline before the screen is built, so its first theme request fails.
        AppHost.offline();
        DigitalCardActivity list = Robolectric.buildActivity(DigitalCardActivity.class,
                new Intent().putExtra("previousScreen", "Home Screen")).setup().get();
        AppHost.run(1500);
        // The connection is restored before the retry tap; in the other order the retried request
        // would fail too.
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        RecyclerView themes = list.findViewById(R.id.rvDigitalCard);
        // The null check comes first, so a missing adapter fails as an assertion and not as a
        // NullPointerException on the next line.
        assertNotNull(themes.getAdapter());
        assertEquals(2, themes.getAdapter().getItemCount());
    }

    @Test
    public void formRefusesBadEmailOrMobileAndAnEditFromDetailsReturns() throws Exception {
        AppHost.start();
        logInWithBusiness("9800000137", null);
        // With from set to "Details", a successful save finishes the form with RESULT_OK instead
        // of starting the details screen as the list path does.
        Intent fromDetails = new Intent().putExtra("cardThemeId", "1").putExtra("from", "Details")
                .putExtra("previousScreen", "Digital Card Details");
        AddDigitalCardInfoActivity info = Robolectric.buildActivity(AddDigitalCardInfoActivity.class, fromDetails).setup().get();
        AppHost.run(1500);
        // Filled from the business the user registered.
        assertEquals("9800000137", ((android.widget.TextView) info.findViewById(R.id.etMobile)).getText().toString());
        setText(info, R.id.etBusinessName, "Asha Stores");
        setText(info, R.id.etYourName, "Asha");
        setText(info, R.id.etAddress, "MG Road");
        // An address without a domain is refused with an error on the email field.
        setText(info, R.id.etEmail, "asha@");
        info.findViewById(R.id.btnSave).performClick();
        assertNotNull(((android.widget.TextView) info.findViewById(R.id.etEmail)).getError());
        setText(info, R.id.etEmail, "asha@example.com");
        // The email is corrected first, so only the five-digit mobile can cause this second
        // refusal.
        setText(info, R.id.etMobile, "98000");
        info.findViewById(R.id.btnSave).performClick();
        assertNotNull(((android.widget.TextView) info.findViewById(R.id.etMobile)).getError());
        AppHost.run(1000);
        // Neither refused save finished the form, even after the run.
        assertEquals(false, info.isFinishing());

        // With the full number back, the third save passes.
        setText(info, R.id.etMobile, "9800000137");
        info.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        assertEquals(true, info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        // Once the card has its details, a theme opens the card itself.
        DigitalCardActivity list = Robolectric.buildActivity(DigitalCardActivity.class,
                new Intent().putExtra("previousScreen", "Home Screen")).setup().get();
        AppHost.run(1500);
        RecyclerView themes = list.findViewById(R.id.rvDigitalCard);
        themes.measure(1080, 1920);
        themes.layout(0, 0, 1080, 1920);
        // Position 0 is theme "1", which now has saved details, so the tap opens the details
        // screen directly and not the form.
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DigitalCardDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("cardThemeId"));
    }

    /** With "Same number on WhatsApp" ticked, the mobile number entered afterwards is the saved WhatsApp number. */
    @Test
    public void tickedWhatsAppTakesTheMobileEnteredAfterwards() throws Exception {
        AppHost.start();
        logInWithBusiness("9800000237", null);
        AddDigitalCardInfoActivity info = Robolectric.buildActivity(AddDigitalCardInfoActivity.class,
                new Intent().putExtra("cardThemeId", "1").putExtra("from", "Details")).setup().get();
        AppHost.run(1500);
        // The box is ticked before the mobile is typed, so the test shows that the number typed
        // later is the one saved as the WhatsApp number.
        info.findViewById(R.id.cbWhatsapp).performClick();
        setText(info, R.id.etBusinessName, "Asha Stores");
        setText(info, R.id.etYourName, "Asha");
        setText(info, R.id.etEmail, "asha@example.com");
        setText(info, R.id.etAddress, "MG Road");
        // This number differs from the login mobile, so the saved WhatsApp number shows which of
        // the two was taken.
        setText(info, R.id.etMobile, "9811111237");
        info.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        assertEquals(true, info.isFinishing());
        JsonObject saved = ApiService.Companion.getInstance().getDigitalCardInfo(new PrefsUtils(info).getUserToken(), "", "android", "4.01",
                new PrefsUtils(info).getBusinessId()).execute().body().getData();
        assertEquals("9811111237", saved.get("whatsapp_no").getAsString());
    }

    /**
     * The view is cast to TextView, so the id must name a TextView or a subclass such as EditText;
     * any other view throws ClassCastException.
     */
    private static void setText(Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    /** The page a web view opens, as the stand-in serves it; an unserved page fails. */
    public static String page(String url) throws Exception {
        // Opens the URL with java.net.URL and reads the whole body as UTF-8. A page that is not
        // served fails with the IOException from openStream. The try-with-resources closes the
        // stream in both cases.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The details screen shows the saved card's own page, under one query. */
    @Test
    public void savedCardsPageIsServed() throws Exception {
        AppHost.start();
        // A business name is passed, so the login helper also runs the setup save of that name.
        logInWithBusiness("9800000137", "Asha Stores");
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        // what the card form's save sends
        ApiService.Companion.getInstance().addDigitalCardInfo(prefs.getUserToken(), "", "android", "4.01", new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("business_id", prefs.getBusinessId()).addFormDataPart("card_theme_id", "2")
                .addFormDataPart("business_name", "Asha Stores").addFormDataPart("user_name", "Asha").build()).execute();
        // The details screen is built directly with theme "2", the theme posted just above.
        DigitalCardDetailsActivity details = Robolectric.buildActivity(DigitalCardDetailsActivity.class,
                new Intent().putExtra("cardThemeId", "2")).setup().get();
        AppHost.run(1500);
        // The Robolectric WebView shadow records the URL the activity loaded, without fetching it.
        String url = shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl();
        // indexOf equals lastIndexOf only when the URL has at most one '?'. For example,
        // "p?a=1?b=2" gives 1 and 5 and fails, while a URL with no '?' gives -1 and -1 and passes.
        assertEquals(url.indexOf('?'), url.lastIndexOf('?'));
        // The page is fetched here and must show the saved business name as its heading.
        assertTrue(page(url).contains("<h1>Asha Stores</h1>"));
    }
}
