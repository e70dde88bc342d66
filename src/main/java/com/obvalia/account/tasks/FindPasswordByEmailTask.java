/*
 * Handles a password reset by email. Valid login data is saved with the password digest the caller
 * set, login type 4 is recorded, and a boolean result goes to the callback, which is then cleared.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class FindPasswordByEmailTask implements HttpTask.Listener {
    AccountTaskCallbackBase callback;

    /**
     * Stored in place of the response's pw; when null or empty, saveLoginInfoWithPassword falls
     * back to the response value.
     */
    String md5Password;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject data = result.data;

            if (AccountUtil.isLoginInfoValid(data)) {
                AccountUtil.saveLoginInfoWithPassword(data, md5Password);
                AccountImpl.getImpl()
                        .saveLastLoginType(4);
                if (null != callback) {
                    callback.onResult(true, null);
                }
            } else {
                if (null != callback) {
                    callback.onResult(false, "解析数据失败");
                }
            }
        } else {
            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }

        callback = null;
    }
}
