/*
 * Updates the user's English name through one POST of the token and the name under enname. A
 * successful reply is merged into the user info and the account cache is cleared before the
 * listener is told. A failure is logged and its message reported. The listener is cleared
 * afterwards, so it is notified once.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyEnglishName implements HttpTask.Listener{
    private String englishName;
    private OnEnglishNameModifiedListener listener;
    private HttpTask task;
    public ModifyEnglishName(String englishName, OnEnglishNameModifiedListener listener){
        this.englishName = englishName;
        this.listener = listener;
    }

    private void saveUserInfo(JSONObject result){
        AccountImpl.instance().updateUserInfo(result);
    }

    private void clearCache(){
        AccountImpl.instance().clearCache();
    }

    /**
     * Uses the task stored by send(), so it expects send() to have been called.
     */
    public void cancel() {
        task.cancel();
    }

    public void send(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AccountImpl.instance().token());
            jsonObject.put("enname", this.englishName);
        } catch (JSONException e){
            e.printStackTrace();
        }
        task = AccountImpl.server().post(AccountUrlSuffix.kModifyEnglishName.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success){
            JSONObject result = task.result.data;
            // The reply is saved and the cache cleared before notifying, so the listener runs
            // after local data already reflects the change.
            saveUserInfo(result);
            clearCache();
            if (listener != null){
                listener.onEnglishNameModified(true, null);
            }

        } else {
            BoreeUtils.logTaskError("ModifyEnglishName_onTaskFinish", task);

            if (listener != null){
                listener.onEnglishNameModified(false, task.result.errorMsg());
            }
        }

        listener = null;
    }

    public interface OnEnglishNameModifiedListener{
        public void onEnglishNameModified(boolean modifiedSucess, String errorMsg);
    }
}
