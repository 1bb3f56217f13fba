package com.telrefen.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Help & Support screen. It sends the stored profile to Freshchat, keeps the unread-message badge
 * current, and opens the FAQ, chat and ticket screens.
 */
public final class HelpSupportNewActivity extends AppCompatActivity {
    @Nullable
    private String notificationTrack = "";
    @Nullable
    private String previousScreen = "";
    @Nullable
    private PrefsUtils prefsUtils;

    // Stores the Freshchat restore id once the SDK reports it
    @NotNull
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@Nullable Context context, @Nullable Intent intent) {
            // Reads the id from the SDK rather than the intent and saves it to prefs, so the next
            // identifyUser call in onCreate restores the same conversation history.
            String restoreId = Freshchat.getInstance(getApplicationContext()).getUser().getRestoreId();
            PrefsUtils prefsUtils2 = HelpSupportNewActivity.this.getPrefsUtils();
            if (prefsUtils2 != null) {
                prefsUtils2.setRestoreId(restoreId);
            }
        }
    };

    // Refreshes the unread message badge when the message count changes
    @NotNull
    private BroadcastReceiver unreadCountChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@Nullable Context context, @Nullable Intent intent) {
            Freshchat instance = Freshchat.getInstance(getApplicationContext());
            HelpSupportNewActivity activity = HelpSupportNewActivity.this;
            // The count arrives in a callback. A count above zero shows the badge;
            // zero or less hides it.
            instance.getUnreadCountAsync((status, unreadCount) -> {
                ((AppCompatTextView) activity.findViewById(R.id.txtUnReadCount)).setText(Integer.toString(unreadCount));
                Log.e("unreadCount==>", ":" + unreadCount);
                if (unreadCount > 0) {
                    activity.findViewById(R.id.relUnReadCount).setVisibility(View.VISIBLE);
                } else {
                    activity.findViewById(R.id.relUnReadCount).setVisibility(View.GONE);
                }
            });
        }
    };

    private void initViews() {
        if (getIntent().getStringExtra("previousScreen") != null) {
            previousScreen = getIntent().getStringExtra("previousScreen");
            // The chat opens straight away only when the screen was launched with this exact
            // value. An exception is printed so the rest of the screen still sets up.
            if (Intrinsics.areEqual(previousScreen, "system notification")) {
                try {
                    Freshchat.showConversations(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        new AnalyticsHelper().trackScreen(this, "Help & Support");
        // notificationTrack keeps its "" default unless the extra is present.
        if (getIntent().getStringExtra("notification_track") != null) {
            notificationTrack = getIntent().getStringExtra("notification_track");
        }
    }

    private void onClickViews() {
        HelpSupportNewActivity activity = this;
        findViewById(R.id.imgBack).setOnClickListener(view -> {
            activity.onBackPressed();
        });
        findViewById(R.id.linFaq).setOnClickListener(view -> {
            Freshchat.showFAQs(activity.getApplicationContext());
        });
        findViewById(R.id.linContactUs).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", "Help & Support");
            bundle.putString("previous_screen_name", activity.previousScreen);
            bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety");
            bundle.putString("user_ID", new PrefsUtils(activity).getUserId());
            new AnalyticsHelper().logEvent(activity, "generate_ticket_inititation_click", bundle);
            // Request code 555 tags the result from the ticket screen.
            activity.startActivityForResult(new Intent(activity, GenerateTicketActivity.class), 555);
        });
        findViewById(R.id.linChat).setOnClickListener(view -> {
            Freshchat.showConversations(activity.getApplicationContext());
        });
        findViewById(R.id.txtViewTicket).setOnClickListener(view -> {
            activity.startActivity(new Intent(activity, HelpSupportActivity.class));
        });
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.prefsUtils = new PrefsUtils(this);
        setContentView(R.layout.activity_help_support_new);
        Freshchat instance = Freshchat.getInstance(getApplicationContext());
        FreshchatUser user = instance.getUser();
        PrefsUtils prefsUtils2 = this.prefsUtils;
        user.setFirstName(prefsUtils2 != null ? prefsUtils2.getBusinessName() : null);
        PrefsUtils prefsUtils3 = this.prefsUtils;
        String businessEmail;
        Boolean hasBusinessEmail;
        // A null prefsUtils or a null business email gives null here, and the check below then
        // throws. An empty business email is allowed and falls back to the user email.
        if (prefsUtils3 != null && (businessEmail = prefsUtils3.getBusinessEmail()) != null) {
            hasBusinessEmail = businessEmail.length() > 0;
        } else {
            hasBusinessEmail = null;
        }
        // Example: a business email of "" gives false, so the user email is sent instead.
        Intrinsics.checkNotNull(hasBusinessEmail);
        String email;
        if (hasBusinessEmail) {
            PrefsUtils prefsUtils4 = this.prefsUtils;
            email = prefsUtils4 != null ? prefsUtils4.getBusinessEmail() : null;
            Intrinsics.checkNotNull(email);
        } else {
            PrefsUtils prefsUtils5 = this.prefsUtils;
            email = prefsUtils5 != null ? prefsUtils5.getUserEmail() : null;
            // This fallback must not be null, or the check throws before setUser runs.
            Intrinsics.checkNotNull(email);
        }
        user.setEmail(email);
        PrefsUtils prefsUtils6 = this.prefsUtils;
        String countryCode = prefsUtils6 != null ? prefsUtils6.getCountryCode() : null;
        PrefsUtils prefsUtils7 = this.prefsUtils;
        // The country code and mobile go in as separate parts and may each be null.
        user.setPhone(countryCode, prefsUtils7 != null ? prefsUtils7.getMobile() : null);
        // The user is set before the properties, the restore id and identifyUser that follow.
        Freshchat.getInstance(getApplicationContext()).setUser(user);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("userLoginType", "Mobile");
        PrefsUtils prefsUtils8 = this.prefsUtils;
        String cityName = prefsUtils8 != null ? prefsUtils8.getCityName() : null;
        // City is required; a null value throws here.
        Intrinsics.checkNotNull(cityName);
        hashMap.put("city", cityName);
        PrefsUtils prefsUtils9 = this.prefsUtils;
        // Only "Y" counts as paid. Any other value, including null, gives "Free".
        hashMap.put("userType", Intrinsics.areEqual(prefsUtils9 != null ? prefsUtils9.getIsBusinessSubscribe() : null, "Y") ? "Paid" : "Free");
        Freshchat.getInstance(getApplicationContext()).setUserProperties(hashMap);
        // Saves whatever restore id the SDK holds now, which may be null. The broadcast receiver
        // stores a generated id later.
        String restoreId = Freshchat.getInstance(getApplicationContext()).getUser().getRestoreId();
        PrefsUtils prefsUtils10 = this.prefsUtils;
        if (prefsUtils10 != null) {
            prefsUtils10.setRestoreId(restoreId);
        }
        Freshchat instance2 = Freshchat.getInstance(getApplicationContext());
        PrefsUtils prefsUtils11 = this.prefsUtils;
        String userId = prefsUtils11 != null ? prefsUtils11.getUserId() : null;
        // A null user id throws before identifyUser is called.
        Intrinsics.checkNotNull(userId);
        PrefsUtils prefsUtils12 = this.prefsUtils;
        instance2.identifyUser(userId, prefsUtils12 != null ? prefsUtils12.getRestoreId() : null);
        HelpSupportNewActivity activity = this;
        // Sets the badge once at start, because the count receiver is only registered in onResume.
        Freshchat.getInstance(getApplicationContext()).getUnreadCountAsync((status, unreadCount) -> {
            ((AppCompatTextView) activity.findViewById(R.id.txtUnReadCount)).setText(Integer.toString(unreadCount));
            if (unreadCount > 0) {
                activity.findViewById(R.id.relUnReadCount).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.relUnReadCount).setVisibility(View.GONE);
            }
        });
        Freshchat instance3 = Freshchat.getInstance(this);
        PrefsUtils prefsUtils13 = this.prefsUtils;
        String fcmToken = prefsUtils13 != null ? prefsUtils13.getFCMToken() : null;
        // A missing FCM token throws here and stops the rest of onCreate.
        Intrinsics.checkNotNull(fcmToken);
        instance3.setPushRegistrationToken(fcmToken);
        // Runs after identifyUser, so a chat opened from a system notification has the user
        // already set.
        initViews();
        onClickViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both receivers that onResume registers.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(unreadCountChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first action fires when the SDK creates a restore id; the second fires when the
        // unread count changes.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("com.freshchat.consumer.sdk.UserRestoreIdGenerated"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(unreadCountChangeReceiver, new IntentFilter("com.freshchat.consumer.sdk.MessageCountChanged"));
    }

    @NotNull
    public final BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public final void setBroadcastReceiver(@NotNull BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }

    @NotNull
    public final BroadcastReceiver getUnreadCountChangeReceiver() {
        return unreadCountChangeReceiver;
    }

    public final void setUnreadCountChangeReceiver(@NotNull BroadcastReceiver broadcastReceiver) {
        unreadCountChangeReceiver = broadcastReceiver;
    }

    @Nullable
    public final String getNotificationTrack() {
        return notificationTrack;
    }

    public final void setNotificationTrack(@Nullable String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    @Nullable
    public final String getPreviousScreen() {
        return previousScreen;
    }

    public final void setPreviousScreen(@Nullable String previousScreen) {
        this.previousScreen = previousScreen;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }
}
