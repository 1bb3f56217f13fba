// Stand-in for the WebEngage SDK's User (not served): the user's id and attributes, which go nowhere here.
package com.webengage.sdk.android;

public class User {
    /**
     * Every method of this class has an empty body, so nothing is recorded, unlike the WebEngage
     * SDK, which keeps these as the user's profile.
     */
    public void login(String userId) {
    }

    public void setPhoneNumber(String phoneNumber) {
    }

    public void setFirstName(String firstName) {
    }

    public void setCompany(String company) {
    }
}
