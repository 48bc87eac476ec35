/*
 * Sends the registration request as a GET to the USER_REGISTER URL, with params as the query
 * string. BaseCallback parses the reply and hands it to one of the two consumers on the main
 * thread.
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;

public class LoginSecureHelper {
    // first, second: the caller passes ""; nothing tells their meaning
    public static void secureRegister(Context ctx, CoreManager coreManager, String first, String second, Map<String, String> params,
                                      Consumer<Throwable> onError, Consumer<ObjectResult<LoginRegisterResult>> onSuccess) {
        // onSuccess gets every parsed reply, including ones whose resultCode reports failure, so
        // the caller must still check it, for example with Result.checkSuccess. onError gets
        // network and parse failures.
        HttpUtils.get().url(coreManager.getConfig().USER_REGISTER).params(params).build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        onSuccess.accept(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        onError.accept(e);
                    }
                });
    }
}
