/*
 * Holds only a static starter, which opens this activity with isupdate and password extras; the
 * registration test reads both back from the started intent.
 */
package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.ui.base.BaseActivity;

public class DataDownloadActivity extends BaseActivity {
    public static void start(Context ctx, int isupdate, String password) {
        ctx.startActivity(new Intent(ctx, DataDownloadActivity.class)
                .putExtra("isupdate", isupdate)
                .putExtra("password", password));
    }
}
