/*
 * Drives the notification inbox end to end: each test logs in through the real launch, OTP request
 * and verify screens, then feeds data pushes straight into the app's FCM messaging service. It
 * then opens NotificationActivity and reads both its RecyclerView rows and the notification DAO.
 * Every push lands in the AppDatabase singleton, which the @After hook closes and clears so one
 * test's rows cannot reach the next. AppHost.start must run before logIn, because AppHost.run is
 * what lets the queued requests and screen work finish.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.RemoteMessage;
import com.mukesh.OtpView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.backend.BackendServer;
import com.telrefen.db.AppDatabase;
import com.telrefen.db.dao.NotificationDao;
import com.telrefen.fcm.MyFirebaseMessagingService;
import com.telrefen.view.viewmodel.LoginViewModel;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J34: the inbox lists the pushes the app stored, newest first, and marks them read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** Logs in as the app does: the splash's start-up, the login screen's OTP request, the OTP screen with the code sent. */
    public static void logIn(String mobile) throws Exception {
        // The launch activity is set up first so that start-up has run; it also serves as the
        // Context for the OTP request and for the Intent to VerifyActivity.
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        // Country id "1" here must match the "selectedCountryId" extra passed to VerifyActivity
        // below; the following run(1000) lets the request finish so the backend holds an OTP for
        // this mobile before it is read.
        new LoginViewModel().sendOTP(splash, mobile, "", "1", "", "", "");
        AppHost.run(1000);
        // These are the extras VerifyActivity is built with; "+91" is the code that goes with
        // country id "1".
        Intent intent = new Intent(splash, VerifyActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("selectedCountryId", "1");
        intent.putExtra("selectedCountryCode", "+91");
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
        ((OtpView) verify.findViewById(R.id.otpView)).setText(BackendServer.state().otp(mobile));
        AppHost.run(1500);
        // Clears the launches queued by the login flow, so a later getNextStartedActivity in a
        // test returns only what that test's screen started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A push as FCM hands it to the app's messaging service. */
    private static void push(String type, String category, String title) throws InterruptedException {
        // Each push is data-only. The message is derived from the title, so push(..., "Refer and
        // win") stores "About Refer and win", which the first test reads back from row 1.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("category_id", category);
        data.put("title", title);
        data.put("message", "About " + title);
        // A new service is built and created for every push, so nothing carries over between
        // deliveries except what the service stores.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        // Separates consecutive pushes in time; the newest-first assertions rely on the second
        // push being the later one.
        Thread.sleep(5);
    }

    /**
     * Goes through the same AppDatabase singleton the app uses, so it sees exactly what the inbox
     * stored or pruned.
     */
    private static NotificationDao dao() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).notificationDao();
    }

    @After
    public void closeDatabase() {
        // Closing and setting INSTANCE to null after each test means the next test's getInstance
        // call works against a fresh database, not this test's rows.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        AppDatabase.INSTANCE = null;
    }

    @Test
    public void inboxListsPushesNewestFirstAndMarksThemRead() throws Exception {
        // Must come before logIn so the AppHost.run calls inside it have a running host.
        AppHost.start();
        logIn("9000000041");
        // Both pushes have an empty category. The gift push is sent second, so it must be row 0 of
        // the inbox.
        push("promotion_offer", "", "Refer and win");
        push("gift_voucher", "", "A gift for a friend");

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.rvNotification);
        // The empty-state block stays INVISIBLE (not GONE) whenever rows exist.
        assertEquals(View.INVISIBLE, inbox.findViewById(R.id.linEmptyNotification).getVisibility());
        // getChildCount counts the rows actually laid out, here both stored pushes.
        assertEquals(2, list.getChildCount());
        assertEquals("A gift for a friend", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("About Refer and win", ((TextView) list.getChildAt(1).findViewById(R.id.txtMessage)).getText().toString());
        // On the first opening, row 0's ViewOne is visible because the push was still unread. The
        // DAO check below shows that this opening set ntfIsRead to "Y", and the second opening
        // hides ViewOne.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ViewOne).getVisibility());
        // Pushes are looked up under an empty business id because this login has no business yet.
        assertEquals("Y", dao().findByBusinessId("").get(0).ntfIsRead);

        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView seen = again.findViewById(R.id.rvNotification);
        assertEquals(View.INVISIBLE, seen.getChildAt(0).findViewById(R.id.ViewOne).getVisibility());
    }

    @Test
    public void emptyInboxTapWithoutBusinessAndOldestPruned() throws Exception {
        AppHost.start();
        logIn("9000000042");
        // A fresh login with no pushes yet shows the empty-state block.
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.linEmptyNotification).getVisibility());

        // A campaign push shows its own heading; a tap before any business is set up leads to the business setup.
        Map<String, String> campaign = new HashMap<>();
        // A campaign payload carries everything inside the message_data JSON. The expected heading
        // "Festive offer" is the "rt" text with its tags removed, not the "title" value
        // "Campaign".
        campaign.put("source", "webengage");
        campaign.put("message_data", "{\"title\":\"Campaign\",\"rt\":\"<b>Festive offer</b>\",\"rm\":\"Open it\","
                + "\"custom\":[{\"key\":\"type\",\"value\":\"promotion_offer\"}]}");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(campaign).build());
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View row = ((RecyclerView) inbox.findViewById(R.id.rvNotification)).getChildAt(0);
        assertEquals("Festive offer", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // The user has no business yet, so the row's tap starts BusinessSetupFlowActivity instead
        // of an offer screen.
        row.performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(BusinessSetupFlowActivity.class.getName(), next.getComponent().getClassName());

        // Only the newest 31 stay stored once the inbox has been opened.
        for (int i = 0; i < 33; i++) {
            push("gift_voucher", String.valueOf(i), "Gift " + i);
        }
        assertEquals(34, dao().findByBusinessId("").size());
        // Only opening the inbox prunes. 34 stored rows drop to 31, so the three oldest are
        // removed.
        Robolectric.buildActivity(NotificationActivity.class).setup();
        assertEquals(31, dao().findByBusinessId("").size());
    }
}
