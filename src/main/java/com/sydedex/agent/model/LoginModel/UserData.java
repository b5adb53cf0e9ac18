/*
 * Filled only by Gson from JSON, since it has no setters; any key missing from the JSON leaves the
 * token null and both flags false.
 */
package com.sydedex.agent.model.LoginModel;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in agent, as the login response gives it.
 */
public class UserData {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("is_logged_in")
    private boolean loggedIn;
    @SerializedName("is_allowed")
    private boolean allowed;

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
