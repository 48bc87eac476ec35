/*
 * Shared singleton whose clear() empties the separate "user_data" preferences file via apply().
 * MyApplication must already be created, because getInstance() is used.
 */
package com.sk.weichat.db.dao;

import com.sk.weichat.MyApplication;

public class UserDataDao {
    private static final UserDataDao INSTANCE = new UserDataDao();

    public static UserDataDao getInstance() {
        return INSTANCE;
    }

    public void clear() {
        MyApplication.getInstance().getSharedPreferences("user_data", 0).edit().clear().apply();
    }
}
