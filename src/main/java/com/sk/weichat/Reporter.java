/*
 * Writes a message to the Android log at warning level, tag "Reporter".
 */
package com.sk.weichat;

import android.util.Log;

public class Reporter {
    public static void report(String message) {
        Log.w("Reporter", message);
    }
}
