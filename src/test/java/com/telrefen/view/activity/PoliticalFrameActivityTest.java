/*
 * Checks the political profile's last steps. PoliticalFrameActivity is fed the extras
 * PoliticalUserRegisterActivity would pass. It loads designs from the backend and, on Finish,
 * creates the business. Depending on the "from" extra, it then either clears the task into
 * MainActivity or returns RESULT_OK to its caller. The tests confirm the saved record by asking
 * the backend directly through ApiService with the token from PrefsUtils. SelectWardActivity is
 * driven in both modes: with a "city" extra it loads wards and saves the choice itself, and with a
 * passed ward list it returns the tapped ward to its caller.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.model.WardModel;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J09: the political profile's designs from the backend, saved as the user's business; the ward picker in its two modes. */
@RunWith(RobolectricTestRunner.class)
public class PoliticalFrameActivityTest {

    /** The extras PoliticalUserRegisterActivity hands on after its form. */
    private static Intent fromRegistration(String from) {
        // Extras are listed as key/value pairs and read two at a time, so the array must stay even
        // in length. An empty businessId and logoId mean no business exists yet; only "from"
        // varies between tests.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PoliticalFrameActivity.class);
        String[] extras = {"from", from, "businessTypeId", "101", "businessId", "", "logoId", "", "fullName", "Ravi Patel",
                "designationOne", "Corporator", "designationTwo", "Ward 1", "mobile", "9811300001", "email", "", "website", "",
                "fbProfile", "", "instaProfile", "", "twitterProfile", "", "cityName", "Ahmedabad", "fullCityName", "Ahmedabad, Gujarat, India",
                "districtname", "Ahmedabad", "stateName", "Gujarat", "countryName", "India", "stateShortName", "GJ", "countryShortName", "IN", "wardId", "1"};
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // An EXACTLY width and an AT_MOST height make the list lay out its rows, so getChildAt
        // indexes real rows in adapter order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void chosenDesignsCreateThePoliticalBusiness() throws Exception {
        AppHost.start();
        // The returned PrefsUtils is the one the screen writes, so it shows what Finish stored.
        PrefsUtils prefs = BusinessSetupFlowActivityTest.logIn("9811300001");
        PoliticalFrameActivity activity = Robolectric.buildActivity(PoliticalFrameActivity.class, fromRegistration("")).setup().get();
        AppHost.run(1500);
        RecyclerView designs = activity.findViewById(R.id.rvOptions);
        // Four designs are loaded for business type "101".
        assertEquals(4, designs.getAdapter().getItemCount());
        layOut(designs).getChildAt(1).performClick();
        activity.findViewById(R.id.txtFinish).performClick();
        AppHost.run(1500);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Y", prefs.getIsBusinessType());
        assertEquals("Ravi Patel", prefs.getBusinessName());
        JsonObject saved = ApiService.Companion.getInstance().getBusinessDetails(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId(), "")
                .execute().body().getData();
        assertEquals("Ravi Patel", saved.get("business_name").getAsString());
        // The stored designation joins designationOne and designationTwo with a comma:
        // "Corporator" and "Ward 1" become "Corporator,Ward 1".
        assertEquals("Corporator,Ward 1", saved.get("designation").getAsString());
        // After row 1 is tapped, the saved frame selection is "1,2".
        assertEquals("1,2", saved.get("selected_frames").getAsString());
    }

    /** The backend refuses the new business (the session ended meanwhile): Finish comes back and the screen stays. */
    @Test
    public void refusedBusinessLeavesFinishUsable() throws Exception {
        AppHost.start();
        PrefsUtils prefs = BusinessSetupFlowActivityTest.logIn("9811300003");
        PoliticalFrameActivity activity = Robolectric.buildActivity(PoliticalFrameActivity.class, fromRegistration("")).setup().get();
        AppHost.run(1500);
        // Logging out ends the session the screen holds, so the create request sent on Finish is
        // refused.
        ApiService.Companion.getInstance().logout(prefs.getUserToken(), "", "android", "4.01").execute();
        activity.findViewById(R.id.txtFinish).performClick();
        AppHost.run(1500);

        // On refusal the button comes back, the progress bar is hidden, and nothing is started or
        // finished, so the user can retry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtFinish).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbFinish).getVisibility());
        assertEquals(false, activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Opened from the business list ('business') it answers its caller; the ward picker saves for a city or returns a passed ward. */
    @Test
    public void businessCallerGetsAResultAndWardsAreSavedOrReturned() throws Exception {
        AppHost.start();
        PrefsUtils prefs = BusinessSetupFlowActivityTest.logIn("9811300002");
        // With "from" set to "business", Finish answers the caller instead of opening
        // MainActivity.
        PoliticalFrameActivity activity = Robolectric.buildActivity(PoliticalFrameActivity.class, fromRegistration("business")).setup().get();
        AppHost.run(1500);
        activity.findViewById(R.id.txtFinish).performClick();
        AppHost.run(1500);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // City mode loads wards for the given city from the backend; tapping a row only selects
        // it, and saving is a separate step.
        Intent forCity = new Intent(RuntimeEnvironment.getApplication(), SelectWardActivity.class).putExtra("city", "Ahmedabad");
        SelectWardActivity wards = Robolectric.buildActivity(SelectWardActivity.class, forCity).setup().get();
        AppHost.run(1500);
        RecyclerView list = wards.findViewById(R.id.rvWard);
        assertEquals(2, list.getAdapter().getItemCount());
        layOut(list).getChildAt(1).performClick();
        assertEquals(false, wards.isFinishing());
        wards.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        assertTrue(wards.isFinishing());
        JsonObject saved = ApiService.Companion.getInstance().getBusinessDetails(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId(), "")
                .execute().body().getData();
        // The second ward row is saved on the business as ward_id "2".
        assertEquals("2", saved.get("ward_id").getAsString());

        ArrayList<WardModel> passed = new ArrayList<>();
        WardModel ward = new WardModel();
        ward.setWard_id("3");
        ward.setWard_name("Ward 1 - Adajan");
        passed.add(ward);
        // In form mode the wards come from the passed list, not the backend, so no wait is needed.
        // Save is hidden, and a row tap finishes the picker with that ward under "wardModel".
        Intent fromForm = new Intent(RuntimeEnvironment.getApplication(), SelectWardActivity.class)
                .putExtra("from", "PoliticalRegistration").putExtra("wardList", passed);
        wards = Robolectric.buildActivity(SelectWardActivity.class, fromForm).setup().get();
        assertEquals(View.GONE, wards.findViewById(R.id.btnSave).getVisibility());
        layOut(wards.findViewById(R.id.rvWard)).getChildAt(0).performClick();
        assertTrue(wards.isFinishing());
        assertEquals("3", ((WardModel) shadowOf(wards).getResultIntent().getSerializableExtra("wardModel")).getWard_id());
    }
}
