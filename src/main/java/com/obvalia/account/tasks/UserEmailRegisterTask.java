/*
 * Completes an email registration: it validates and saves the returned login info and records
 * last-login type 1. The callback is set by package code. It always receives a new empty object
 * rather than the reply, and is cleared after one report.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class UserEmailRegisterTask implements HttpTask.Listener {

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            if (AccountUtil.isLoginInfoValid(jsonObject)) {
                AccountUtil.saveLoginInfo(jsonObject);
                AccountImpl.getImpl().saveLastLoginType(1);
                if (callback != null) {
                    callback.onResultDetailed(true, 0, null, new JSONObject());
                }
            } else {
                if (callback != null) {
                    // Unlike the login tasks, a validation failure here passes on the result's
                    // errorCode even though the request itself succeeded.
                    callback.onResultDetailed(false, task.result.errorCode, "解析数据失败", new JSONObject());
                }
            }
        } else {
            if (callback != null) {
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
            }
        }
        callback = null;
    }

    AccountTaskCallbackExpanded callback;

}
