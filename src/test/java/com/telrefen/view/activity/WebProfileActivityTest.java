/*
 * Walks the e-profile flow against the local backend that AppHost starts. Each test logs a
 * business in through DigitalCardActivityTest and saves its details with saveProfileDetails so the
 * profile may be published. It then builds WebProfileActivity and follows every screen it opens by
 * reading the next started intent from the activity's shadow and building that activity from the
 * same intent. Backend replies arrive after the click that asks for them, so each such click is
 * followed by AppHost.run before its outcome is asserted.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.frag.PublishWebProfileFrag;
import okhttp3.MultipartBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J40: an e-profile with its details in is published under a chosen link; the host then shows the published dashboard and its QR. */
@RunWith(RobolectricTestRunner.class)
public class WebProfileActivityTest {

    /** The business details section's save (AddBusinessProfileActivity's call), so that the profile may be published. */
    public static void saveProfileDetails(PrefsUtils prefs) throws Exception {
        // The status must be read first: its reply carries the ecard_id that the details form has
        // to name, and the multipart body cannot be built without it.
        ApiService api = ApiService.Companion.getInstance();
        // execute() runs the call synchronously on the test thread; body().getData() is used
        // without a check, so a failed reply ends the test with an exception here rather than
        // later.
        JsonObject status = api.geteProfileStatus(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId(), "").execute().body().getData();
        // The form sends the business and ecard ids, fixed name, email and address values, and the
        // login's mobile number for both the phone and the WhatsApp field.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("business_id", prefs.getBusinessId()).addFormDataPart("ecard_id", status.get("ecard_id").getAsString())
                .addFormDataPart("name", "Owner").addFormDataPart("email", "owner@example.com").addFormDataPart("address", "Main Road")
                .addFormDataPart("mobile", prefs.getMobile()).addFormDataPart("whatsapp_no", prefs.getMobile()).build();
        // The reply is not inspected; the call only has to have run before the profile screens
        // read the business.
        api.addBusinessDetails(prefs.getUserToken(), "", "android", "4.01", body).execute();
    }

    /**
     * First publish: Publish on the host goes through the theme and link screen's sheet, and the
     * host then swaps in the published dashboard.
     */
    @Test
    public void profilePublishedUnderChosenLink() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000040", "Kiran Opticals");
        PrefsUtils prefs = new PrefsUtils(org.robolectric.RuntimeEnvironment.getApplication());
        saveProfileDetails(prefs);
        // previousScreen is set as the brand kit sets it when it opens this screen.
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class,
                new Intent().putExtra("previousScreen", "Brand Kit Screen")).setup().get();
        // The status request that setup starts must be answered before Publish is tapped.
        AppHost.run(1500);
        // Publish does not call the backend itself; it starts BusinessProfileThemeLinkActivity
        // with type "publish".
        host.findViewById(R.id.btnPublish).performClick();
        Intent publish = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessProfileThemeLinkActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("publish", publish.getStringExtra("type"));

        // Built from the started intent, so the theme screen sees the "publish" type and behaves
        // as the publish path.
        BusinessProfileThemeLinkActivity theme = Robolectric.buildActivity(BusinessProfileThemeLinkActivity.class, publish).setup().get();
        // In publish mode the preview button opens a dialog for the link, which getLatestDialog
        // then returns.
        theme.findViewById(R.id.btnPreview).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.etDomain)).setText("kiranopticals");
        // Save checks the typed alias with the backend; the sheet's Publish is tapped only after
        // that reply is in.
        sheet.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        sheet.findViewById(R.id.btnPublish).performClick();
        AppHost.run(1500);
        // RESULT_OK is how the theme screen reports a finished publish to the host.
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());

        // Separately built activities do not pass results to each other, so the test hands the OK
        // back to the host with receiveResult on the intent the host started.
        shadowOf(host).receiveResult(publish, Activity.RESULT_OK, new Intent());
        AppHost.run(1500);
        // After the result the host reloads the status and puts PublishWebProfileFrag in its
        // container in place of the unpublished view.
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.ltContainer);
        assertTrue(shown instanceof PublishWebProfileFrag);
        // The shown link ends in "/p/" followed by the alias typed in the sheet.
        assertTrue(((TextView) host.findViewById(R.id.txtWebLink)).getText().toString().endsWith("/p/kiranopticals"));
        // Tapping the QR image starts a screen that gets the same link in the webProfileUrl extra.
        host.findViewById(R.id.imgQRCode).performClick();
        Intent qrShown = shadowOf(host).getNextStartedActivity();
        assertTrue(qrShown.getStringExtra("webProfileUrl").endsWith("/p/kiranopticals"));
        BusinessProfileQrActivity qr = Robolectric.buildActivity(BusinessProfileQrActivity.class, qrShown).setup().get();
        // A BitmapDrawable on the image means the QR screen drew the link into a bitmap.
        assertTrue(((ImageView) qr.findViewById(R.id.imgQRCode)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * A business without a name cannot have a profile: the host starts the setup flow with from
     * "eProfile" and finishes itself during setup, before any backend reply is awaited.
     */
    @Test
    public void withoutBusinessNameTheSetupOpensInstead() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000240", null);
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class).setup().get();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessSetupFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("eProfile", next.getStringExtra("from"));
        assertTrue(host.isFinishing());
    }

    /**
     * A second business asks for an alias already taken. The test also checks that Preview opens
     * the profile page in a WebView.
     */
    @Test
    public void takenLinkOffersSuggestionsAndPreviewShowsTheProfile() throws Exception {
        AppHost.start();
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        DigitalCardActivityTest.logInWithBusiness("9800000340", "Sharma Studio");
        // prefs is created once and read after each login, so its token and business id follow
        // whichever number logged in last.
        saveProfileDetails(prefs);
        ApiService.Companion.getInstance().publishProfile(prefs.getUserToken(), "", "android", "4.01",
                DigitalCardActivityTest.json("business_id", prefs.getBusinessId(), "theme_id", "1", "website_alias", "sharmastudio")).execute();
        // Same business name under a new number, so the alias the first business published is the
        // one this business would want.
        DigitalCardActivityTest.logInWithBusiness("9800000341", "Sharma Studio");
        saveProfileDetails(prefs);
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class).setup().get();
        AppHost.run(1500);

        // Preview on the host opens the theme screen with type "preview" rather than the publish
        // sheet.
        host.findViewById(R.id.btnPreview).performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals("preview", preview.getStringExtra("type"));
        BusinessProfileThemeLinkActivity themes = Robolectric.buildActivity(BusinessProfileThemeLinkActivity.class, preview).setup().get();
        // In preview mode the theme screen's button fetches a page address and then starts
        // BusinessProfilePreviewActivity.
        themes.findViewById(R.id.btnPreview).performClick();
        AppHost.run(1500);
        Intent page = shadowOf(themes).getNextStartedActivity();
        assertEquals(BusinessProfilePreviewActivity.class.getName(), page.getComponent().getClassName());
        BusinessProfilePreviewActivity shown = Robolectric.buildActivity(BusinessProfilePreviewActivity.class, page).setup().get();
        // The WebView loads exactly the url extra and sends the user token as the Authorization
        // header.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(prefs.getUserToken(), shadowOf((WebView) shown.findViewById(R.id.webView)).getLastAdditionalHttpHeaders().get("Authorization"));

        host.findViewById(R.id.btnPublish).performClick();
        BusinessProfileThemeLinkActivity publish = Robolectric.buildActivity(BusinessProfileThemeLinkActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.btnPreview).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.etDomain)).setText("sharmastudio");
        sheet.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        // A taken alias shows the not-available text and hides the sheet's Publish until another
        // alias is chosen.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.txtDomainNotAvailable).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.btnPublish).getVisibility());
        ChipGroup suggestions = sheet.findViewById(R.id.cgDomainSuggestions);
        // The first suggestion is the taken alias with "1" appended; picking it shows Publish
        // again.
        assertEquals("sharmastudio1", ((Chip) suggestions.getChildAt(0)).getText().toString());
        suggestions.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnPublish).getVisibility());
    }

    /** Republishing from "Change Theme" without tapping a theme keeps the theme that is published and ticked. */
    @Test
    public void republishWithoutPickingKeepsThePublishedTheme() throws Exception {
        // Already published with theme 2 through the API, so the host opens on the published
        // dashboard with its Change Theme button.
        AppHost.start();
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        DigitalCardActivityTest.logInWithBusiness("9800000640", "Rao Tailors");
        saveProfileDetails(prefs);
        ApiService api = ApiService.Companion.getInstance();
        api.publishProfile(prefs.getUserToken(), "", "android", "4.01",
                DigitalCardActivityTest.json("business_id", prefs.getBusinessId(), "theme_id", "2", "website_alias", "raotailors")).execute();
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class).setup().get();
        AppHost.run(1500);
        // Change Theme starts the theme screen; without a tapped theme its button republishes at
        // once and returns RESULT_OK, with no sheet.
        host.findViewById(R.id.btnChangeTheme).performClick();
        BusinessProfileThemeLinkActivity theme = Robolectric.buildActivity(BusinessProfileThemeLinkActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        theme.findViewById(R.id.btnPreview).performClick();
        AppHost.run(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
        // Reading the status back proves the republish kept theme "2".
        assertEquals("2", api.geteProfileStatus(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId(), "")
                .execute().body().getData().get("theme_id").getAsString());
    }

    /** The published link the dashboard shows is served with the profile. */
    @Test
    public void publishedLinkIsServed() throws Exception {
        // Publishes through the same call the sheet makes, so the host opens straight on the
        // published link.
        AppHost.start();
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        DigitalCardActivityTest.logInWithBusiness("9800000440", "Mehta Sweets");
        saveProfileDetails(prefs);
        // the publish sheet's call
        ApiService.Companion.getInstance().publishProfile(prefs.getUserToken(), "", "android", "4.01",
                DigitalCardActivityTest.json("business_id", prefs.getBusinessId(), "theme_id", "1", "website_alias", "mehtasweets")).execute();
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class).setup().get();
        AppHost.run(1500);
        // The link the dashboard shows is fetched as a page, and it must contain the business name
        // as its heading.
        String link = ((TextView) host.findViewById(R.id.txtWebLink)).getText().toString();
        assertTrue(DigitalCardActivityTest.page(link).contains("<h1>Mehta Sweets</h1>"));
    }
}
