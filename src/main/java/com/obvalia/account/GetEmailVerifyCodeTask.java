/*
 * Reads the reply to an email verification-code request and tells the listener whether a picture
 * captcha must be solved first. A successful reply's "ent" object supplies the status, captcha id
 * and captcha image URL. Failures carry empty captcha fields and the server message, with
 * isNetworkError set only for error code -4. The listener is released after the first reply.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class GetEmailVerifyCodeTask implements HttpTask.Listener {

    public interface OnGotFinishedListener {
        void onGotFinished(boolean result, boolean pictureCode, long captchaId, String imageUrl, boolean isNetworkError, String message);
    }

    private OnGotFinishedListener listener;

    public GetEmailVerifyCodeTask(OnGotFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject object = result.data;
            // A successful reply without data produces no callback, but the listener is still
            // cleared below.
            if (null != object) {
                JSONObject ext = object.optJSONObject("ent");
                // Only status 1 means a picture code is required; any other or missing status
                // means none is.
                boolean pictureCode = ext.optInt("status") == 1;
                long captchaId = ext.optLong("captchaid");
                String captchaUrl = ext.optString("captchaurl");
                if (null != listener) {
                    listener.onGotFinished(true, pictureCode, captchaId, captchaUrl, false, null);
                }
            }
        } else {
            BoreeUtils.logTaskError("GetEmailVerifyCodeTask_onTaskFinish", task);
            if (result.errorCode == -4) {
                if (null != listener) {
                    listener.onGotFinished(false, false, 0, "", true, result.errorMessage());
                }
            } else {
                if (null != listener) {
                    listener.onGotFinished(false, false, 0, "", false, result.errorMessage());
                }
            }
        }
        this.listener = null;
    }
}
