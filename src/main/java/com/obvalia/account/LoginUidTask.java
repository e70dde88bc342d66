/*
 * Interprets the reply to a login by uid and reports through UserLoginTask's listener type. A
 * failed request, or a reply whose islogin is false or absent, reports failure with the reply's
 * error code and message. Otherwise the login info is stored, the user info refreshed, the account
 * cleared and login state set to 1 before success is reported with code 0.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class LoginUidTask implements HttpTask.Listener {
    UserLoginTask.OnLoginFinishedListener listener;

    @Override
    public void onTaskFinish(HttpTask task) {
        if (!task.result.success){
            BoreeUtils.logTaskError("LoginUidTask_onTaskFinish", task);

            if (listener != null){
                listener.onLoginFinished(false, task.result.errorCode, task.result.errorMsg());
                listener = null;
            }
        } else {
            // 获得是否登陆
            JSONObject userInfo = task.result.data;
            // optBoolean returns false when islogin is absent, so such a reply takes the
            // not-logged-in path and returns early.
            Boolean bLogin = userInfo.optBoolean("islogin");
            if (!bLogin){
                if (listener != null){
                    listener.onLoginFinished(false, task.result.errorCode, task.result.errorMsg());
                    listener = null;
                }
                return;
            }
            // 获得登陆信息
            JSONObject loginInfo = userInfo.optJSONObject("logininfo");
            // With islogin true but no valid mid, a failure is reported with the reply's error code and message.
            if (loginInfo != null && AccountUtil.hasValidMid(loginInfo)){
                AccountUtil.saveLoginInfo(loginInfo);
                AccountImpl.instance().updateUserInfo(loginInfo);
                AccountUtil.clearAccount();
                AccountImpl.instance().setLoginState(1);
                if (listener != null){
                    listener.onLoginFinished(true, 0, null);
                }
            } else if (listener != null){
                listener.onLoginFinished(false, task.result.errorCode, task.result.errorMsg());
            }
            listener = null;
        }
    }
}
