/*
 * Common reply fields filled by Gson. checkSuccess treats resultCode 1 as success; otherwise it
 * shows a toast and returns false.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.util.ToastUtil;

public class Result {
    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public static boolean checkSuccess(Context ctx, Result result) {
        if (result != null && result.resultCode == 1) {
            return true;
        }
        // A null result or an empty resultMsg shows the generic error, while {resultCode:0,
        // resultMsg:"x"} shows "x".
        if (result == null || TextUtils.isEmpty(result.resultMsg)) {
            ToastUtil.showError(ctx);
        } else {
            ToastUtil.showToast(ctx, result.resultMsg);
        }
        return false;
    }
}
