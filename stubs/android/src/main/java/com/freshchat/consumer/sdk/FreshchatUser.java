// Stand-in for the Freshchat SDK's FreshchatUser (not served): the chat user's profile fields.
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    private String firstName;
    private String email;
    private String restoreId;

    public String getFirstName() {
        return firstName;
    }

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    /** No chat server takes the number. */
    public FreshchatUser setPhone(String countryCode, String phone) {
        // Both arguments are ignored here, whereas the Freshchat SDK keeps them on the user.
        return this;
    }

    public String getRestoreId() {
        return restoreId;
    }

    void identify(String restoreId) {
        this.restoreId = restoreId;
    }
}
