package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class FindPasswordByEmailTask implements HttpTask.Listener {
    AccountTaskCallbackBase callback;

    String email;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result rkt = task.result;

        if (rkt.success) {
            JSONObject obj = rkt.data;

            if (AccountUtil.isLoginInfoValid(obj)) {
                AccountUtil.saveLoginInfoWithPassword(obj, email);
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
                callback.onResult(false, rkt.getErrorMessage());
            }
        }

        callback = null;
    }
}
