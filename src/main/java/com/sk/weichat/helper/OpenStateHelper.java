/*
 * Stores the opened flag under key "opened" in the app's "weichat" preferences, written
 * asynchronously by apply().
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.MyApplication;

public class OpenStateHelper {
    public static void saveOpened(Context ctx, boolean opened) {
        MyApplication.getInstance().getPreferences().edit().putBoolean("opened", opened).apply();
    }
}
