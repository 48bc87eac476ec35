/*
 * Saves a successful login or register reply into the app preferences so that later launches can
 * find the user.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

public class LoginHelper {
    public static boolean setLoginUser(Context ctx, CoreManager coreManager, String telephone, String password, ObjectResult<LoginRegisterResult> result) {
        LoginRegisterResult data = result.getData();
        // Returns false and writes nothing if the payload, userId or accessToken is null or empty.
        // Otherwise it stores both, with the given telephone and password, in one asynchronous
        // apply().
        if (data == null || TextUtils.isEmpty(data.getUserId()) || TextUtils.isEmpty(data.getAccessToken())) {
            return false;
        }
        MyApplication.getInstance().getPreferences().edit()
                .putString("userId", data.getUserId())
                .putString("accessToken", data.getAccessToken())
                .putString("telephone", telephone)
                .putString("password", password)
                .apply();
        return true;
    }
}
