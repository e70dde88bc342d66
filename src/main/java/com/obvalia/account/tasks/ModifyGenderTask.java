/*
 * Changes the user's gender. sendRequest posts the value with a token from getUserId. onTaskFinish
 * merges the reply into the account, saves it, and calls the callback once before releasing it.
 * Unlike the other profile updates here, success reports a null message rather than the result's
 * text.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyGenderTask implements HttpTask.Listener {

    private HttpTask httpTask;
    private final int gender;
    private AccountTaskCallbackBase callback;

    ModifyGenderTask(int gender, AccountTaskCallbackBase callback) {
        this.gender = gender;
        this.callback = callback;
    }

    public void cancel() {
        // Requires a prior sendRequest, since httpTask is used without a null check.
        httpTask.cancel();
    }

    public void sendRequest() {
        JSONObject extend = new JSONObject();
        try {
            extend.put("token", AccountImpl.getImpl().getUserId());
            // The integer is sent unchanged; no range is enforced here.
            extend.put("gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kModifyGender.getPath(), extend, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject jsonObject = task.result.data;

            // Merging and then saving keeps the stored account in step with the server's reply.
            AccountImpl.getImpl().updateFromJson2(jsonObject);
            AccountImpl.getImpl().saveAccount();

            if (null != callback) {
                callback.onResult(true, null);
            }
        } else {
            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }
        this.callback = null;
    }
}
