/*
 * Follows the collage path from the Custom tab. collageEditorIntent opens MainActivity on tab
 * position 1 and clicks the collage maker. It then builds the collage list from the Intent that
 * click starts, taps its only layout and returns the Intent aimed at the editor. One test checks
 * that Intent's extras. The other opens the collage through
 * EditCustomTemplateActivityTest.openCollage and checks the cells' geometry.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.view.frag.CustomTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the Custom tab's collage maker lists the collage layouts from the backend and opens one in the editor. */
@RunWith(RobolectricTestRunner.class)
public class CustomCollageListActivityTest {

    /** The editor's Intent for the first collage, from the Custom tab through the collage list. */
    static Intent collageEditorIntent() throws Exception {
        // selected_tab_position 1 opens MainActivity on the Custom tab, which holds
        // ltCollageMaker.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selected_tab_position", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        AppHost.run(1500);
        main.findViewById(R.id.ltCollageMaker).performClick();
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomCollageListActivity.class.getName(), listIntent.getComponent().getClassName());

        CustomCollageListActivity list = Robolectric.buildActivity(CustomCollageListActivity.class, listIntent).setup().get();
        // The wait lets the list load its layouts from the backend before the RecyclerView is
        // read.
        AppHost.run(1500);
        RecyclerView rv = list.findViewById(R.id.rvCollageList);
        // A measure and layout pass makes the list bind its single row so that it can be clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // The backend offers exactly one collage layout. Its id 5001, type collage and name Grid
        // Collage are checked by collageOpensInTheEditor.
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void collageOpensInTheEditor() throws Exception {
        CustomTest.logInWithBusiness("5550001701", "Rose Bakery");
        Intent editor = collageEditorIntent();
        assertEquals(EditCustomTemplateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("5001", editor.getStringExtra("templateImageId"));
        assertEquals("collage", editor.getStringExtra("type"));
        assertEquals("Grid Collage", editor.getStringExtra("catName"));
    }

    /** On a screen narrower than the 1080-pixel design, the editor's second cell sits at the screen's half, inside the collage. */
    @Test
    public void collageCellsFitTheScreen() throws Exception {
        CustomTest.logInWithBusiness("5550001702", "Rose Bakery");
        EditCustomTemplateActivity editor = EditCustomTemplateActivityTest.openCollage();
        android.widget.FrameLayout cells = editor.findViewById(R.id.ltCollageView);
        // getDeviceWidth returns a String, so it is parsed. At 720 pixels, for example, the second
        // cell must start at x 360 and be 360 wide, within 1 pixel.
        float width = Float.parseFloat(editor.getDeviceWidth());
        assertEquals(width / 2, cells.getChildAt(1).getX(), 1f);
        assertEquals(width / 2, cells.getChildAt(1).getLayoutParams().width, 1f);
    }
}
