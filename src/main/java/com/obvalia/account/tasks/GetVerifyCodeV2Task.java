/*
 * Handles the response of a second verification-code request, which also carries the verification
 * type returned by the server. The class only listens: it builds no request, and the listener
 * field must be assigned from outside before the response arrives, or nothing is reported. The
 * listener is called at most once and then released.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.callback.OnVerifyCode2GetListener;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

class GetVerifyCodeV2Task implements HttpTask.Listener {

    OnVerifyCode2GetListener listener;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject json = task.result.data;
            if (null != json) {
                JSONObject ent = json.optJSONObject("ent");
                int status = ent.optInt("status");
                // Logs whether the server asks for an image captcha, where status 1 means yes.
                LogEx.d("need picture code: " + (status == 1));
                long captchaId = ent.optLong("captchaid");
                String captchaUrl = ent.optString("captchaurl");
                // A missing vtype yields an empty string, which is forwarded as is.
                String verifyType = ent.optString("vtype");
                if (listener != null) {
                    listener.onVerifyCodeReceived(true, verifyType, status == 1, captchaId,
                            captchaUrl, false, null);
                }
            }
        } else {
            // Only error code -4 sets the sixth listener argument to true; every other failure
            // passes false.
            if (result.errorCode == -4) {
                if (listener != null) {
                    listener.onVerifyCodeReceived(false, "", false, 0, "",
                            true, result.getErrorMessage());
                }
            } else {
                if (listener != null) {
                    listener.onVerifyCodeReceived(false, "", false, 0, "",
                            false, result.getErrorMessage());
                }
            }
        }
        listener = null;
    }
}
