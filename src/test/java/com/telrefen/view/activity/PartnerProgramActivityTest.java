/*
 * Exercises the partner request form. The country comes from a dialog list and the city from
 * CitySearchActivity, whose result the test hands back itself. After the contact fields are
 * filled, the request is submitted, and both the screen and the backend are checked. The second
 * test checks the form's validation order and that a user who has already applied sees only the
 * requested panel. clickRow is shared with ProfileActivityTest.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J41: a partner request with country, city and contact details is sent and the screen turns to "requested". */
@RunWith(RobolectricTestRunner.class)
public class PartnerProgramActivityTest {

    /**
     * The raw ints act as MeasureSpecs whose mode bits are zero, that is UNSPECIFIED with sizes
     * 1080 and 1920. Layout then attaches rows, so a holder exists for the position clicked.
     */
    static void clickRow(RecyclerView rv, int position) {
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void requestSentWithChosenCountryAndCity() throws Exception {
        AppHost.start();
        // Logs in with a business, passing null for the second argument.
        DigitalCardActivityTest.logInWithBusiness("9800000041", null);
        PartnerProgramActivity partner = Robolectric.buildActivity(PartnerProgramActivity.class).setup().get();
        AppHost.run(1500);
        // svMain is the form itself, shown only while the user has no request on file.
        assertEquals(View.VISIBLE, partner.findViewById(R.id.svMain).getVisibility());

        partner.findViewById(R.id.linCountry).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        // Row 0 of the country dialog sets the code shown next to the mobile field to "+91".
        clickRow(countries.findViewById(R.id.rvCountry), 0);
        assertEquals("+91", ((TextView) partner.findViewById(R.id.txtCountryCode)).getText().toString());

        partner.findViewById(R.id.linCity).performClick();
        // Tapping the city field starts CitySearchActivity for a result instead of editing in
        // place.
        Intent search = shadowOf(partner).getNextStartedActivity();
        assertEquals(CitySearchActivity.class.getName(), search.getComponent().getClassName());
        CitySearchActivity cities = Robolectric.buildActivity(CitySearchActivity.class, search).setup().get();
        ((TextView) cities.findViewById(R.id.etCity)).setText("Sura");
        AppHost.run(1500);
        clickRow(cities.findViewById(R.id.rvCity), 0);
        // Robolectric does not deliver the result by itself. receiveResult replays cities' result
        // Intent into partner under the original search Intent's request.
        shadowOf(partner).receiveResult(search, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // The shown city joins city, district, state and country with ", ".
        assertEquals("Surat, Surat, Gujarat, India", ((TextView) partner.findViewById(R.id.txtCity)).getText().toString());

        ((TextView) partner.findViewById(R.id.etFullName)).setText("Nisha Patel");
        ((TextView) partner.findViewById(R.id.etMobile)).setText("9822233344");
        ((TextView) partner.findViewById(R.id.etWhyJoin)).setText("I run an agency");
        partner.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, partner.findViewById(R.id.linRequested).getVisibility());
        PrefsUtils prefs = new PrefsUtils(partner);
        // Querying the backend directly shows the request was stored there, not only shown on
        // screen; inquiry_status "Y" means applied.
        assertEquals("Y", ApiService.Companion.getInstance().getPartnerProgramStatus(prefs.getUserToken(), "", "android", "4.01")
                .execute().body().getData().get("inquiry_status").getAsString());
    }

    @Test
    public void formRefusesMissingNameOrCityAndAnAppliedUserSeesTheRequest() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000141", null);
        PartnerProgramActivity partner = Robolectric.buildActivity(PartnerProgramActivity.class).setup().get();
        AppHost.run(1500);
        partner.findViewById(R.id.linCountry).performClick();
        // With country row 2 chosen, the mobile field holds nine characters, so ten typed digits
        // become the first nine, as the next assertion shows.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvCountry), 2);
        ((TextView) partner.findViewById(R.id.etMobile)).setText("9822233344");
        assertEquals("982223334", ((TextView) partner.findViewById(R.id.etMobile)).getText().toString());
        partner.findViewById(R.id.btnSubmit).performClick();
        // The name is checked first: an empty name sets an error on etFullName and nothing else
        // happens.
        assertNotNull(((TextView) partner.findViewById(R.id.etFullName)).getError());
        ((TextView) partner.findViewById(R.id.etFullName)).setText("Omar");
        partner.findViewById(R.id.btnSubmit).performClick();
        // With a name but no city, the toast appears and no request is sent, so linRequested stays
        // GONE after the wait.
        assertEquals("Select City", ShadowToast.getTextOfLatestToast());
        AppHost.run(1000);
        assertEquals(View.GONE, partner.findViewById(R.id.linRequested).getVisibility());

        PrefsUtils prefs = new PrefsUtils(partner);
        // Registers directly through the API with country_id "3". A screen opened afterwards finds
        // the request on file, so it shows linRequested and hides the form.
        ApiService.Companion.getInstance().partnerProgramRegistration(prefs.getUserToken(), "", "android", "4.01",
                DigitalCardActivityTest.json("name", "Omar", "mobile", "982223334", "city", "Dubai", "country_id", "3")).execute();
        PartnerProgramActivity again = Robolectric.buildActivity(PartnerProgramActivity.class).setup().get();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, again.findViewById(R.id.linRequested).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.svMain).getVisibility());
    }
}
