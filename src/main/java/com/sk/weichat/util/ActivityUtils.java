/*
 * Stateless helper that acts on the given activity's window. Setting the mode replaces any earlier
 * soft-input setting, including the adjust flags.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtils {
    // keeps the keyboard shut when the page opens
    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
