/*
 * Requests a verification code for a phone number and reports the outcome to a one-shot listener,
 * including whether the server also demands an image captcha. sendRequest builds the JSON body and
 * posts it through the shared task helper, with this object registered as the HTTP listener.
 * onTaskFinish then parses the response, calls the listener once and drops it. A previously issued
 * captcha id and the user's answer to it are sent along only when a captcha id is present.
 */
package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class GetVerifyCodeTask implements HttpTask.Listener {

    private final String phone;
    /**
     * Optional; when null, the vtype key is left out of the request body.
     */
    private KVerifyCodeType verifyCodeType;

    // 图片验证码
    private final long captchaId;
    /**
     * Sent only together with a non-zero captchaId.
     */
    private final String captchaCode;

    private OnVerifyCodeGetListener listener;

    HttpTask httpTask;
    private final String area;
    /**
     * When null or empty, sendRequest falls back to the default verification-code path.
     */
    private String customUrl;

    GetVerifyCodeTask(String area, String phone, KVerifyCodeType type, long captchaId, String captchaCode,
                      OnVerifyCodeGetListener listener) {
        this.phone = phone;
        this.verifyCodeType = type;
        this.area = area;
        this.captchaId = captchaId;
        this.captchaCode = captchaCode;
        this.listener = listener;
    }

    public void sendRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
            object.put("area", area);
            if (this.verifyCodeType != null) {
                object.put("vtype", verifyCodeType.toString());
            }

            // Zero means no captcha was issued, so both captcha keys are omitted; any non-zero id
            // sends the id and the code as a pair.
            if (this.captchaId != 0) {
                object.put("captchaid", captchaId);
                object.put("captchacode", captchaCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = TextUtils.isEmpty(customUrl) ? AccountUrlSuffix.kVerifyCode.getPath() : customUrl;
        // The returned task is kept so callers can reach it through getHttpTask, which returns
        // null until this line has run.
        httpTask = AccountImpl.getTaskHelper().postTask(url, object, this);
    }

    public HttpTask getHttpTask() {
        return httpTask;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject json = task.result.data;
            if (null != json) {
                JSONObject ent = json.optJSONObject("ent");
                // A status of 1 is passed to the listener as true in the second argument; the
                // captcha id and URL default to 0 and an empty string when absent.
                int status = ent.optInt("status");
                long captchaId = ent.optLong("captchaid");
                String captchaUrl = ent.optString("captchaurl");
                if (listener != null) {
                    listener.onVerifyCodeGot(true, status == 1, captchaId, captchaUrl, false, null);
                }
            }
        } else {
            // Error code -4 is the only failure that sets the fifth listener argument to true;
            // every other failure passes false.
            if (result.errorCode == -4) {
                if (listener != null) {
                    listener.onVerifyCodeGot(false, false, 0, "", true, result.getErrorMessage());
                }
            } else {
                if (listener != null) {
                    listener.onVerifyCodeGot(false, false, 0, "", false, result.getErrorMessage());
                }
            }
        }

        // Clearing the listener makes delivery one-shot; a successful response with no data
        // reaches this line without any callback.
        listener = null;
    }
}
