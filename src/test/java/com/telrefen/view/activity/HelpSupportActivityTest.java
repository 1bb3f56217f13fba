/*
 * Checks that, with the ticket method stored as fresh_desk, the help and support list opens the
 * ticket form for result and, once a ticket exists and the form answers OK, lists that ticket
 * once. The form is never run: the ticket is made through HelpSupportViewModel directly before the
 * OK result is delivered to the list.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.viewmodel.HelpSupportViewModel;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J36 from the ticket list: a user whose tickets live in Fresh Desk raises one there and finds it listed. */
@RunWith(RobolectricTestRunner.class)
public class HelpSupportActivityTest {

    @Test
    public void freshDeskTicketIsRaisedFromTheListAndListedOnce() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000056");
        // The ticket method is stored before the list is built.
        new PrefsUtils(RuntimeEnvironment.getApplication()).setTicketMethod("fresh_desk");
        HelpSupportActivity list = Robolectric.buildActivity(HelpSupportActivity.class).setup().get();
        AppHost.run(1500);
        list.findViewById(R.id.btnGenerateTicket).performClick();
        // The form must have been started for result, because its answer is what makes the list
        // load again.
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull("the ticket form opens", form);
        assertEquals(GenerateTicketActivity.class.getName(), form.intent.getComponent().getClassName());

        // The form makes the ticket and answers OK; the list loads again.
        new HelpSupportViewModel().createFreshDeskTicket(list, "", "Pack not active", "I paid but the pack is not active.", "", "Payment", null, "", new ArrayList<>());
        AppHost.run(1000);
        shadowOf(list).receiveResult(form.intent, Activity.RESULT_OK, null);
        AppHost.run(1500);
        // One row: the ticket made above, listed once after the reload.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rvTicket)).getAdapter().getItemCount());
    }
}
