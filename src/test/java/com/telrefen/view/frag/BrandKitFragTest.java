/*
 * Tests the brand-kit tab of MainActivity and the frame catalogue it opens, against the local
 * backend. A logged-in business opens the tab, taps the add tile and follows the started intent
 * into BrandKitFrameActivity. Adding a design either asks for missing business details first or
 * adds the design straight away, and the new frame's edit request then opens the details form. row
 * lays out a RecyclerView so the view holder at a position exists before the test clicks inside
 * it.
 */
package com.telrefen.view.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.view.activity.AddBusinessDetailsActivity;
import com.telrefen.view.activity.BrandKitFrameActivity;
import com.telrefen.view.activity.BusinessActivityTest;
import com.telrefen.view.activity.MainActivity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23: the brand-kit tab lists the business's frames; its add tile opens the frame catalogue, which loads the designs. */
@RunWith(RobolectricTestRunner.class)
public class BrandKitFragTest {

    /**
     * RecyclerView binds no rows until measured and laid out: measure(0, 0) passes UNSPECIFIED
     * specs, and the layout gives a phone-sized box. The result is null if the position is still
     * not bound.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void brandKitTabOpensFrameCatalogue() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500023", "Asha Stores");
        // Opened on the Downloads tab, as its own starters do, not on the Home feed (J11's screen)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selected_tab_position", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        AppHost.run(1000);
        // The tab is opened by its button after the shell has loaded on the tab set by the start
        // intent.
        main.findViewById(R.id.linBrandKit).performClick();
        AppHost.run(2000);

        RecyclerView frames = main.findViewById(R.id.rvFrames);
        assertNotNull("the brand kit shows the business's frames", frames.getAdapter());
        // More than one item means the business has frames besides the add tile at position 0.
        assertTrue(frames.getAdapter().getItemCount() > 1);
        // Earlier starts from setup are cleared, so the next intent is the one the add tile
        // starts.
        shadowOf(main).clearNextStartedActivities();
        row(frames, 0).itemView.findViewById(R.id.ltAddFrame).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandKitFrameActivity.class.getName(), add.getComponent().getClassName());
        // The catalogue gets the business data through the businessData extra.
        assertNotNull(add.getSerializableExtra("businessData"));

        BrandKitFrameActivity catalogue = Robolectric.buildActivity(BrandKitFrameActivity.class, add).setup().get();
        AppHost.run(2000);
        RecyclerView designs = catalogue.findViewById(R.id.rvFrameBrandKit);
        assertNotNull("the designer's choice page lists the designs", designs.getAdapter());
        assertTrue(designs.getAdapter().getItemCount() > 0);

        // The design needs the logo the business hasn't given yet: adding it asks for that detail first.
        row(designs, 0).itemView.findViewById(R.id.btnAddToBusiness).performClick();
        Intent details = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(AddBusinessDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Type "bk" marks a brand-kit request. The data list names only the details the design
        // needs that the business lacks: the logo, not the company name it already has.
        assertEquals("bk", details.getStringExtra("type"));
        assertTrue(details.getStringArrayListExtra("data").contains("Logo 1"));
        assertFalse(details.getStringArrayListExtra("data").contains("Company Name 1"));
    }

    /** A design with no business details on it is added as it stands; the frame it makes opens the details form filled from the business. */
    @Test
    public void plainDesignIsAddedAndItsFrameEditsTheBusiness() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500223", "Asha Stores");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selected_tab_position", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        AppHost.run(1000);
        main.findViewById(R.id.linBrandKit).performClick();
        AppHost.run(2000);
        shadowOf(main).clearNextStartedActivities();
        row(main.findViewById(R.id.rvFrames), 0).itemView.findViewById(R.id.ltAddFrame).performClick();
        BrandKitFrameActivity catalogue = Robolectric.buildActivity(BrandKitFrameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.run(2000);
        // The third design, below the screen, loads its canvas once it is laid out.
        row(catalogue.findViewById(R.id.rvFrameBrandKit), 2);
        AppHost.run(1500);
        row(catalogue.findViewById(R.id.rvFrameBrandKit), 2).itemView.findViewById(R.id.btnAddToBusiness).performClick();
        AppHost.run(1500);
        // A design that needs no missing details is added at once, and the catalogue finishes.
        assertTrue(catalogue.isFinishing());

        // A fresh MainActivity from the same start intent loads the frames again, now with the
        // added one.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        AppHost.run(1000);
        again.findViewById(R.id.linBrandKit).performClick();
        AppHost.run(2000);
        shadowOf(again).clearNextStartedActivities();
        RecyclerView frames = again.findViewById(R.id.rvFrames);
        // Scrolling to position 1 makes the new frame's row bound before row looks for it.
        frames.scrollToPosition(1);
        row(frames, 1).itemView.findViewById(R.id.txtEditRequest).performClick();
        Intent edit = shadowOf(again).getNextStartedActivity();
        // The edit request opens the details form in "editFrame" mode, filled with the business's
        // saved name.
        assertEquals("editFrame", edit.getStringExtra("type"));
        AddBusinessDetailsActivity details = Robolectric.buildActivity(AddBusinessDetailsActivity.class, edit).setup().get();
        assertEquals("Asha Stores", ((TextView) details.findViewById(R.id.etBusinessName)).getText().toString());
    }
}
