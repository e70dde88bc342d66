/*
 * Handles the server's reply to a Google sign-in. A successful reply with valid login data is
 * saved as the current session and records code 5 as the last login type. Invalid data or a failed
 * request is reported through the callback with an empty JSON object, and the callback is kept
 * after the call rather than cleared.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * 登录任务
 */
class GoogleLoginTask implements HttpTask.Listener {
    private AccountTaskCallbackExpanded callback;

    GoogleLoginTask(AccountTaskCallbackExpanded callback) {
        this.callback = callback;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject jsonObject = task.result.data;
            // Saving happens only after the validity check, so a malformed reply never overwrites
            // stored login data.
            if (AccountUtil.isLoginInfoValid(jsonObject)) {
                AccountUtil.saveLoginInfo(jsonObject);
                AccountImpl.getImpl().saveLastLoginType(5);
                if (null != callback) {
                    callback.onResultDetailed(true, 0, null, jsonObject);
                }
            } else {
                if (null != callback) {

                    // Data that fails validation reports code 0 with a fixed parse-failure
                    // message.
                    callback.onResultDetailed(false, 0, "解析数据失败", new JSONObject());
                }

            }
        } else {
            if (null != callback) {
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
            }
        }
    }

}
