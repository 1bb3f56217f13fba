// Stand-in for the WebEngage SDK's User (not served): the user's id and attributes, kept in memory.
package com.webengage.sdk.android;

import java.util.HashMap;
import java.util.Map;

public class User {
    private volatile String userId;
    private final Map<String, String> attributes = new HashMap<>();

    public void login(String userId) {
        this.userId = userId;
    }

    public void logout() {
        userId = null;
        synchronized (attributes) {
            attributes.clear();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setPhoneNumber(String phoneNumber) {
        put("phone", phoneNumber);
    }

    public void setFirstName(String firstName) {
        put("first_name", firstName);
    }

    public void setCompany(String company) {
        put("company", company);
    }

    public String getAttribute(String name) {
        synchronized (attributes) {
            return attributes.get(name);
        }
    }

    private void put(String name, String value) {
        synchronized (attributes) {
            attributes.put(name, value);
        }
    }
}
