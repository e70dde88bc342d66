/*
 * Handles the reply of an email password reset. Valid login info in the reply is stored together
 * with md5Password, the last-login type is set to 4, and the callback gets one result. Both fields
 * are package-visible and are set by the code that starts the request.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class ResetPasswordByEmailTask implements HttpTask.Listener {

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            if (AccountUtil.isLoginInfoValid(jsonObject)) {
                // md5Password is passed on as stored; no hashing happens here.
                AccountUtil.saveLoginInfoWithPassword(jsonObject, md5Password);
                AccountImpl.getImpl().saveLastLoginType(4);
                if (callback != null) {
                    callback.onResult(true, null);
                }
            } else {
                if (callback != null) {
                    // A successful request whose login fields fail the check is reported with a
                    // fixed message.
                    callback.onResult(false, "解析数据失败");
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, result.getErrorMessage());
            }
        }
        callback = null;
    }

    AccountTaskCallbackBase callback;
    String md5Password;
}
