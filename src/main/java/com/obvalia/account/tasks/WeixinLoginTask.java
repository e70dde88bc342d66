/*
 * Completes a login whose reply is validated and saved through AccountUtil. It records last-login
 * type 3, then passes the reply to the callback given at construction. Request failures report the
 * server's error code together with an empty object.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class WeixinLoginTask implements HttpTask.Listener {

    WeixinLoginTask(AccountTaskCallbackExpanded callback) {
        this.callback = callback;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            if (AccountUtil.isLoginInfoValid(jsonObject)) {
                AccountUtil.saveLoginInfo(jsonObject);
                AccountImpl.getImpl().saveLastLoginType(3);
                if (callback != null) {
                    callback.onResultDetailed(true, 0, null, jsonObject);
                }
            } else {
                if (callback != null) {
                    // On a validation failure the rejected reply itself is passed along, so the
                    // callback can inspect what came back; a failed request gets an empty object
                    // instead.
                    callback.onResultDetailed(false, 0, "解析数据失败", jsonObject);
                }
            }
        } else {
            if (callback != null) {
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
            }
        }
    }

    private AccountTaskCallbackExpanded callback;
}
