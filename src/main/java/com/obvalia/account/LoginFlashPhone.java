/*
 * Exchanges an appId and access token for a login through one POST and turns the reply into
 * listener calls. login() builds the request body and keeps the returned task so cancel() can stop
 * it. onTaskFinish either reports the error code and message, or reads the new-user flag from the
 * reply. When the nested logininfo holds a valid mid, it stores that info and sets login state 1
 * before reporting the flag.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flash登陆
 */
public class LoginFlashPhone implements HttpTask.Listener{
    public interface OnLoginFinishedListener{
        public void onLoginError(int errorCode, String msg);

        public void onNewUserChecked(boolean newUser);
    }
    OnLoginFinishedListener listener;

    HttpTask task;
    String appId;
    String accessToken;
    public LoginFlashPhone(String appId, String accessToken, OnLoginFinishedListener listener){
        this.appId = appId;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    public void cancel(){
        if (task != null){
            task.cancel();
            task = null;
        }
    }

    public void login(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keeping the task lets cancel() stop the request; cancel() then clears it, so a second
        // cancel does nothing.
        task = AccountImpl.server().post(AccountUrlSuffix.kLoginFlash.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (!task.result.success){
            BoreeUtils.logTaskError("LoginFlashPhone_onTaskFinish", task);

            if (listener != null){
                listener.onLoginError(task.result.errorCode, task.result.errorMsg());
                listener = null;
            }
        } else {
            JSONObject result = task.result.data;
            // A reply without isnew is treated as an existing user.
            boolean isNewUser = result.optBoolean("isnew", false);

            JSONObject userInfo = result.optJSONObject("logininfo");
            if (AccountUtil.hasValidMid(userInfo)){
                AccountUtil.saveLoginInfo(userInfo);
                AccountImpl.instance().updateUserInfo(userInfo);
                AccountUtil.clearAccount();
                AccountImpl.instance().setLoginState(1);
            }

            // The flag is reported whether or not logininfo passed the mid check.
            if (listener != null){
                listener.onNewUserChecked(isNewUser);
                listener = null;
            }

            listener = null;
        }
    }
}
