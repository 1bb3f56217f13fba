package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J05: a new user picks a business category from the backend's list, which registers the business and opens its setup. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTypeActivityTest {

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder;
    }

    @Test
    public void pickedCategoryRegistersBusinessAndOpensSetup() throws Exception {
        LoginActivityTest.logIn("9876500021");
        BusinessTypeActivity screen = Robolectric.buildActivity(BusinessTypeActivity.class).setup().get();
        AppHost.run(1000);
        RecyclerView list = screen.findViewById(R.id.rvBusinessTypes);
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder other = row(list, 3);
        assertEquals("Other", ((TextView) other.itemView.findViewById(R.id.txtBusinessType)).getText().toString());

        other.itemView.performClick();
        AppHost.run(1500);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("registering opens the setup", next);
        assertEquals(BusinessSetupFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("businessTypeId"));
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        assertEquals("Y", prefs.getIsBusinessType());
        assertEquals(prefs.getBusinessId(), next.getStringExtra("businessId"));
    }
}
