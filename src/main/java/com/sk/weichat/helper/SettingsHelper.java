/*
 * Copies every server setting into the app preferences under a "setting_" prefix, in one apply().
 * For example, {friendsVerify=1} becomes setting_friendsVerify = "1". A null map throws
 * NullPointerException.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.sk.weichat.MyApplication;

import java.util.Map;

public class SettingsHelper {
    public static void saveSettings(Context ctx, Map<String, String> settings) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getPreferences().edit();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            editor.putString("setting_" + e.getKey(), e.getValue());
        }
        editor.apply();
    }
}
