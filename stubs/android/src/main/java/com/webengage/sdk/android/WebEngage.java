// Stand-in for the WebEngage SDK (not served; an analytics/push back end, not rebuilt): keeps what the app hands it.
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();

    private final User user = new User();
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private volatile String registrationId;

    public static WebEngage get() {
        return INSTANCE;
    }

    public User user() {
        return user;
    }

    public void setRegistrationID(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationID() {
        return registrationId;
    }

    /** Takes a push message meant for WebEngage; nothing here shows it. */
    public void receive(Map<String, String> data) {
        received.add(data);
    }

    public List<Map<String, String>> getReceived() {
        return received;
    }
}
