package com.telrefen.view.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.AddBusinessProfileActivity;
import com.telrefen.view.activity.DigitalCardActivityTest;
import com.telrefen.view.activity.WebProfileActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J39: the unpublished e-profile lists its sections; saving the business details section ticks it and offers the preview. */
@RunWith(RobolectricTestRunner.class)
public class UnPublishWebProfileOldFragTest {

    static RecyclerView sections(WebProfileActivity host) {
        RecyclerView rv = host.findViewById(R.id.rvBusinessProfile);
        rv.measure(1080, 4000);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    @Test
    public void savedBusinessDetailsUnlockTheSections() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000039", "Meera Bakery");
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class,
                new Intent().putExtra("previousScreen", "Brand Kit Screen")).setup().get();
        AppHost.run(1500);
        Fragment frag = host.getSupportFragmentManager().findFragmentById(R.id.ltContainer);
        assertTrue(frag instanceof UnPublishWebProfileOldFrag);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ltEmpty).getVisibility());
        RecyclerView rv = sections(host);
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals(false, rv.findViewHolderForAdapterPosition(1).itemView.isEnabled());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(AddBusinessProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("N", edit.getStringExtra("is_business_detail"));

        AddBusinessProfileActivity form = Robolectric.buildActivity(AddBusinessProfileActivity.class, edit).setup().get();
        AppHost.run(1500);
        ((TextView) form.findViewById(R.id.etYourName)).setText("Meera");
        ((TextView) form.findViewById(R.id.etEmail)).setText("meera@example.com");
        ((TextView) form.findViewById(R.id.etAddress)).setText("Park Street");
        form.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        shadowOf(host).receiveResult(edit, Activity.RESULT_OK, new Intent());
        AppHost.run(1500);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ltPreview).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.ltEmpty).getVisibility());
        assertTrue(sections(host).findViewHolderForAdapterPosition(1).itemView.isEnabled());
    }
}
