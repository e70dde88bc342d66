/*
 * Passes the result of a verification-code request to an OnVerifyCodeGetListener: whether a code
 * was sent, plus any captcha id and URL. The listener is cleared afterwards, so it is called at
 * most once.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class GetEmailVerifyCodeTask implements HttpTask.Listener {
    private OnVerifyCodeGetListener listener;

    GetEmailVerifyCodeTask(OnVerifyCodeGetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            // No data, no callback.
            if (null != data) {
                JSONObject ent = data.optJSONObject("ent");
                // Request success and delivery are separate. The first argument is true for any
                // successful response, while sent is true only when ent.status equals 1. Example:
                // status 0 gives (true, false, ...).
                boolean sent = ent.optInt("status") == 1;
                long captchaId = ent.optLong("captchaid");
                String captchaUrl = ent.optString("captchaurl");
                if (null != listener) {
                    listener.onVerifyCodeGot(true, sent,
                            captchaId, captchaUrl, false, null);
                }
            }

        } else {
            // -4 sets the fifth argument to true. Every failure passes captcha id 0 and an empty
            // URL.
            if (result.errorCode == -4) {
                if (null != listener) {
                    listener.onVerifyCodeGot(false, false, 0, "", true,
                            result.getErrorMessage());
                }
            } else {
                if (null != listener) {
                    listener.onVerifyCodeGot(false, false, 0, "", false,
                            result.getErrorMessage());
                }
            }
        }

        listener = null;
    }
}
