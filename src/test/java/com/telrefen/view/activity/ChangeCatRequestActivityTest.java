/*
 * Checks a category change request for a user who already has a business. The screen shows the
 * current business and category and gets a new category from BusinessTypeActivity as an activity
 * result. Pressing the button sends the request. The change is confirmed by reading the business
 * list back through the app's own ApiService.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: a category-change request for the current business, with the category picked on the business-type screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCatRequestActivityTest {

    @Test
    public void requestChangesTheBusinessCategory() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500025", "Asha Stores");
        ChangeCatRequestActivity screen = Robolectric.buildActivity(ChangeCatRequestActivity.class).setup().get();
        AppHost.run(1000);
        assertEquals("Asha Stores", ((TextView) screen.findViewById(R.id.txtBusiness)).getText().toString());
        // Before any pick, the screen shows the category the business was created with.
        assertEquals("Grocery", ((TextView) screen.findViewById(R.id.txtCategory)).getText().toString());

        screen.findViewById(R.id.relSelectCat).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BusinessTypeActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult hands this reply straight to the screen's result handler, so
        // BusinessTypeActivity never runs. Only catId and catName are supplied, and the shown name
        // changes at once.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("catId", "12").putExtra("catName", "Clothing"));
        assertEquals("Clothing", ((TextView) screen.findViewById(R.id.txtCategory)).getText().toString());

        screen.findViewById(R.id.btnRequestForChange).performClick();
        AppHost.run(1500);
        PrefsUtils prefs = new PrefsUtils(screen);
        // Reads the first entry of business_list with the session's token. The changed business is
        // expected there, and its business_type_id must now be the picked "12".
        JsonObject business = ApiService.Companion.getInstance().getBusinessList(prefs.getUserToken(), "", "android", "4.01")
                .execute().body().getData().getAsJsonArray("business_list").get(0).getAsJsonObject();
        assertEquals("12", business.get("business_type_id").getAsString());
        assertTrue("the screen closes once the request is taken", screen.isFinishing());
    }
}
