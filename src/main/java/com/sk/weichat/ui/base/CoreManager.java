/*
 * Wraps one AppConfig built from the api_base_url string resource; each activity gets its own in
 * BaseActivity.onCreate().
 */
package com.sk.weichat.ui.base;

import android.content.Context;

import com.sk.weichat.AppConfig;
import com.sk.weichat.R;

public class CoreManager {
    private final AppConfig config;

    public CoreManager(Context context) {
        config = new AppConfig(context.getString(R.string.api_base_url));
    }

    public AppConfig getConfig() {
        return config;
    }
}
