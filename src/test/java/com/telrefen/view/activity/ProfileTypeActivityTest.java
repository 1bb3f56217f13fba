/*
 * Drives the profile-type screen through the politics choice against the test backend. One test
 * picks the first category from the sheet, then checks the setup screen that starts and the
 * profile type and category id saved in the prefs. The other stops the backend so the categories'
 * load fails, starts it again on the same port and presses the Retry that was offered. Both let
 * queued work run with AppHost.run before reading any dialog, because the sheet and the retry only
 * appear once the categories' request has answered.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.common.PrefsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J05 (setup flow 8): the politics profile lists the backend's political categories, and a pick registers the business. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTypeActivityTest {

    @Test
    public void politicsProfileRegistersPickedCategory() throws Exception {
        LoginActivityTest.logIn("9876500041");
        ProfileTypeActivity screen = Robolectric.buildActivity(ProfileTypeActivity.class).setup().get();
        screen.findViewById(R.id.relPolitics).performClick();
        AppHost.run(1000);
        // The dialog is read only after the wait because the sheet is shown from the request's
        // answer; read any earlier, it would be null or an older dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the political categories open in a sheet", sheet);
        RecyclerView list = sheet.findViewById(R.id.rvSubCategory);
        // Two rows are expected from the backend. The first row is the one whose id the prefs
        // check at the end reads back as 101.
        assertEquals(2, list.getAdapter().getItemCount());
        // The row helper is shared with BusinessTypeActivityTest; the holder it returns is clicked
        // next to register the pick.
        RecyclerView.ViewHolder first = BusinessTypeActivityTest.row(list, 0);

        first.itemView.performClick();
        AppHost.run(1500);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("registering opens the setup", next);
        assertEquals(BusinessSetupFlowActivity.class.getName(), next.getComponent().getClassName());
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        assertEquals("politics", prefs.getProfileType());
        assertEquals("101", prefs.getBusinessCategoryId());
    }

    /** The categories' request meets no backend: the Retry offered after the failure opens the sheet and frees the screen. */
    @Test
    public void politicsRetryAfterAFailedLoadOpensTheSheet() throws Exception {
        // start returns the port, so BackendServer.start can bring the backend back at the same
        // address after the stop below.
        int port = AppHost.start();
        LoginActivityTest.logIn("9876500042");
        ProfileTypeActivity screen = Robolectric.buildActivity(ProfileTypeActivity.class).setup().get();
        // The server is stopped after setup and before the click, so only the categories' request
        // fails, not the screen's own loading.
        BackendServer.stop();
        screen.findViewById(R.id.relPolitics).performClick();
        AppHost.run(1000);
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("a retry is offered", retry);

        BackendServer.start(port);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Comparing identities keeps the retry dialog from being read again as if it were the
        // sheet.
        assertNotSame(retry, sheet);
        RecyclerView list = sheet.findViewById(R.id.rvSubCategory);
        assertEquals(2, list.getAdapter().getItemCount());
        // Masking with FLAG_NOT_TOUCHABLE and expecting zero checks that the window no longer
        // blocks touches once the sheet is up.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
