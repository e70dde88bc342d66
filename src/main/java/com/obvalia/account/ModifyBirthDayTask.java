/*
 * Changes the user's birthday through one POST carrying the current token and the new value. On
 * success the returned data is merged into the user info and the account cache is cleared before
 * reporting. A failure is logged and its message passed on. The listener is cleared after either
 * outcome, so it receives one callback.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyBirthDayTask implements HttpTask.Listener{
    private long birthday;
    private OnBirthDayModifiedListener listener;
    private HttpTask task;
    public ModifyBirthDayTask(long birthday, OnBirthDayModifiedListener listener){
        this.birthday = birthday;
        this.listener = listener;
    }

    private void saveUserInfo(JSONObject result){
        AccountImpl.instance().updateUserInfo(result);
    }

    private void clearCache(){
        AccountImpl.instance().clearCache();
    }

    /**
     * cancel() relies on send() having stored the task.
     */
    public void cancel() {
        task.cancel();
    }

    public void send(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AccountImpl.instance().token());
            // The birthday goes out as the long given to the constructor, with no -1 or range
            // check here.
            jsonObject.put("birthday", this.birthday);
        } catch (JSONException e){
            e.printStackTrace();
        }
        task = AccountImpl.server().post(AccountUrlSuffix.kModifyBirthDay.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success){
            JSONObject result = task.result.data;
            saveUserInfo(result);
            clearCache();
            if (listener != null){
                listener.onBirthDayModified(true, null);
            }

        } else {
            BoreeUtils.logTaskError("ModifyBirthDayTask_onTaskFinish", task);

            if (listener != null){
                listener.onBirthDayModified(false, task.result.errorMsg());
            }
        }

        listener = null;
    }

    public interface OnBirthDayModifiedListener{
        public void onBirthDayModified(boolean modifiedSucess, String errorMsg);
    }
}
