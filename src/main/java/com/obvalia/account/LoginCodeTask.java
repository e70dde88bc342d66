/*
 * Handles the server reply to a login by code. A failed request is logged and its error message
 * passed to the listener. A successful reply is accepted only when AccountUtil finds a valid mid;
 * it is then stored, applied to the user info, the account cache is cleared and login state set to
 * 1, all before the listener hears of it, and the listener is cleared after reporting.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class LoginCodeTask implements HttpTask.Listener {
    public interface OnLoginFinishedListener{
        public void onLoginFinished(boolean success, String errorMsg);
    }
    OnLoginFinishedListener listener;

    @Override
    public void onTaskFinish(HttpTask task) {
        if (!task.result.success){
            BoreeUtils.logTaskError("LoginCodeTask_onTaskFinish", task);

            if (listener != null){
                listener.onLoginFinished(false, task.result.errorMsg());
                listener = null;
            }
        } else {
            JSONObject userInfo = task.result.data;
            if (AccountUtil.hasValidMid(userInfo)){
                AccountUtil.saveLoginInfo(userInfo);
                AccountImpl.instance().updateUserInfo(userInfo);
                AccountUtil.clearAccount();
                AccountImpl.instance().setLoginState(1);
                if (listener != null){
                    listener.onLoginFinished(true, null);
                }
            } else {
                // A successful HTTP reply whose data lacks a valid mid still ends as a failure,
                // with a fixed parse-failure message.
                if (listener != null){
                    listener.onLoginFinished(false, "解析数据失败");
                }
            }
            listener = null;
        }
    }
}
