/*
 * Handles the reply to a password change. On success it stores the pw value from the reply as the
 * account password and clears the account cache before reporting. On failure it logs the task and
 * reports the message, and the listener is cleared afterwards.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class ModifyPassWordTask implements HttpTask.Listener{
    private OnPasswordModifiedListener listener;

    private void saveNewPassword(JSONObject result){
        // A reply without pw stores null as the password.
        String newPassword = result.optString("pw", null);
        AccountImpl.instance().setPassword(newPassword);
    }

    private void clearCache(){
        AccountImpl.instance().clearCache();
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success){
            JSONObject result = task.result.data;
            saveNewPassword(result);
            clearCache();
            if (listener != null){
                listener.onPasswordModified(true, null);
            }

        } else {
            BoreeUtils.logTaskError("ModifyPassWordTask_onTaskFinish", task);

            if (listener != null){
                listener.onPasswordModified(false, task.result.errorMsg());
            }
        }

        listener = null;
    }

    public interface OnPasswordModifiedListener{
        public void onPasswordModified(boolean modifiedSuccess, String errorMsg);
    }
}
