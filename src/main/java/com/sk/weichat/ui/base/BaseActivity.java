/*
 * Base for the app's activities. onCreate() sets mContext, builds a CoreManager for endpoint URLs,
 * and finishes the page when login is required but no user id is stored.
 */
package com.sk.weichat.ui.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sk.weichat.MyApplication;

public abstract class BaseActivity extends Activity {
    protected Context mContext;
    protected CoreManager coreManager;
    private boolean loginRequired = true;

    /**
     * Takes effect only if called before super.onCreate(), since the login check runs there.
     */
    protected void noLoginRequired() {
        loginRequired = false;
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        coreManager = new CoreManager(this);
        if (loginRequired && MyApplication.getInstance().getLoginUserId() == null) {
            finish();
        }
    }
}
