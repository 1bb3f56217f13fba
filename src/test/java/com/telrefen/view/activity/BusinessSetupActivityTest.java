/*
 * Covers BusinessSetupActivity and FrameSelectionActivity under Robolectric for several setup flow
 * codes. inFlow logs in and registers a category through
 * BusinessSetupFlowActivityTest.logInWithCategory, then overwrites the stored flow code before any
 * activity is built. Each test drives the screen, then checks which activity was started next.
 * stored reads the business back through ApiService, so the tests also check what reached the
 * backend. Tests that switch flows rebuild the activity after changing the code.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.frag.BusinessPartOneFrg;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J06: the legacy setup screens the splash opens (no extras) for the server-chosen setup flows. The flow code is what
 * VerifyActivity stores from the login reply's business_setup_flow; the stand-in answers flow 1, so each test stores
 * the code of the flow it runs as that reply would.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessSetupActivityTest {

    /**
     * The login stores the flow code from its reply; it is overwritten right after. Callers must
     * therefore build the setup screen only after this returns.
     */
    private static PrefsUtils inFlow(String mobile, String flow) throws Exception {
        BusinessSetupFlowActivityTest.logInWithCategory(mobile);
        PrefsUtils prefs = new PrefsUtils(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.setSetupBusinessFlow(flow);
        return prefs;
    }

    /**
     * Reads the business synchronously with the stored token and business id. A reply without a
     * body throws a NullPointerException at getData.
     */
    private static JsonObject stored(PrefsUtils prefs) throws Exception {
        return ApiService.Companion.getInstance().getBusinessDetails(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId(), "")
                .execute().body().getData();
    }

    /** Flow 5: name and mobile only, saved at once, then home. */
    @Test
    public void flowFiveSavesNameAndMobileThenOpensHome() throws Exception {
        AppHost.start();
        PrefsUtils prefs = inFlow("9811500001", "5");
        BusinessSetupActivity setup = Robolectric.buildActivity(BusinessSetupActivity.class).setup().get();
        // The mobile field opens already filled with the logged-in number.
        assertEquals("9811500001", ((EditText) setup.findViewById(R.id.etMobile)).getText().toString());
        ((EditText) setup.findViewById(R.id.etBusinessName)).setText("Asha Stores");
        setup.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1500);

        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by mask because other flags may be set on the same intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        JsonObject saved = stored(prefs);
        assertEquals("Asha Stores", saved.get("business_name").getAsString());
        // The saved business is marked as set up with "Y".
        assertEquals("Y", saved.get("is_business_setup").getAsString());
    }

    /** Flow 5 with no phone size stored: the form's 10 digits, as its input limit, pass and the business is saved. */
    @Test
    public void flowFiveWithAnEmptyPhoneSizeTakesTenDigits() throws Exception {
        AppHost.start();
        PrefsUtils prefs = inFlow("9811500007", "5");
        // The phone size is cleared after login, before the screen is built. The 10-digit login
        // mobile is still accepted, as the start of MainActivity below shows.
        prefs.setPhoneSize("");
        BusinessSetupActivity setup = Robolectric.buildActivity(BusinessSetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.etBusinessName)).setText("Asha Stores");
        setup.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1500);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    /** Flow 5 with no backend to reach: the Retry offered after the failure saves the business and opens home. */
    @Test
    public void flowFiveRetryAfterAFailedSaveOpensHome() throws Exception {
        AppHost.start();
        PrefsUtils prefs = inFlow("9811500006", "5");
        BusinessSetupActivity setup = Robolectric.buildActivity(BusinessSetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.etBusinessName)).setText("Asha Stores");
        // The backend goes offline just before submit, so the save fails and, as checked next,
        // nothing is started.
        AppHost.offline();
        setup.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1000);
        assertNull(shadowOf(setup).getNextStartedActivity());

        // The backend comes back before Retry is tapped. The retried save then stores the name and
        // opens home.
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Stores", stored(prefs).get("business_name").getAsString());
    }

    /** The one-page form refuses a short name and a wrong-length mobile; the paged flow 7 asks for the name before its next page. */
    @Test
    public void formRulesAndThePagedFlowsFirstStep() throws Exception {
        AppHost.start();
        // Flow 3 uses the one-page form.
        PrefsUtils prefs = inFlow("9811500002", "3");
        BusinessSetupActivity setup = Robolectric.buildActivity(BusinessSetupActivity.class).setup().get();
        EditText name = setup.findViewById(R.id.etBusinessName);
        name.setText("As");
        setup.findViewById(R.id.btnSubmit).performClick();
        // A two-letter name is refused with this exact error text on the field.
        assertEquals("Business name should be at list 3 character", name.getError().toString());
        name.setText("Asha Stores");
        ((EditText) setup.findViewById(R.id.etMobile)).setText("98115");
        setup.findViewById(R.id.btnSubmit).performClick();
        // A five-digit mobile is refused on the mobile field.
        assertEquals("Please enter valid mobile number", ((EditText) setup.findViewById(R.id.etMobile)).getError().toString());
        AppHost.run(1000);
        assertNull(shadowOf(setup).getNextStartedActivity());
        // Nothing was started and the stored name is still empty, so neither refused submit saved
        // anything.
        assertEquals("", stored(prefs).get("business_name").getAsString());

        prefs.setSetupBusinessFlow("7");
        // The new flow code is read only by a freshly built screen, so the activity is rebuilt
        // after it is set.
        setup = Robolectric.buildActivity(BusinessSetupActivity.class).setup().get();
        AppHost.run(500);
        ViewPager2 pager = setup.findViewById(R.id.pager);
        setup.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Business Name", ShadowToast.getTextOfLatestToast());
        // With no name typed, a toast asks for it and the pager stays on page 0.
        assertEquals(0, pager.getCurrentItem());
        typeName(setup, "Asha Stores");
        setup.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(500);
        assertEquals(1, pager.getCurrentItem());
        // Pager index 1 is shown to the user as "Page/02".
        assertEquals("Page/02", ((android.widget.TextView) setup.findViewById(R.id.txtBusinessPage)).getText().toString());
    }

    /**
     * The name field lives in BusinessPartOneFrg's own view, not in the activity layout, so the
     * fragments are searched. Without such a fragment nothing is typed; a fragment without a view
     * makes requireView throw.
     */
    private static void typeName(BusinessSetupActivity setup, String name) {
        for (Fragment f : setup.getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessPartOneFrg) {
                ((EditText) f.requireView().findViewById(R.id.etBusinessName)).setText(name);
            }
        }
    }

    /** Flow 12: after the name page the logos suggested from the name fill the logo pager, and the setup moves to its logo page. */
    @Test
    public void flowTwelveShowsTheSuggestedLogosAfterTheName() throws Exception {
        AppHost.start();
        inFlow("9811500004", "12");
        BusinessSetupActivity setup = Robolectric.buildActivity(BusinessSetupActivity.class).setup().get();
        AppHost.run(500);
        typeName(setup, "Asha Stores");
        setup.findViewById(R.id.btnSubmit).performClick();
        // The longer wait covers fetching the logos suggested from the name.
        AppHost.run(2000);
        ViewPager2 logos = setup.findViewById(R.id.pagerLogo);
        assertTrue(logos.isShown());
        assertTrue(logos.getAdapter().getItemCount() > 0);
        // The main pager moved to its second page, the logo step.
        assertEquals(1, ((ViewPager2) setup.findViewById(R.id.pager)).getCurrentItem());
    }

    /** Flow 12: "not ok" on the last suggested logo brings the first one back. */
    @Test
    public void flowTwelveNotOkOnTheLastLogoGoesBackToTheFirst() throws Exception {
        AppHost.start();
        inFlow("9811500005", "12");
        BusinessSetupActivity setup = Robolectric.buildActivity(BusinessSetupActivity.class).setup().get();
        AppHost.run(500);
        typeName(setup, "Asha Stores");
        setup.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(2000);
        ViewPager2 logos = setup.findViewById(R.id.pagerLogo);
        int last = logos.getAdapter().getItemCount() - 1;
        // At least two logos are needed, or "last" would already be the first page and the wrap
        // could not be seen.
        assertTrue(last > 0);
        // No smooth scroll, so the page changes at once, before the button is tapped.
        logos.setCurrentItem(last, false);
        setup.findViewById(R.id.btnNotOk).performClick();
        AppHost.run(500);
        // "Not ok" on the last logo wraps to index 0 instead of staying or running past the end.
        assertEquals(0, logos.getCurrentItem());
    }

    /** Flow 7's last step: FrameSelectionActivity with the extras the setup screen sends; the designs' preselection is saved with the details. */
    @Test
    public void frameSelectionSavesDetailsWithTheChosenDesigns() throws Exception {
        AppHost.start();
        PrefsUtils prefs = inFlow("9811500003", "7");
        // The extras copy what the setup screen sends. Logo height 250, card size 1000 and logo
        // position "1" are passed as given, with empty image paths and no logo id.
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FrameSelectionActivity.class)
                .putExtra("businessName", "Asha Stores").putExtra("mobile", "9811500003").putExtra("businessId", prefs.getBusinessId())
                .putExtra("logoHeight", 250).putExtra("cardSize", 1000).putExtra("logoPosition", "1").putExtra("imagePath", "")
                .putExtra("logoImagePath", "").putExtra("email", "").putExtra("website", "").putExtra("address", "Relief Road")
                .putExtra("logoId", "").putExtra("isRemoveBg", "N");
        FrameSelectionActivity frames = Robolectric.buildActivity(FrameSelectionActivity.class, start).setup().get();
        AppHost.run(1500);
        androidx.recyclerview.widget.RecyclerView designs = frames.findViewById(R.id.rvOptions);
        // Two designs are offered for this business.
        assertEquals(2, designs.getAdapter().getItemCount());
        // A zero spec carries size 0 and mode UNSPECIFIED, so the list measures freely; layout
        // then gives it 1080 by 1920, so children exist.
        designs.measure(0, 0);
        designs.layout(0, 0, 1080, 1920);
        // Child 1 is the second design on screen; its select icon is tapped.
        designs.getChildAt(1).findViewById(R.id.imgSelect).performClick();
        frames.findViewById(R.id.txtFinish).performClick();
        AppHost.run(1500);

        Intent next = shadowOf(frames).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject saved = stored(prefs);
        assertEquals("Asha Stores", saved.get("business_name").getAsString());
        assertEquals("Relief Road", saved.get("address").getAsString());
        // The saved value is "1,2": the tapped second design is added to the one already selected,
        // not swapped for it, and the ids are joined by a comma.
        assertEquals("1,2", saved.get("selected_frames").getAsString());
    }
}
