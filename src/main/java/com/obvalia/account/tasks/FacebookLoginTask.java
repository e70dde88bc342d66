/*
 * Handles a third-party login response. Valid data (mid above zero) is saved as the current
 * account with the response's own password, login type 6 is recorded and the callback gets the
 * data. Otherwise the callback gets failure details.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class FacebookLoginTask implements HttpTask.Listener {
    private AccountTaskCallbackExpanded callback;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject data = result.data;

            // Here the whole response is the login info, not a nested object.
            if (AccountUtil.isLoginInfoValid(data)) {
                AccountUtil.saveLoginInfo(data);

                AccountImpl.getImpl()
                        .saveLastLoginType(6);

                if (null != callback) {
                    callback.onResultDetailed(true, 0, null, data);
                }
            } else {
                if (null != callback) {
                    // Code 0 with a fixed message marks a successful response that could not be
                    // used; the raw data is still passed on.
                    callback.onResultDetailed(false, 0, "解析数据失败", data);
                }
            }
        } else {
            if (null != callback) {
                callback.onResultDetailed(false, result.errorCode,
                        result.getErrorMessage(), new JSONObject());
            }
        }
    }
}
