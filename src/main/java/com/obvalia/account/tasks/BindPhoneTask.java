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
        HttpEngine.Result rkt = task.result;
        if (!rkt.success) {
            if (null != callback) {
                callback.onResultDetailed(false, rkt.errorCode,
                        rkt.getErrorMessage(), new JSONObject());
                callback = null;
            }

            return;
        }

        JSONObject objret = rkt.data;
        JSONObject obj = objret.optJSONObject("logininfo");
        if (AccountUtil.isLoginInfoValid(obj)) {
            AccountUtil.saveLoginInfo(obj);
            AccountImpl.getImpl().saveLastLoginType(1);
        }
        if (null != callback) {
            callback.onResultDetailed(true, 0, "", objret);
        }

        callback = null;
    }
}
