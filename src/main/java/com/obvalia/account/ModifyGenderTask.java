/*
 * Posts a new gender value together with the current token. On success the reply is merged into
 * the user info and the account cache is cleared before reporting. A failure is logged and its
 * message passed on, and the listener is set to null after either result.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGenderTask implements HttpTask.Listener{
    private int gender;
    private OnGenderModifiedListener listener;
    private HttpTask task;
    public ModifyGenderTask(int gender, OnGenderModifiedListener listener){
        this.gender = gender;
        this.listener = listener;
    }

    private void saveUserInfo(JSONObject result){
        AccountImpl.instance().updateUserInfo(result);
    }

    private void clearCache(){
        AccountImpl.instance().clearCache();
    }

    /**
     * Expects send() to have stored the task before being called.
     */
    public void cancel() {
        task.cancel();
    }

    public void send(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AccountImpl.instance().token());
            // The int is sent as given, 0 and negative values included, whereas the registration
            // tasks omit non-positive genders.
            jsonObject.put("gender", this.gender);
        } catch (JSONException e){
            e.printStackTrace();
        }
        task = AccountImpl.server().post(AccountUrlSuffix.kModifyGender.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success){
            JSONObject result = task.result.data;
            saveUserInfo(result);
            clearCache();
            if (listener != null){
                listener.onGenderModified(true, null);
            }

        } else {
            BoreeUtils.logTaskError("ModifyGenderTask_onTaskFinish", task);

            if (listener != null){
                listener.onGenderModified(false, task.result.errorMsg());
            }
        }

        listener = null;
    }

    public interface OnGenderModifiedListener{
        public void onGenderModified(boolean modifiedSucess, String errorMsg);
    }
}
