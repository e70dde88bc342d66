/*
 * Handles a phone-binding response. On success it stores any valid login info found under
 * logininfo, records login type 1 and reports the whole response. On failure it reports the error.
 * The callback is cleared after use, so it fires at most once.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class BindPhoneTask implements HttpTask.Listener {
    AccountTaskCallbackExpanded callback;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (!result.success) {
            if (null != callback) {
                callback.onResultDetailed(false, result.errorCode,
                        result.getErrorMessage(), new JSONObject());
                callback = null;
            }

            return;
        }

        JSONObject data = result.data;
        // Success is still reported when logininfo is missing or invalid; only the save is
        // skipped.
        JSONObject loginInfo = data.optJSONObject("logininfo");
        if (AccountUtil.isLoginInfoValid(loginInfo)) {
            AccountUtil.saveLoginInfo(loginInfo);
            AccountImpl.getImpl().saveLastLoginType(1);
        }
        if (null != callback) {
            callback.onResultDetailed(true, 0, "", data);
        }

        callback = null;
    }
}
