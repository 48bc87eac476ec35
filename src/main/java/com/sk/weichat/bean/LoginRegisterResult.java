/*
 * Payload of a login or register reply, which Gson fills by field name through BaseCallback.
 * Absent fields stay null or 0, and LoginHelper rejects a result that lacks userId or accessToken.
 */
package com.sk.weichat.bean;

import java.util.Map;

public class LoginRegisterResult {
    private String userId;
    private String accessToken;
    private int realNameCertified;
    private int isupdate;
    private Map<String, String> settings;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getRealNameCertified() {
        return realNameCertified;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public Map<String, String> getSettings() {
        return settings;
    }
}
