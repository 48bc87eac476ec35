/*
 * Application object that exposes itself through a static instance and owns one LocationHelper. It
 * reads and writes the private "weichat" preferences file that the helpers share. getInstance() is
 * null until onCreate() has run. getLoginUserId() reflects the stored userId only as of the last
 * initUser() call, so code that writes userId must call initUser() again.
 */
package com.sk.weichat;

import android.app.Application;
import android.content.SharedPreferences;

import com.sk.weichat.helper.LocationHelper;

public class MyApplication extends Application {
    private static MyApplication instance;
    private LocationHelper locationHelper;
    private String loginUserId;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        locationHelper = new LocationHelper(this);
        initUser();
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("weichat", MODE_PRIVATE);
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    public void saveUserStatus(String userId, int status) {
        getPreferences().edit().putInt("status_" + userId, status).apply();
    }

    public void initUser() {
        loginUserId = getPreferences().getString("userId", null);
    }

    public String getLoginUserId() {
        return loginUserId;
    }
}
