/*
 * Changes the user's English name by posting it with a token from getUserId. On success the reply
 * is merged into the account and saved. The callback is notified once and receives the result's
 * message on either outcome. It is released after reporting, so a repeated finish notification
 * calls nothing.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyEnglishName implements HttpTask.Listener {

    private HttpTask httpTask;
    private final String englishName;
    private AccountTaskCallbackBase callback;

    ModifyEnglishName(String englishName, AccountTaskCallbackBase callback) {
        this.englishName = englishName;
        this.callback = callback;
    }

    public void cancel() {
        // Valid only after sendRequest, because httpTask is dereferenced without a null check.
        httpTask.cancel();
    }

    public void sendRequest() {
        JSONObject extend = new JSONObject();
        try {
            extend.put("token", AccountImpl.getImpl().getUserId());
            // The name is sent under the enname key exactly as given, with no trimming or empty
            // check.
            extend.put("enname", englishName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kModifyEnglishName.getPath(), extend, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject jsonObject = task.result.data;

            // The account is refreshed and then persisted, so a later reload sees the new value.
            AccountImpl.getImpl().updateFromJson2(jsonObject);
            AccountImpl.getImpl().saveAccount();

            if (null != callback) {
                callback.onResult(true, task.result.getErrorMessage());
            }
        } else {
            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }
        this.callback = null;
    }
}
