/*
 * Tests the business home feed that Home hosts inside MainActivity, against the local backend with
 * animation frames paused. The feed fragment lives in Home's own child container, so the tests
 * look in two fragment managers to reach it. Taps on its rows, banners, scratch strip and business
 * sheet are each checked by the activity they start or the fragment they add. A third test shows
 * the ward prompt for a political profile until a ward is saved.
 */
package com.telrefen.view.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.google.gson.JsonObject;
import com.telrefen.R;
import com.telrefen.network.ApiService;
import com.telrefen.view.activity.MainActivity;
import com.telrefen.view.activity.MainActivityTest;
import com.telrefen.view.activity.ReelsActivity;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.telrefen.view.activity.BonanzaOfferActivity;
import com.telrefen.view.activity.CreateImageActivity;
import com.telrefen.view.activity.FreeGiftVoucherActivity;
import com.telrefen.view.activity.MarketplaceWebActivity;
import com.telrefen.view.activity.ReadyAllTemplateActivity;
import com.telrefen.view.activity.ReferEarnActivity;
import com.telrefen.view.activity.ScratchWinActivity;
import com.telrefen.view.activity.SelectWardActivity;
import com.telrefen.view.activity.SocialMediaPackageActivity;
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
        // Home and the feed fragment inside it both use the container id ltContainer, one in the
        // activity's manager and one in Home's child manager.
        Home home = (Home) main.getSupportFragmentManager().findFragmentById(R.id.ltContainer);
        Fragment feed = home.getChildFragmentManager().findFragmentById(R.id.ltContainer);
        View root = feed.getView();
        // The seed's two daily categories, one row each.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rvCategories)).getAdapter().getItemCount());
        // nsMain is shown once the home reply has filled the feed.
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
        // The form is found by its tag in the activity's manager, not in Home's.
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("frgBusinessDetailSubmit");
        assertTrue(form instanceof BusinessDetailSubmitFrg);
        // Its view's parent is frlMain, so the form sits over the whole shell rather than inside
        // Home's container.
        assertEquals(R.id.frlMain, ((View) form.getView().getParent()).getId());
    }

    /** The home reply offers a banner for each feature it leads to, the scratch strip, and an exit sheet whose help button says so. */
    @Test
    public void bannersStripAndExitSheetLeadOn() throws Exception {
        AppHost.start();
        AppHost.pauseFrames();
        MainActivityTest.logIn("9776500120");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(2500);
        View feed = ((Home) main.getSupportFragmentManager().findFragmentById(R.id.ltContainer)).getChildFragmentManager()
                .findFragmentById(R.id.ltContainer).getView();
        // A ViewPager2's only child is its inner RecyclerView, which gives direct access to the
        // banner adapter.
        RecyclerView banners = (RecyclerView) ((ViewPager2) feed.findViewById(R.id.pagerTrending)).getChildAt(0);
        String[] opens = {CreateImageActivity.class.getName(), SocialMediaPackageActivity.class.getName(), MarketplaceWebActivity.class.getName(),
                ReferEarnActivity.class.getName(), BonanzaOfferActivity.class.getName(), FreeGiftVoucherActivity.class.getName(),
                ReadyAllTemplateActivity.class.getName()};
        assertEquals(opens.length, banners.getAdapter().getItemCount());
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < opens.length; i++) {
            // Each banner is bound into a new holder by hand instead of paging, since the pager
            // shows one at a time; view type 0 is passed for every position.
            RecyclerView.ViewHolder holder = banners.getAdapter().createViewHolder(banners, 0);
            banners.getAdapter().bindViewHolder(holder, i);
            holder.itemView.performClick();
            // Each click starts exactly one activity, read in the same order as opens.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i], next.getComponent().getClassName());
            if (i == 0) {
                assertEquals("the Diwali banner opens its category", "5", next.getStringExtra("catId"));
            }
        }
        main.findViewById(R.id.relSpinToWin).performClick();
        assertEquals(ScratchWinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back on the home shell shows the exit sheet rather than closing.
        main.onBackPressed();
        assertEquals("Help", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnGetHelp)).getText().toString());
    }

    /** A shop is never asked for a ward; a political profile is asked until it has one, then home loads without it. */
    @Test
    public void wardIsAskedUntilChosen() throws Exception {
        AppHost.start();
        AppHost.pauseFrames();
        // logIn returns the login reply, whose token and business_id feed the direct backend call
        // below.
        JsonObject login = MainActivityTest.logIn("9776500220");
        // This first shell is built only to show that a shop gets no ward prompt; it is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.run(2500);
        // No dialog at all appeared while the shell loaded, which includes the ward prompt.
        assertNull("a shop has no ward", ShadowDialog.getLatestDialog());
        // the user's business becomes a ward member's profile (politics category 101)
        ApiService.Companion.getInstance().requestForChange(login.get("token").getAsString(), "", "android", "4.01",
                login.get("business_id").getAsString(), "101").execute();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(2500);
        // After the change the next shell asks for the ward in a dialog whose Yes starts
        // SelectWardActivity.
        Dialog ward = ShadowDialog.getLatestDialog();
        assertEquals("Ward", ((TextView) ward.findViewById(R.id.txtDescription)).getText().toString());
        ward.findViewById(R.id.btnYes).performClick();
        SelectWardActivity wards = Robolectric.buildActivity(SelectWardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.run(1500);
        RecyclerView list = wards.findViewById(R.id.rvWard);
        // The ward list is measured and laid out by hand so the first row is bound and can be
        // tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        wards.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        // Saving a ward finishes the ward screen.
        assertTrue(wards.isFinishing());

        // The earlier ward dialog is cleared, so the null check below sees only dialogs from the
        // new shell.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.run(2500);
        assertNull("no ward sheet", ShadowDialog.getLatestDialog());
    }
}
