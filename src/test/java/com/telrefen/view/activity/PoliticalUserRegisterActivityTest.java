/*
 * Checks that PoliticalUserRegisterActivity, opened to edit a saved political profile, passes the
 * saved city, ward and logo on to PoliticalFrameActivity when Next is clicked. The profile is
 * created directly through ApiService.createBusiness as a multipart form, and the screen is then
 * opened by that business id.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import okhttp3.MultipartBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J09 when editing: the saved political profile's form goes on to the designs with what was saved. */
@RunWith(RobolectricTestRunner.class)
public class PoliticalUserRegisterActivityTest {

    @Test
    public void savedProfileGoesOnWithItsCityWardAndLogo() throws Exception {
        AppHost.start();
        // logIn returns the PrefsUtils whose user token authorises the createBusiness call below.
        PrefsUtils prefs = BusinessSetupFlowActivityTest.logIn("9811300004");
        // The profile as PoliticalFrameActivity saved it.
        MultipartBody profile = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("biz_type_id", "101")
                .addFormDataPart("name", "Ravi Patel").addFormDataPart("mobile", "9811300004").addFormDataPart("designation", "Corporator,Ward 1")
                .addFormDataPart("city_name", "Ahmedabad").addFormDataPart("dist_name", "Ahmedabad").addFormDataPart("state_name", "Gujarat")
                .addFormDataPart("country_name", "India").addFormDataPart("ward_id", "1").addFormDataPart("logo_id", "7").build();
        // The new business id is read from the response's data object; a missing body or
        // business_id fails the test here with an exception.
        String businessId = ApiService.Companion.getInstance().createBusiness(prefs.getUserToken(), "", "android", "4.01", profile)
                .execute().body().getData().get("business_id").getAsString();

        // businessTypeId "101" matches the biz_type_id part sent above.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PoliticalUserRegisterActivity.class)
                .putExtra("businessId", businessId).putExtra("businessTypeId", "101");
        PoliticalUserRegisterActivity form = Robolectric.buildActivity(PoliticalUserRegisterActivity.class, edit).setup().get();
        // The wait lets the form load the saved profile before Next is pressed.
        AppHost.run(1500);
        form.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertNotNull("the designs open", next);
        assertEquals(PoliticalFrameActivity.class.getName(), next.getComponent().getClassName());
        // cityName, wardId and logoId must equal the city_name, ward_id and logo_id parts sent
        // above, so they can only have come from the loaded profile.
        assertEquals("Ahmedabad", next.getStringExtra("cityName"));
        assertEquals("1", next.getStringExtra("wardId"));
        assertEquals("7", next.getStringExtra("logoId"));
    }
}
