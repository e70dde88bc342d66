/*
 * Helpers that write a login response into the AccountImpl singleton and check that a response
 * carries a user id.
 */
package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;

import org.json.JSONObject;

class AccountUtil {
    protected static void saveLoginInfo(JSONObject loginInfo) {
        saveLoginInfoWithPassword(loginInfo, "");
    }

    /**
     * mid becomes the user id. An empty or null pw falls back to the response's pw field, which is
     * why saveLoginInfo passes an empty string. The state is set first, then the rest of the JSON
     * is applied, then the account is saved.
     */
    protected static void saveLoginInfoWithPassword(
            JSONObject loginInfo, String pw) {
        long uid = loginInfo.optLong("mid");
        AccountImpl account = AccountImpl.getImpl();
        if (TextUtils.isEmpty(pw)) {
            pw = loginInfo.optString("pw");
        }
        account.setLoginState(false, uid, pw, loginInfo.optString("token"));
        account.updateFromJson2(loginInfo);
        account.saveAccount();
    }

    /**
     * Null-safe check: a missing or non-numeric mid reads as 0 and fails.
     */
    protected static boolean isLoginInfoValid(JSONObject loginInfo) {
        return null != loginInfo && loginInfo.optLong("mid") > 0;
    }
}
