package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;

import org.json.JSONObject;

class AccountUtil {
    protected static void saveLoginInfo(JSONObject obj) {
        saveLoginInfoWithPassword(obj, "");
    }

    protected static void saveLoginInfoWithPassword(
            JSONObject obj, String pw) {
        long oid = obj.optLong("mid");
        AccountImpl aim = AccountImpl.getImpl();
        if (TextUtils.isEmpty(pw)) {
            pw = obj.optString("pw");
        }
        aim.setLoginState(false, oid, pw, obj.optString("token"));
        aim.updateFromJson2(obj);
        aim.saveAccount();
    }

    protected static boolean isLoginInfoValid(JSONObject obj) {
        boolean ret = null != obj && obj.optLong("mid") > 0;
        return ret;
    }
}
