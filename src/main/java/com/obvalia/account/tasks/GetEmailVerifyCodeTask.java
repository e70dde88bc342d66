package com.obvalia.account.tasks;

import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class GetEmailVerifyCodeTask implements HttpTask.Listener {
    private OnVerifyCodeGetListener listener;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result rkt = task.result;
        if (rkt.success) {
            JSONObject objret = rkt.data;
            if (null != objret) {
                JSONObject entobj = objret.optJSONObject("ent");
                boolean bsent = entobj.optInt("status") == 1;
                long cid = entobj.optLong("captchaid");
                String curl = entobj.optString("captchaurl");
                if (null != listener) {
                    listener.onVerifyCodeGot(true, bsent,
                            cid, curl, false, null);
                }
            }

        } else {
            if (rkt.errorCode == -4) {
                if (null != listener) {
                    listener.onVerifyCodeGot(false, false, 0, "", true,
                            rkt.getErrorMessage());
                }
            } else {
                if (null != listener) {
                    listener.onVerifyCodeGot(false, false, 0, "", false,
                            rkt.getErrorMessage());
                }
            }
        }

        listener = null;
    }
}
