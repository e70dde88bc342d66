/*
 * Changes the account's phone number through one POST of the token, new phone, area, SMS code and
 * password. On success the phone is taken from the reply, while the password, if one was given, is
 * the value passed to the constructor. Both are stored before the account cache is cleared and the
 * listener told. Failures are logged and their message reported, and the listener is cleared after
 * either result.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNumberTask implements HttpTask.Listener{
    private String phone;
    private String code;
    private String area;
    private String password;
    private OnPhoneNumberModifiedListener listener;
    private HttpTask task;
    /**
     * The SMS code is the fourth argument, after the new password.
     */
    public ModifyPhoneNumberTask(String area, String phone, String newPassword, String smsCode, OnPhoneNumberModifiedListener listener){
        this.phone = phone;
        this.code = smsCode;
        this.area = area;
        this.password = newPassword;
        this.listener = listener;
    }

    private void savePhoneInfo(JSONObject result){
        // A reply without phone stores null as the phone.
        String newPhone = result.optString("phone", null);
        // A null or empty password leaves the stored password unchanged.
        if (!TextUtils.isEmpty(password)) {
            AccountImpl.instance().setPassword(password);
        }
        AccountImpl.instance().setPhone(newPhone);
    }

    private void clearCache(){
        AccountImpl.instance().clearCache();
    }

    /**
     * Expects send() to have stored the task.
     */
    public void cancel() {
        task.cancel();
    }

    public void send(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AccountImpl.instance().token());
            jsonObject.put("phone", this.phone);
            jsonObject.put("area", this.area);
            jsonObject.put("code", this.code);
            jsonObject.put("pw", this.password);
        } catch (JSONException e){
            e.printStackTrace();
        }
        task = AccountImpl.server().post(AccountUrlSuffix.kModifyPhone.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success){
            JSONObject result = task.result.data;
            savePhoneInfo(result);
            clearCache();
            if (listener != null){
                listener.onPhoneNumberModified(true, null);
            }

        } else {
            BoreeUtils.logTaskError("ModifyPhoneNumberTask_onTaskFinish", task);

            if (listener != null){
                listener.onPhoneNumberModified(false, task.result.errorMsg());
            }
        }

        listener = null;
    }

    public interface OnPhoneNumberModifiedListener{
        public void onPhoneNumberModified(boolean modifiedSucess, String errorMsg);
    }
}
