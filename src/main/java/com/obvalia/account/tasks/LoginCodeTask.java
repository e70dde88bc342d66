/*
 * Handles the reply to a code-based login. Failures are forwarded with the server's code and
 * message, while a successful reply with valid login data is saved and records login type 1. The
 * callback is cleared on every path, so it fires at most once.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class LoginCodeTask implements HttpTask.Listener {

    AccountTaskCallbackExpanded callback;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        // The early return keeps the success path free of failure checks; here the callback is
        // cleared only when it was set.
        if (!result.success) {
            if (null != callback) {
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
                callback = null;
            }
            return;
        }

        JSONObject jsonObject = task.result.data;
        if (AccountUtil.isLoginInfoValid(jsonObject)) {
            AccountUtil.saveLoginInfo(jsonObject);
            AccountImpl.getImpl().saveLastLoginType(1);
            if (null != callback) {
                // Unlike the other login tasks, success passes the result's error code and an
                // empty JSON object instead of the response data.
                callback.onResultDetailed(true, task.result.errorCode, null, new JSONObject());
            }
        } else {
            if (null != callback) {
                callback.onResultDetailed(false, task.result.errorCode, "解析数据失败", new JSONObject());
            }
        }

        callback = null;
    }
}
