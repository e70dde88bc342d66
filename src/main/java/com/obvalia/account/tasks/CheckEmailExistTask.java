package com.obvalia.account.tasks;

import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class CheckEmailExistTask implements HttpTask.Listener {
    private AccountTaskCallbackBase callback;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result rkt = task.result;
        if (rkt.success) {
            JSONObject objret = rkt.data;
            if (null != objret) {
                JSONObject entobj = objret.optJSONObject("ent");
                boolean bexist = entobj.optBoolean("exist");
                if (null != callback) {
                    callback.onResult(bexist, task.result.getErrorMessage());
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
