/*
 * Stores the certified flag under key "certified" in the app's "weichat" preferences, written
 * asynchronously by apply().
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.MyApplication;

public class CertificationHelper {
    public static void saveCertified(Context ctx, boolean certified) {
        MyApplication.getInstance().getPreferences().edit().putBoolean("certified", certified).apply();
    }
}
