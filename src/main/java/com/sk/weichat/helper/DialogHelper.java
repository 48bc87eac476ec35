/*
 * Keeps at most one progress dialog app-wide in a static field. Showing a new one first dismisses
 * the previous one, and dismissing when none is shown does nothing.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogHelper {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Activity activity) {
        dismissProgressDialog();
        dialog = new ProgressDialog(activity);
        dialog.show();
    }

    public static void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
