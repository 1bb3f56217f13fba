// Stand-in for the Freshchat SDK's FreshchatUser (not served): the chat user's profile fields.
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    private String firstName;
    private String email;
    private String phoneCountryCode;
    private String phone;
    private String externalId;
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

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getRestoreId() {
        return restoreId;
    }

    void identify(String externalId, String restoreId) {
        this.externalId = externalId;
        this.restoreId = restoreId;
    }
}
