/*
 * Shows short toasts from text or a string resource. showRequestError and showError use fixed
 * resources, and Result.checkSuccess falls back to showError when a reply carries no message.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.widget.Toast;

import com.sk.weichat.R;

public class ToastUtil {
    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context ctx, int resId) {
        showToast(ctx, ctx.getString(resId));
    }

    public static void showRequestError(Context ctx) {
        showToast(ctx, R.string.tip_request_error);
    }

    public static void showError(Context ctx) {
        showToast(ctx, R.string.tip_error);
    }
}
