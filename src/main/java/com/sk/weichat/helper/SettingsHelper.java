package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.MyApplication;

import java.util.Map;

public class SettingsHelper {
    public static void saveSettings(Context ctx, Map<String, String> settings) {
        for (Map.Entry<String, String> e : settings.entrySet()) {
            MyApplication.getInstance().getPreferences().edit().putString("setting_" + e.getKey(), e.getValue()).apply();
        }
    }
}
