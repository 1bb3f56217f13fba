package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;

/** J40: an e-profile with its details in is published under a chosen link, and the host then shows the published dashboard. */
@RunWith(RobolectricTestRunner.class)
public class WebProfileActivityTest {

    /** The business details section's save (AddBusinessProfileActivity's call), so that the profile may be published. */
    static void saveProfileDetails(PrefsUtils prefs) throws Exception {
        ApiService api = ApiService.Companion.getInstance();
        JsonObject status = api.geteProfileStatus(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId(), "").execute().body().getData();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("business_id", prefs.getBusinessId()).addFormDataPart("ecard_id", status.get("ecard_id").getAsString())
                .addFormDataPart("name", "Owner").addFormDataPart("email", "owner@example.com").addFormDataPart("address", "Main Road")
                .addFormDataPart("mobile", prefs.getMobile()).addFormDataPart("whatsapp_no", prefs.getMobile()).build();
        api.addBusinessDetails(prefs.getUserToken(), "", "android", "4.01", body).execute();
    }

    @Test
    public void profilePublishedUnderChosenLink() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000040", "Kiran Opticals");
        PrefsUtils prefs = new PrefsUtils(org.robolectric.RuntimeEnvironment.getApplication());
        saveProfileDetails(prefs);
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class,
                new Intent().putExtra("previousScreen", "Brand Kit Screen")).setup().get();
        AppHost.run(1500);
        host.findViewById(R.id.btnPublish).performClick();
        Intent publish = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessProfileThemeLinkActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("publish", publish.getStringExtra("type"));

        BusinessProfileThemeLinkActivity theme = Robolectric.buildActivity(BusinessProfileThemeLinkActivity.class, publish).setup().get();
        theme.findViewById(R.id.btnPreview).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.etDomain)).setText("kiranopticals");
        sheet.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        sheet.findViewById(R.id.btnPublish).performClick();
        AppHost.run(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());

        shadowOf(host).receiveResult(publish, Activity.RESULT_OK, new Intent());
        AppHost.run(1500);
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.ltContainer);
        assertTrue(shown instanceof PublishWebProfileFrag);
        assertTrue(((TextView) host.findViewById(R.id.txtWebLink)).getText().toString().endsWith("/p/kiranopticals"));
    }
}
