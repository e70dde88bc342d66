/*
 * Registers or logs in with a phone number, area and verification code through one POST. send()
 * builds the body from UserRegisterFields, adding optional fields only when they carry a value. On
 * a successful reply with a positive mid, onTaskFinish records mid, pw and token, refreshes the
 * user info, clears the cache and sets login state 1 before reporting success with the reply's
 * autopasswd flag. Every other outcome reports failure, and the listener is cleared at the end of
 * each branch.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterTask implements HttpTask.Listener {
    public interface OnRegisterFinishedListener{
        public void onRegisterFinished(boolean success, boolean autoPassword, String errorMsg);
    }
    OnRegisterFinishedListener listener;
    UserRegisterFields fields;
    HttpTask task;
    public LoginRegisterTask(UserRegisterFields fields, OnRegisterFinishedListener listener){
        this.fields = fields;
        this.listener = listener;
    }

    /**
     * Absent keys become 0 or empty strings through optLong/optString rather than throwing.
     */
    private void saveLoginInfo(JSONObject result){
        long mid = result.optLong("mid");
        String pw = result.optString("pw");
        String token = result.optString("token");

        AccountImpl.instance().setLoginInfo(false, mid, pw, token);
    }

    /**
     * optLong yields 0 for a missing or non-numeric mid, so such a reply fails the check. For
     * example, mid 12345 passes, while 0 or -1 does not.
     */
    private boolean hasValidMid(JSONObject userInfo){
        return userInfo.optLong("mid") > 0;
    }

    private void clearCache(){
        AccountImpl.instance().clearCache();
    }

    public void send(){
        JSONObject jsonObject = new JSONObject();
        try {
            // The current user id is sent only when it is positive.
            long mid = AccountImpl.instance().userId();
            if (mid > 0) {
                jsonObject.put("mid", mid);
            }
            jsonObject.put("phone", fields.phone);
            jsonObject.put("area", fields.area);
            jsonObject.put("code", fields.code);
            if (!TextUtils.isEmpty(fields.password)) {
                // The password is sent only after StringUtil.encode, never as entered.
                jsonObject.put("pw", StringUtil.encode(fields.password));
            }
            if (!TextUtils.isEmpty(fields.name)) {
                jsonObject.put("name", fields.name);
            }
            if (fields.version > 0){
                jsonObject.put("version", fields.version);
            }
            if (fields.gender > 0){
                jsonObject.put("gender", fields.gender);
            }
            // -1 marks an unset birthday; any other value, 0 included, is sent.
            if (fields.birthday != -1){
                jsonObject.put("birthday", fields.birthday);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        task = AccountImpl.server().post(AccountUrlSuffix.kLoginRegister.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (!task.result.success){
            BoreeUtils.logTaskError("LoginRegisterTask_onTaskFinish", task);

            if (listener != null){
                listener.onRegisterFinished(false, false, task.result.errorMsg());
            }
        } else {
            JSONObject userInfo = task.result.data;
            if (hasValidMid(userInfo)){
                saveLoginInfo(userInfo);
                AccountImpl.instance().updateUserInfo(userInfo);
                clearCache();
                AccountImpl.instance().setLoginState(1);
                if (listener != null){
                    // autopasswd counts as false when the reply omits it.
                    listener.onRegisterFinished(true, userInfo.optBoolean("autopasswd", false), null);
                }
            } else {
                if (listener != null){
                    listener.onRegisterFinished(false, false, "解析数据失败");
                }
            }
        }
        listener = null;
    }
}
