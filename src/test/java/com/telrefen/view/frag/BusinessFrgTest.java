package com.telrefen.view.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.view.activity.MainActivity;
import com.telrefen.view.activity.MainActivityTest;
import com.telrefen.view.activity.ReelsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J11: the business home feed inside Home fills its rows from the home reply and opens the features. */
@RunWith(RobolectricTestRunner.class)
public class BusinessFrgTest {

    @Test
    public void feedFillsAndOpensFeatures() throws Exception {
        AppHost.start();
        // The home feed's banners bounce without end: frames then come with the clock, as on a device.
        AppHost.pauseFrames();
        MainActivityTest.logIn("9776500020");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(2500);
        Home home = (Home) main.getSupportFragmentManager().findFragmentById(R.id.ltContainer);
        Fragment feed = home.getChildFragmentManager().findFragmentById(R.id.ltContainer);
        View root = feed.getView();
        // The seed's two daily categories, one row each.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rvCategories)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.nsMain).getVisibility());

        root.findViewById(R.id.imgReels).performClick();
        Intent reels = shadowOf(main).getNextStartedActivity();
        assertEquals(ReelsActivity.class.getName(), reels.getComponent().getClassName());

        // "Your business" opens the business sheet; its add button puts the add-business form over the shell.
        root.findViewById(R.id.ltBusiness).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        sheet.findViewById(R.id.btnAddBusiness).performClick();
        AppHost.run(500);
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("frgBusinessDetailSubmit");
        assertTrue(form instanceof BusinessDetailSubmitFrg);
        assertEquals(R.id.frlMain, ((View) form.getView().getParent()).getId());
    }
}
