/*
 * Tests a business's members across two users in one run. BusinessActivityTest.loginWithBusiness
 * logs a user in with a named business and returns its id, and the owner adds a member by mobile
 * on ManageBusinessMemberActivity. A second loginWithBusiness with the member's number replaces
 * the stored session, so BusinessActivity and BusinessMemberRequestActivity then show that
 * member's pending request. The backend keeps the invitation between the two logins. A second test
 * tries to add four members and finds that only three join, after which the packages dialog
 * appears.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J25: an owner invites a member to a business; the member sees the request on My Businesses and accepts it. */
@RunWith(RobolectricTestRunner.class)
public class ManageBusinessMemberActivityTest {

    /**
     * Measuring and laying the list out in a 1080x1920 box creates holders for the visible
     * positions. Calling it again after a reply lays the list out anew, so the row shows the fresh
     * data.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void invitedMemberAcceptsTheRequest() throws Exception {
        AppHost.start();
        // The returned business id is what the manage screen receives as "businessId".
        String businessId = BusinessActivityTest.loginWithBusiness("9876500125", "Asha Stores");
        Context app = RuntimeEnvironment.getApplication();
        // as the business row of My Businesses starts it
        Intent manage = new Intent(app, ManageBusinessMemberActivity.class).putExtra("businessId", businessId)
                .putExtra("businessName", "Asha Stores").putExtra("previousScreen", "My Businesses");
        ManageBusinessMemberActivity owner = Robolectric.buildActivity(ManageBusinessMemberActivity.class, manage).setup().get();
        AppHost.run(1000);
        ((TextView) owner.findViewById(R.id.etMemberName)).setText("Ravi");
        ((TextView) owner.findViewById(R.id.etMemberMobile)).setText("9876500225");
        owner.findViewById(R.id.btnAddMember).performClick();
        AppHost.run(1500);
        RecyclerView members = owner.findViewById(R.id.rvMembers);
        // One member is listed, with the invited number in row 0.
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals("9876500225", ((TextView) row(members, 0).findViewById(R.id.txtMemberMobile)).getText().toString());

        // Logging in with the invited number replaces the owner's session, so the screens below
        // act as the member.
        BusinessActivityTest.loginWithBusiness("9876500225", "Ravi Traders");
        BusinessActivity businesses = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        AppHost.run(1500);
        // The request badge is visible and counts one pending request.
        assertEquals(View.VISIBLE, businesses.findViewById(R.id.relReqBase).getVisibility());
        assertEquals("1", ((TextView) businesses.findViewById(R.id.txtReqCount)).getText().toString());
        businesses.findViewById(R.id.imgMemberRequest).performClick();
        // Tapping the badge starts the request screen, which is then built from that intent.
        Intent open = shadowOf(businesses).getNextStartedActivity();
        assertEquals(BusinessMemberRequestActivity.class.getName(), open.getComponent().getClassName());

        BusinessMemberRequestActivity requests = Robolectric.buildActivity(BusinessMemberRequestActivity.class, open).setup().get();
        AppHost.run(1500);
        RecyclerView list = requests.findViewById(R.id.rvMemberRequest);
        assertEquals(1, list.getAdapter().getItemCount());
        // The request row names the business that invited the member, not the member's own
        // business.
        assertEquals("Asha Stores", ((TextView) row(list, 0).findViewById(R.id.txtMemberName)).getText().toString());
        row(list, 0).findViewById(R.id.btnConform).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1500);
        // After the reply, the row is laid out again and reads "Accepted".
        assertEquals("Accepted", ((TextView) row(list, 0).findViewById(R.id.txtStatus)).getText().toString());
    }

    /** Past the free members of a business, the add button offers the member packages instead. */
    @Test
    public void pastTheFreeMembersThePackagesAreOffered() throws Exception {
        AppHost.start();
        String businessId = BusinessActivityTest.loginWithBusiness("9876500126", "Asha Stores");
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), ManageBusinessMemberActivity.class).putExtra("businessId", businessId);
        ManageBusinessMemberActivity owner = Robolectric.buildActivity(ManageBusinessMemberActivity.class, manage).setup().get();
        AppHost.run(1000);
        // Four tries with the numbers 9876500360 to 9876500363: the first three are added, and the
        // fourth click opens the packages dialog instead of adding a member.
        for (int i = 0; i < 4; i++) {
            ((TextView) owner.findViewById(R.id.etMemberName)).setText("Ravi " + i);
            ((TextView) owner.findViewById(R.id.etMemberMobile)).setText("987650036" + i);
            owner.findViewById(R.id.btnAddMember).performClick();
            AppHost.run(1500);
        }
        assertEquals(3, ((RecyclerView) owner.findViewById(R.id.rvMembers)).getAdapter().getItemCount());
        // With three members, the counter shows 0 members left to add.
        assertEquals("Members you can still add: 0", ((TextView) owner.findViewById(R.id.txtRemainingLimit)).getText().toString());
        assertEquals("Add more members", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }
}
