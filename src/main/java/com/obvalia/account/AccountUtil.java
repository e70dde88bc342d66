package com.obvalia.account;

import org.json.JSONObject;

public class AccountUtil {
    /**
     * Stores the account from the "mid", "pw" and "token" fields, then the full login info.
     */
    protected static void saveLoginInfo(JSONObject js) {

        long mid = js.optLong("mid");
        String account = js.optString("pw");
        String token = js.optString("token");

        AccountImpl.getInstance().setAccount(false,mid, account, token);
        AccountImpl.getInstance().updateLoginInfo(js);
    }

    protected static boolean hasValidMid(JSONObject js) {
        // Missing or non-numeric "mid" reads as 0 and counts as invalid.
        return js.optLong("mid") > 0;
    }

    /**
     * Despite the name, this persists the account that saveLoginInfo just stored rather than
     * clearing it.
     */
    protected static void clearAccount() {
        AccountImpl.getInstance().saveAccount();
    }
}
