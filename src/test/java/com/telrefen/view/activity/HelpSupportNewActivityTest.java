/*
 * Robolectric tests for help and support. They cover raising a ticket through the two-step form in
 * GenerateTicketActivity, then finding it in HelpSupportActivity and opening
 * TicketDetailsActivity. Further tests cover the options each category offers, refused input,
 * unknown tickets, the list's confirmation dialog, the fresh_desk ticket method, and sending
 * feedback. step is called again after every Continue because the current fragment changes.
 * openForm reaches the form through HelpSupportNewActivity's contact entry and checks that intent.
 * openList builds the list and waits for it to load.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36: from help & support a user raises a ticket in two steps, then finds it in the list and opens its details. */
@RunWith(RobolectricTestRunner.class)
public class HelpSupportNewActivityTest {

    /** The view of the ticket form's step on top. */
    private static View step(GenerateTicketActivity form) {
        // The last fragment in the manager's list is taken as the step on top. requireView throws
        // if that fragment has no view yet.
        List<Fragment> steps = form.getSupportFragmentManager().getFragments();
        return steps.get(steps.size() - 1).requireView();
    }

    private static GenerateTicketActivity openForm() throws Exception {
        HelpSupportNewActivity help = Robolectric.buildActivity(HelpSupportNewActivity.class).setup().get();
        help.findViewById(R.id.linContactUs).performClick();
        Intent form = shadowOf(help).getNextStartedActivity();
        assertEquals(GenerateTicketActivity.class.getName(), form.getComponent().getClassName());
        GenerateTicketActivity ticket = Robolectric.buildActivity(GenerateTicketActivity.class, form).setup().get();
        AppHost.run(1000);
        return ticket;
    }

    private static HelpSupportActivity openList() throws Exception {
        HelpSupportActivity list = Robolectric.buildActivity(HelpSupportActivity.class).setup().get();
        AppHost.run(1500);
        return list;
    }

    @Test
    public void raisedTicketIsListedAndItsDetailsOpen() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000051");
        GenerateTicketActivity form = openForm();
        // Choosing a category and pressing Continue swaps in the second step. The short run lets
        // that fragment change happen before the next step(form) call.
        step(form).findViewById(R.id.linTechnical).performClick();
        step(form).findViewById(R.id.btnContinue).performClick();
        AppHost.run(200);
        ((EditText) step(form).findViewById(R.id.etTicketTitle)).setText("App stops");
        ((EditText) step(form).findViewById(R.id.etTicketDescription)).setText("The app stops when I share a poster.");
        // Two options are ticked; the backend stores them as one comma-joined string in this
        // order.
        step(form).findViewById(R.id.technicalAppNotWorking).performClick();
        step(form).findViewById(R.id.technicalOtherIssue).performClick();
        step(form).findViewById(R.id.btnSubmit).performClick();
        AppHost.run(2000);
        assertEquals("Ticket Generated Successfully", ShadowToast.getTextOfLatestToast());
        // the backend has the options ticked on the second step
        assertEquals("Technical App Not Working,Technical Other Issue", ApiService.Companion.getInstance().getTicketList(new PrefsUtils(form).getUserToken(), "",
                "android", "4.01", "").execute().body().getData().getAsJsonArray("ticket_list").get(0).getAsJsonObject().get("frame_field_values").getAsString());
        // After a successful submit the form starts the ticket list.
        assertEquals(HelpSupportActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        HelpSupportActivity list = openList();
        // txtOpen shows the number of open tickets, here the one just raised.
        assertEquals("1", ((TextView) list.findViewById(R.id.txtOpen)).getText().toString());
        RecyclerView tickets = list.findViewById(R.id.rvTicket);
        // getChildCount counts the rows laid out, so exactly one ticket row was bound.
        assertEquals(1, tickets.getChildCount());
        tickets.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), details.getComponent().getClassName());

        TicketDetailsActivity ticket = Robolectric.buildActivity(TicketDetailsActivity.class, details).setup().get();
        AppHost.run(1500);
        assertEquals("App stops", ((TextView) ticket.findViewById(R.id.txtTicketTitle)).getText().toString());
        // A new ticket's status text equals the open string resource.
        assertEquals(ticket.getString(R.string.open), ((TextView) ticket.findViewById(R.id.txtTicketStatus)).getText().toString());
        assertEquals(1, ((RecyclerView) ticket.findViewById(R.id.rvTicketDetails)).getAdapter().getItemCount());
    }

    /** The form's second step offers the options of the chosen category only. */
    @Test
    public void secondStepOffersTheChosenCategorysOptions() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000055");
        GenerateTicketActivity form = openForm();
        step(form).findViewById(R.id.linPayment).performClick();
        step(form).findViewById(R.id.btnContinue).performClick();
        AppHost.run(200);
        // The payment category shows its GST checkbox. Options of the other categories, such as
        // logo and technical, are not shown.
        assertTrue(step(form).findViewById(R.id.cbGSTNumber).isShown());
        assertFalse(step(form).findViewById(R.id.cbLogo).isShown());
        assertFalse(step(form).findViewById(R.id.technicalAppNotWorking).isShown());
    }

    @Test
    public void formRefusesMissingChoicesAndUnknownTicketsSayWhy() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000052");
        GenerateTicketActivity form = openForm();
        // Continue with no category chosen is refused with a toast and the form stays on the first
        // step.
        step(form).findViewById(R.id.btnContinue).performClick();
        assertEquals("Select at list one option", ShadowToast.getTextOfLatestToast());

        step(form).findViewById(R.id.linOther).performClick();
        step(form).findViewById(R.id.btnContinue).performClick();
        AppHost.run(200);
        ((EditText) step(form).findViewById(R.id.etTicketDescription)).setText("   ");
        step(form).findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1000);
        assertEquals("Please Enter Description", ShadowToast.getTextOfLatestToast());
        // The refused form created no ticket, so the open count is still 0.
        assertEquals("0", ((TextView) openList().findViewById(R.id.txtOpen)).getText().toString());

        // The list asks before a new ticket when the backend gives a confirmation title.
        HelpSupportActivity list = openList();
        list.findViewById(R.id.btnGenerateTicket).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GenerateTicketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Complaint", next.getStringExtra("ticketType"));

        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), TicketDetailsActivity.class);
        // An id the backend does not know makes the details screen show the backend's message as a
        // toast.
        unknown.putExtra("id", "999999");
        Robolectric.buildActivity(TicketDetailsActivity.class, unknown).setup();
        AppHost.run(1500);
        assertEquals("No such ticket", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freshDeskTicketsGoBackToTheListAndOpenByNumber() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000053");
        // The splash keeps the backend's ticket method; this user's tickets live in Fresh Desk.
        new PrefsUtils(RuntimeEnvironment.getApplication()).setTicketMethod("fresh_desk");
        GenerateTicketActivity form = openForm();
        step(form).findViewById(R.id.linPayment).performClick();
        step(form).findViewById(R.id.btnContinue).performClick();
        AppHost.run(200);
        ((EditText) step(form).findViewById(R.id.etTicketTitle)).setText("Pack not active");
        ((EditText) step(form).findViewById(R.id.etTicketDescription)).setText("I paid but the pack is not active.");
        step(form).findViewById(R.id.btnSubmit).performClick();
        AppHost.run(2000);
        // With this method the form finishes with RESULT_OK instead of starting the list itself.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        HelpSupportActivity list = openList();
        RecyclerView tickets = list.findViewById(R.id.rvTicket);
        assertEquals(1, tickets.getChildCount());
        tickets.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        TicketDetailsActivity ticket = Robolectric.buildActivity(TicketDetailsActivity.class, details).setup().get();
        AppHost.run(1500);
        // The list and details still show the ticket by its title.
        assertEquals("Pack not active", ((TextView) ticket.findViewById(R.id.txtTicketTitle)).getText().toString());
        assertEquals(1, ((RecyclerView) ticket.findViewById(R.id.rvTicketDetails)).getAdapter().getItemCount());
    }

    @Test
    public void feedbackIsSentAndAnEmptyTitleRefused() throws Exception {
        AppHost.start();
        NotificationActivityTest.logIn("9000000054");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.etMessage)).setText("Nice app");
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        // A missing title is reported as an error on the title field, and nothing is sent.
        assertEquals("Please Enter Title", ((EditText) feedback.findViewById(R.id.etTitle)).getError().toString());

        ((EditText) feedback.findViewById(R.id.etTitle)).setText("Posters");
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        AppHost.run(1500);
        assertEquals("Feedback Send Successfully", ShadowToast.getTextOfLatestToast());
        // After a successful send the screen closes itself.
        assertTrue(feedback.isFinishing());
    }
}
