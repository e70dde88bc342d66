package com.obvalia.utils;

import org.json.JSONObject;

/**
 * 基础账号信息抽象类
 *
 */
public abstract class BaseAccount {
    /**
     * Notified when the active user changes.
     */
    public interface OnUserChangedListener {
        void onUserChanged();
    }

    public abstract String getUserId();

    public abstract void addUserChangedListener(OnUserChangedListener listener);

    public abstract long getAccountIdNumber();

    /**
     * The account's numeric id as the callers key their per-user data by (0 before sign-in).
     */
    public long getAccountMode() {
        return getAccountIdNumber();
    }

    public abstract void updateFromJson(JSONObject jsonObject);

}
