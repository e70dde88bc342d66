/*
 * Updates the user's signature through one POST of the token and the new text, and maps the reply
 * onto three listener callbacks. On success the reply is first merged into the user info and the
 * cache cleared. Error code 2 reports the message together with the rejected word, and any other
 * failure reports just the message. Each failure path logs under its own tag, and the listener is
 * cleared after any result.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifySignTask implements HttpTask.Listener{
    private String sign;
    private OnSignModifiedListener listener;
    private HttpTask task;
    public ModifySignTask(String sign, OnSignModifiedListener listener){
        this.sign = sign;
        this.listener = listener;
    }

    private void saveUserInfo(JSONObject result){
        AccountImpl.instance().updateUserInfo(result);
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
            jsonObject.put("sign", this.sign);
        } catch (JSONException e){
            e.printStackTrace();
        }
        task = AccountImpl.server().post(AccountUrlSuffix.kModifySign.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success){
            JSONObject result = task.result.data;
            saveUserInfo(result);
            clearCache();
            if (listener != null){
                listener.onSignModified();
            }
        } else if (task.result.errorCode == 2) {
            // error code 2 carries the rejected word in the response data
            BoreeUtils.logTaskError("ModifySignTask_onTaskFinish_1", task);
            if (this.listener != null) {
                // optString yields an empty string when the reply carries no word.
                String word = task.result.data.optString("word");
                String message = task.result.errorMsg();
                listener.onSignWordRejected(message, word);
            }
        } else {
            BoreeUtils.logTaskError("ModifySignTask_onTaskFinish_2", task);

            if (listener != null){
                listener.onSignFailed(task.result.errorMsg());
            }
        }

        listener = null;
    }

    /**
     * Implementers handle a rejected-word case separately from general failure, and success
     * carries no arguments.
     */
    public interface OnSignModifiedListener{
        public void onSignModified();
        public void onSignFailed(String errorMsg);
        public void onSignWordRejected(String errorMsg, String word);
    }
}
