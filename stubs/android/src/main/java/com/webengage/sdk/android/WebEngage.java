// Stand-in for the WebEngage SDK (not served; an analytics/push back end, not rebuilt): takes what the app hands it and sends nothing.
package com.webengage.sdk.android;

public class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();

    private final User user = new User();

    public static WebEngage get() {
        return INSTANCE;
    }

    public User user() {
        return user;
    }

    /**
     * The empty body drops the id, while the WebEngage SDK registers it for push messages.
     */
    public void setRegistrationID(String registrationId) {
    }
}
