/*
 * Sets the status bar look through the decor view's system UI flags. Any style other than 1 clears
 * every flag, not only the light one.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {
    // style 1: light status bar, dark icons
    public static void setStyle(Activity activity, int style) {
        activity.getWindow().getDecorView().setSystemUiVisibility(style == 1 ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
    }
}
