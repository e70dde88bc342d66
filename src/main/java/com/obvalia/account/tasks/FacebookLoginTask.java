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
        HttpEngine.Result rkt = task.result;

        if (rkt.success) {
            JSONObject obj = rkt.data;

            if (AccountUtil.isLoginInfoValid(obj)) {
                AccountUtil.saveLoginInfo(obj);

                AccountImpl.getImpl()
                        .saveLastLoginType(6);

                if (null != callback) {
                    callback.onResultDetailed(true, 0, null, obj);
                }
            } else {
                if (null != callback) {
                    callback.onResultDetailed(false, 0, "解析数据失败", obj);
                }
            }
        } else {
            if (null != callback) {
                callback.onResultDetailed(false, rkt.errorCode,
                        rkt.getErrorMessage(), new JSONObject());
            }
        }
    }
}
