// Stand-in for the Freshchat SDK (not served; a chat back end, not rebuilt): keeps the user, sends nothing, opens no chat.
package com.freshchat.consumer.sdk;

import android.content.Context;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;

public class Freshchat {
    private static Freshchat instance;

    private FreshchatUser user = new FreshchatUser();

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public synchronized FreshchatUser getUser() {
        return user;
    }

    public synchronized Freshchat setUser(FreshchatUser user) {
        this.user = user;
        return this;
    }

    public void setUserProperties(Map<String, String> properties) {
    }

    /** Ties the user to the app's id; without a chat server the restore id stays the one given. */
    public synchronized void identifyUser(String externalId, String restoreId) {
        user.identify(restoreId);
    }

    public void setPushRegistrationToken(String token) {
    }

    /** With no chat server there are no messages, so the count is 0. */
    public void getUnreadCountAsync(UnreadCountCallback callback) {
        callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, 0);
    }

    public static void showConversations(Context context) {
    }

    public static void showFAQs(Context context) {
    }

    public static void handleFcmMessage(Context context, RemoteMessage message) {
    }
}
