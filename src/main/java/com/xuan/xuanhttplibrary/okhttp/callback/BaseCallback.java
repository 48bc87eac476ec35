/*
 * Adapts OkHttp's Callback to two main-thread methods. Both network failures and replies arrive on
 * OkHttp's thread and are moved to the main looper through one Handler.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// parses {resultCode, resultMsg, data}; calls back on the main thread
public abstract class BaseCallback<T> implements Callback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Class<T> clazz;

    public BaseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(() -> onError(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The body is read and parsed here, off the main thread. TypeToken builds
            // ObjectResult<clazz>, so data becomes a real T rather than a map. Any exception,
            // including bad JSON, goes to onError instead of onResponse.
            ObjectResult<T> result = new Gson().fromJson(response.body().string(),
                    TypeToken.getParameterized(ObjectResult.class, clazz).getType());
            handler.post(() -> onResponse(result));
        } catch (Exception e) {
            handler.post(() -> onError(call, e));
        }
    }
}
