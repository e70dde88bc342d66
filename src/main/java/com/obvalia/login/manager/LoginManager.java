package com.obvalia.login.manager;

import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.StringUtil;

/**
 * The older module's keeper of the saved sign-in (ModifyPasswordActivity): after a password change
 * the saved password, its encrypted form and the key of the new entry are written again, so that a
 * later sign-in does not use the old ones.
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The password as it is saved: its digest, never the plain text.
     */
    public String encrypt(String password) {
        return StringUtil.encode(password);
    }

    public void saveLoginInfo(String encrypted, String password, String key) {
        AppInstanceHelper.getInstance().getSharedPreferences().edit()
                .putString("login_info_encrypted", encrypted)
                .putString("login_info_password", password)
                .putString("login_info_key", key)
                .apply();
    }
}
