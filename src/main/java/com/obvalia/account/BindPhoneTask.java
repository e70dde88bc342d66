/*
 * Handles the reply to a phone-binding request. On failure it reports the error code and message.
 * On success it reads whether the user is new, whether the phone was already in use, and a code,
 * stores any login info carried along, and reports success. The listener is cleared after its one
 * call.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class BindPhoneTask implements HttpTask.Listener {
    OnLoginFinishedListener listener;

    @Override
    public void onTaskFinish(HttpTask task) {

        HttpEngine.Result re = task.result;
        if (!re.success) {
            BoreeUtils.logTaskError("BindPhoneTask_onTaskFinish", task);
            if (listener != null) {
                listener.onLoginFailed(task.result.errorCode, task.result.errorMessage());
                listener = null;
            }
            return;
        }

        JSONObject js = re.data;
        // Missing keys read as false or as an empty string, so a sparse reply still counts as a
        // success.
        boolean isNewUser = js.optBoolean("isnew", false);
        boolean phoneExists = js.optBoolean("phoneuesd", false);
        String token = js.optString("code");
        JSONObject loginInfo = js.optJSONObject("logininfo");

        // Login info is saved only when it carries a positive mid; the account is then persisted and
        // login type set to 1, in that order.
        if (loginInfo != null && AccountUtil.hasValidMid(loginInfo)) {
            AccountUtil.saveLoginInfo(loginInfo);
            AccountImpl.getInstance().updateLoginInfo(loginInfo);
            AccountUtil.clearAccount();
            AccountImpl.getInstance().setLoginType(1);
        }

        if (null != listener) {
            listener.onLoginSucceeded(isNewUser, phoneExists, token);
        }
        listener = null;
    }

    public interface OnLoginFinishedListener {
        void onLoginSucceeded(boolean isNewUser, boolean phoneExists, String token);

        void onLoginFailed(int errCode, String errMsg);
    }
}
