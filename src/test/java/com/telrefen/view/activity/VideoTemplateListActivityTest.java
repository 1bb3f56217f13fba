/*
 * Tests the video template list screen against the test backend, whose seed has one category,
 * Intros, and one template. The open helper starts the backend, logs in with a business, builds
 * the screen from the given intent and waits, so most tests begin from a loaded screen. The
 * offline test builds its own screen and, once the backend is back, presses the positive button of
 * every alert still showing. Tapping a template must start EditCustomTemplateActivity with the
 * template's id, its category and the name of the chip in use.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.chip.ChipGroup;
import com.telrefen.AppHost;
import com.telrefen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J21: the video template list shows the backend's categories and templates and opens the template editor. */
@RunWith(RobolectricTestRunner.class)
public class VideoTemplateListActivityTest {

    /**
     * Each call starts the backend and logs in before building the screen, so a test may call it
     * more than once, as the category test does.
     */
    private static VideoTemplateListActivity open(Intent intent) throws Exception {
        AppHost.start();
        AnimatedReelsActivityTest.logInWithBusiness("9776500021");
        VideoTemplateListActivity screen = Robolectric.buildActivity(VideoTemplateListActivity.class, intent).setup().get();
        AppHost.run(2000);
        return screen;
    }

    @Test
    public void listsTemplatesAndOpensEditor() throws Exception {
        VideoTemplateListActivity screen = open(new Intent().putExtra("previousScreen", "Notification"));
        ChipGroup chips = screen.findViewById(R.id.cgVideoTemplatesCategory);
        // The chip group holds an All chip ahead of one chip per backend category, so one seeded
        // category gives two chips.
        assertEquals("All + the seeded category", 2, chips.getChildCount());
        RecyclerView grid = screen.findViewById(R.id.rvVideoTemplates);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmerViewContainer).getVisibility());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditCustomTemplateActivity.class.getName(), next.getComponent().getClassName());
        // The id, catId and type extras come from the tapped template; catName is All because no
        // chip was picked.
        assertEquals("7001", next.getStringExtra("templateImageId"));
        assertEquals("1", next.getStringExtra("catId"));
        assertEquals("custom_template", next.getStringExtra("type"));
        assertEquals("All", next.getStringExtra("catName"));
    }

    /** Offline, the categories come once Retry is clicked with the backend back. */
    @Test
    public void offlineCategoriesComeAfterRetry() throws Exception {
        AppHost.start();
        AnimatedReelsActivityTest.logInWithBusiness("9776500121");
        AppHost.offline();
        VideoTemplateListActivity screen = Robolectric.buildActivity(VideoTemplateListActivity.class, new Intent()).setup().get();
        AppHost.run(1500);
        AppHost.start();
        // The shown dialogs are copied into a new list before being walked, and only alerts still
        // showing are pressed, so dismissed ones are skipped.
        for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        AppHost.run(1500);
        assertEquals("All + the seeded category", 2, ((ChipGroup) screen.findViewById(R.id.cgVideoTemplatesCategory)).getChildCount());
    }

    @Test
    public void categoryChoiceFiltersAndNamesTheEditorCategory() throws Exception {
        // A category the backend has no templates for: the grid comes back empty.
        VideoTemplateListActivity none = open(new Intent().putExtra("categoryId", "99"));
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rvVideoTemplates)).getAdapter().getItemCount());

        VideoTemplateListActivity screen = open(new Intent());
        ((ChipGroup) screen.findViewById(R.id.cgVideoTemplatesCategory)).getChildAt(1).performClick();
        // Chip 1 is the first backend category after All; tapping it reloads the grid, so the test
        // waits before counting.
        AppHost.run(1500);
        RecyclerView grid = screen.findViewById(R.id.rvVideoTemplates);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The editor receives the picked chip's name, Intros, rather than All.
        assertEquals("Intros", shadowOf(screen).getNextStartedActivity().getStringExtra("catName"));
    }

    /** Opened on a category, a tap on All then lists all the templates. */
    @Test
    public void allChipAfterOpeningOnACategoryListsEveryTemplate() throws Exception {
        VideoTemplateListActivity screen = open(new Intent().putExtra("categoryId", "99"));
        ((ChipGroup) screen.findViewById(R.id.cgVideoTemplatesCategory)).getChildAt(0).performClick();
        // Chip 0 is All, and tapping it must list every template even though the screen opened
        // with categoryId 99.
        AppHost.run(1500);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvVideoTemplates)).getAdapter().getItemCount());
    }

    /** The template opens in the editor, which loads its design and stops waiting. */
    @Test
    public void templateLoadsInTheEditor() throws Exception {
        // The MediaStore helper from CreateCustomTemplateImageActivityTest is installed before any
        // screen is built, so it is in place when the editor loads.
        CreateCustomTemplateImageActivityTest.MediaStore.install();
        VideoTemplateListActivity screen = open(new Intent());
        ((RecyclerView) screen.findViewById(R.id.rvVideoTemplates)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The editor is built from the exact intent the list started, so it opens the tapped
        // template.
        EditCustomTemplateActivity editor = Robolectric.buildActivity(EditCustomTemplateActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        AppHost.run(2500);
        // pbMain being GONE after the wait shows that the design loaded and the editor stopped
        // waiting.
        assertEquals(View.GONE, editor.findViewById(R.id.pbMain).getVisibility());
    }
}
