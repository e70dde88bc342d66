/*
 * Interprets the reply of a phone-existence check; the package code that posts the request sets
 * the callback field. A success passes the server data on. An empty success or a failed request is
 * reported as failure with an empty object. The callback is then dropped, so it fires only once.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

class PhoneExistUnLoginTask implements HttpTask.Listener {

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            if (data != null) {
                LogEx.debug("Phone Exist res data is not null");
                if (callback != null) {
                    // Success reports code 0 and an empty message together with the raw data
                    // object.
                    callback.onResultDetailed(true, 0, "", data);
                }
            } else {
                LogEx.debug("Phone Exist res data is null");
                if (callback != null) {
                    callback.onResultDetailed(false, task.result.errorCode, "数据获取失败", new JSONObject());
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
