/*
 * Drives the business category screen after a fresh login: its list comes from the backend and can
 * be searched, tapped or left with back. The row helper lays the RecyclerView out so that rows
 * exist as view holders before they are read or clicked. The tests cover each outcome of a pick:
 * registering and opening the setup flow, returning a result to the change-request screen, and
 * registering the default category on back. The last test checks that a refused registration gives
 * the window its touches back.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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

    /**
     * A RecyclerView binds no rows until it has been measured and laid out, so
     * findViewHolderForAdapterPosition would return null. The tests rely on a 1080 by 1920 area
     * binding every row up to position 3.
     */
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
        // The backend's list has four categories. The last one, at position 3, is Other with id 4,
        // and the other tests tap the same row.
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder other = row(list, 3);
        assertEquals("Other", ((TextView) other.itemView.findViewById(R.id.txtBusinessType)).getText().toString());

        other.itemView.performClick();
        // Tapping a row registers the business with the backend, so the wait comes before looking
        // for the started activity.
        AppHost.run(1500);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("registering opens the setup", next);
        assertEquals(BusinessSetupFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("businessTypeId"));
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        // Registration marks the user as having a business type and stores the new business id,
        // which the setup flow is also given.
        assertEquals("Y", prefs.getIsBusinessType());
        assertEquals(prefs.getBusinessId(), next.getStringExtra("businessId"));
    }

    @Test
    public void searchNarrowsListAndUnknownCategoryOffersRequest() throws Exception {
        LoginActivityTest.logIn("9876500022");
        BusinessTypeActivity screen = Robolectric.buildActivity(BusinessTypeActivity.class).setup().get();
        AppHost.run(1000);
        EditText search = screen.findViewById(R.id.etSearchBusinessType);

        // Each edit is followed by a wait before the list is read.
        search.setText("coffee");
        AppHost.run(1000);
        RecyclerView list = screen.findViewById(R.id.rvBusinessTypes);
        // "coffee" is not itself a category name. It matches a sub-category keyword, and the list
        // shows that sub-category's main category, Restaurant.
        assertEquals("a sub-category's keyword finds its main category", 1, list.getAdapter().getItemCount());
        assertEquals("Restaurant", ((TextView) row(list, 0).itemView.findViewById(R.id.txtBusinessType)).getText().toString());

        // A term with no match hides the list and shows the suggestion row, which repeats the
        // typed text so the user can ask for that category.
        search.setText("zzqx");
        AppHost.run(1000);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linSuggestion).getVisibility());
        assertEquals("zzqx", ((TextView) screen.findViewById(R.id.txtSuggestedCatName)).getText().toString());
    }

    @Test
    public void changeCategoryReturnsPickAndOnboardingBackRegistersDefault() throws Exception {
        LoginActivityTest.logIn("9876500023");
        // Opened for a result by the category change request screen: a pick goes back to it.
        Intent forChange = new Intent().putExtra("from", "changeCat");
        // With from=changeCat, a pick finishes the screen with RESULT_OK and passes the row's id
        // back as catId, here 4 for Other.
        BusinessTypeActivity change = Robolectric.buildActivity(BusinessTypeActivity.class, forChange).setup().get();
        AppHost.run(1000);
        row(change.findViewById(R.id.rvBusinessTypes), 3).itemView.performClick();
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("4", shadowOf(change).getResultIntent().getStringExtra("catId"));

        // During onboarding, back does not leave: it registers the default category and opens home.
        BusinessTypeActivity onboarding = Robolectric.buildActivity(BusinessTypeActivity.class).setup().get();
        AppHost.run(1000);
        // In onboarding, back does not close the screen. It registers category 4, the same id as
        // Other, and then opens MainActivity.
        onboarding.onBackPressed();
        AppHost.run(1500);
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", new PrefsUtils(RuntimeEnvironment.getApplication()).getBusinessCategoryId());
    }

    @Test
    public void refusedRegistrationLeavesScreenTouchable() throws Exception {
        LoginActivityTest.logIn("9876500024");
        BusinessTypeActivity screen = Robolectric.buildActivity(BusinessTypeActivity.class).setup().get();
        AppHost.run(1000);
        // The session ends on the server, so the default registration is refused.
        new PrefsUtils(RuntimeEnvironment.getApplication()).setUserToken("ended-session");
        screen.onBackPressed();
        AppHost.run(1500);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The window is made untouchable while registering. Clearing FLAG_NOT_TOUCHABLE after the
        // refusal, with no screen started, shows that the failure path restores input.
        assertEquals("the window takes touches again", 0,
                screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
