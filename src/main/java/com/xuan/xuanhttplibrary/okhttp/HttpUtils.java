/*
 * Fluent GET builder. get() starts a fresh builder, url() and params() set its fields, build()
 * returns it, and execute() sends the request asynchronously on one OkHttpClient shared by all
 * builders.
 */
package com.xuan.xuanhttplibrary.okhttp;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private String url;
    private Map<String, String> params;

    public static HttpUtils get() {
        return new HttpUtils();
    }

    public HttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public HttpUtils params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpUtils build() {
        return this;
    }

    // nothing tells what the two flags mean
    public HttpUtils buildWith(boolean first, boolean second) {
        return this;
    }

    public String buildUrl() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // params must be set before this runs, or entrySet() throws NullPointerException. Each
        // entry is appended percent-encoded, so telephone=139 gives ...?telephone=139.
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public void execute(Callback callback) {
        // enqueue returns at once, and the callback later runs on an OkHttp worker thread.
        CLIENT.newCall(new Request.Builder().url(buildUrl()).build()).enqueue(callback);
    }
}
