/*
 * Exercises the push service end to end. Each test starts the host, logs a user in, hands the
 * service data-only messages, and checks both the stored notification rows and the single posted
 * notification. deliver() clears earlier notifications, so lastTarget() can insist on exactly one
 * and read its tap target from the PendingIntent's saved intent. After each test the database
 * singleton is closed and cleared, so the next test opens a fresh one.
 */
package com.telrefen.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.google.firebase.messaging.RemoteMessage;
import com.telrefen.AppHost;
import com.telrefen.db.AppDatabase;
import com.telrefen.db.entity.NotificationEntity;
import com.telrefen.view.activity.BonanzaOfferActivity;
import com.telrefen.view.activity.FreeGiftVoucherActivity;
import com.telrefen.view.activity.HelpSupportNewActivity;
import com.telrefen.view.activity.LaunchScreenActivity;
import com.telrefen.view.activity.LoginActivity;
import com.telrefen.view.activity.ScratchWinActivity;
import com.telrefen.view.activity.TicketDetailsActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J35: a push is stored for the inbox and posted as a notification that opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Hands the service a message built from the data map, as FCM does on delivery (earlier notifications cleared). */
    private static void deliver(String... keyValues) {
        // Clearing first means posted() afterwards holds only this delivery's notification.
        manager().cancelAll();
        Map<String, String> data = new HashMap<>();
        // Arguments pair up as key, value; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // Each message gets a new service, created through its lifecycle as the system would
        // create it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> posted() {
        return shadowOf(manager()).getAllNotifications();
    }

    /** The screen the notification of the last delivery opens when tapped. */
    private static Intent lastTarget() {
        assertEquals(1, posted().size());
        // getSavedIntent gives the intent the PendingIntent was built from, which is the screen a
        // tap would open.
        return shadowOf(posted().get(0).contentIntent).getSavedIntent();
    }

    private static List<NotificationEntity> stored(String type) {
        // Looks rows up by their stored type, which for a push with a category includes it, as
        // gift_voucher_12 below.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).notificationDao().getNotificationsByType("", type);
    }

    @After
    public void closeDatabase() {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        // Clearing INSTANCE makes getInstance open a new database in the next test instead of
        // returning the closed one.
        AppDatabase.INSTANCE = null;
    }

    @Test
    public void promotionPushIsStoredAndOpensTheOffer() throws Exception {
        AppHost.start();
        // A signed-in user is needed for a typed push to open its own screen, as the signed-out
        // case in the third test shows.
        com.telrefen.view.activity.NotificationActivityTest.logIn("9100000035");
        deliver("type", "promotion_offer", "title", "Refer and win", "message", "Invite friends", "notification_track", "nt-7");

        List<NotificationEntity> rows = stored("promotion_offer");
        assertEquals(1, rows.size());
        // A plain data push is stored with the app's own source name and marked unread.
        assertEquals("brands.live", rows.get(0).nftSource);
        assertEquals("N", rows.get(0).ntfIsRead);
        assertTrue(rows.get(0).ntfJson.contains("Refer and win"));

        assertEquals("Refer and win", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent target = lastTarget();
        assertEquals(BonanzaOfferActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("nt-7", target.getStringExtra("notification_track"));
        // The tap target carries the tracking id and a marker that it came from a system
        // notification.
        assertEquals("system notification", target.getStringExtra("previousScreen"));
    }

    @Test
    public void repeatsUpdateTheirRowRepliesAreNotStoredAndAnOutdatedAppOpensTheSplash() throws Exception {
        AppHost.start();
        com.telrefen.view.activity.NotificationActivityTest.logIn("9000000036");
        // One row per type and category: a repeat replaces the stored payload.
        deliver("type", "gift_voucher", "category_id", "12", "title", "Gift one", "message", "m");
        deliver("type", "gift_voucher", "category_id", "12", "title", "Gift two", "message", "m");
        List<NotificationEntity> rows = stored("gift_voucher_12");
        assertEquals(1, rows.size());
        assertEquals("12", rows.get(0).catId);
        assertTrue(rows.get(0).ntfJson.contains("Gift two"));
        // lastTarget finds exactly one notification because deliver cleared the first gift's
        // notification.
        assertEquals(FreeGiftVoucherActivity.class.getName(), lastTarget().getComponent().getClassName());

        // A ticket reply opens the ticket and is kept out of the inbox.
        deliver("type", "ticket_rpl", "id", "104", "ticket_id", "T123456", "title", "Reply", "message", "We fixed it", "image", "");
        assertTrue(stored("ticket_rpl").isEmpty());
        assertEquals(TicketDetailsActivity.class.getName(), lastTarget().getComponent().getClassName());
        // Both reads come from the same single notification, so they see the same intent.
        assertEquals("104", lastTarget().getStringExtra("id"));

        // Once the server announces a newer version, typed pushes open the splash instead.
        deliver("type", "app_update", "app_version", "9.5", "title", "Update", "message", "New version");
        deliver("type", "promotion_offer", "title", "Refer", "message", "Invite");
        assertEquals(LaunchScreenActivity.class.getName(), lastTarget().getComponent().getClassName());
    }

    @Test
    public void webEngageCampaignAndBotPushesAndSignedOutGames() throws Exception {
        AppHost.start();
        // Before anyone logs in, a game push leads to the login.
        Robolectric.buildActivity(LaunchScreenActivity.class).setup();
        deliver("type", "scratch_win", "title", "Scratch", "message", "Win");
        assertEquals(LoginActivity.class.getName(), lastTarget().getComponent().getClassName());

        com.telrefen.view.activity.NotificationActivityTest.logIn("9000000037");
        deliver("type", "scratch_win", "title", "Scratch", "message", "Win", "notification_track", "sw-1");
        assertEquals(ScratchWinActivity.class.getName(), lastTarget().getComponent().getClassName());
        assertEquals("sw-1", lastTarget().getStringExtra("notification_track"));

        // A webengage push carries its fields in a JSON string. rt becomes the notification title,
        // as checked below, and the custom list supplies type and notification_track.
        deliver("source", "webengage", "message_data", "{\"title\":\"Campaign\",\"rt\":\"Your gift\",\"rm\":\"Open it\","
                + "\"custom\":[{\"key\":\"type\",\"value\":\"gift_voucher\"},{\"key\":\"notification_track\",\"value\":\"we-1\"}]}");
        // Stored under plain gift_voucher because no category_id was given, with webengage as its
        // source.
        List<NotificationEntity> rows = stored("gift_voucher");
        assertEquals(1, rows.size());
        assertEquals("webengage", rows.get(0).nftSource);
        Intent target = lastTarget();
        assertEquals(FreeGiftVoucherActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("we-1", target.getStringExtra("notification_track"));
        assertEquals("Your gift", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A support bot's message opens help & support straight away.
        deliver("botId", "b1", "title", "Bot");
        // This push is checked through the application's started activities, not through a
        // notification's intent.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelpSupportNewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("system notification", help.getStringExtra("previousScreen"));
    }
}
