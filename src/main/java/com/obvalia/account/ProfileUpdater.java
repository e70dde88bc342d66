package com.obvalia.account;

import android.text.TextUtils;

/**
 * The older module's profile edits (ModifySignActivity): the sign is sent through the account's
 * task, the same request the junior settings page makes, and the outcome goes to the callback.
 */
public class ProfileUpdater {

    /**
     * On failure the server may name the offending word in "word"; the keyword callback gets it.
     */
    public void updateSign(String sign, final UpdateCallback callback) {
        AccountImpl.getImpl().getAccountTask().loginByAccount(sign, (success, errorCode, msg, extra) -> {
            if (success) {
                callback.onSuccess();
                return;
            }
            String keyword = extra == null ? null : extra.optString("word");
            if (TextUtils.isEmpty(keyword)) {
                callback.onFailure(msg);
            } else {
                callback.onKeywordFailure(msg, keyword);
            }
        });
    }

    public interface UpdateCallback {
        void onSuccess();

        void onFailure(String errMsg);

        void onKeywordFailure(String errMsg, String keyword);
    }
}
