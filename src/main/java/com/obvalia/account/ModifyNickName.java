/*
 * Renames the user by posting the token and the new nickname under the key name. A successful
 * reply is merged into the user info and the account cache is cleared before the listener hears
 * success. A failure is logged and its message reported, and the listener is cleared after either
 * result.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickName implements HttpTask.Listener{
    private String nickName;
    private OnNickNameModifiedListener listener;
    private HttpTask task;
    public ModifyNickName(String nickName, OnNickNameModifiedListener listener){
        this.nickName = nickName;
        this.listener = listener;
    }

    private void saveUserInfo(JSONObject result){
        AccountImpl.instance().updateUserInfo(result);
    }

    private void clearCache(){
        AccountImpl.instance().clearCache();
    }

    /**
     * Works only once send() has stored the task.
     */
    public void cancel() {
        task.cancel();
    }

    public void send(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AccountImpl.instance().token());
            jsonObject.put("name", nickName);
        } catch (JSONException e){
            e.printStackTrace();
        }
        task = AccountImpl.server().post(AccountUrlSuffix.kModifyNickName.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success){
            JSONObject result = task.result.data;
            // The stored user info is updated from the reply data, not from the requested name.
            saveUserInfo(result);
            clearCache();
            if (listener != null){
                listener.onNickNameModified(true, null);
            }

        } else {
            BoreeUtils.logTaskError("ModifyNickName_onTaskFinish", task);

            if (listener != null){
                listener.onNickNameModified(false, task.result.errorMsg());
            }
        }

        listener = null;
    }

    public interface OnNickNameModifiedListener{
        public void onNickNameModified(boolean modifiedSucess, String errorMsg);
    }
}
