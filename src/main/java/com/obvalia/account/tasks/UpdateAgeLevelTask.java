/*
 * Applies the reply of an age-level update to the shared account. On success the whole reply is
 * merged and saved. The package-set callback then gets one result and is cleared.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class UpdateAgeLevelTask implements HttpTask.Listener {

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            // The reply is merged without any validity check, unlike the login tasks.
            AccountImpl.getImpl().updateFromJson2(jsonObject);
            AccountImpl.getImpl().saveAccount();
            if (callback != null) {
                callback.onResult(true, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(false, result.getErrorMessage());
            }
        }
        callback = null;
    }

    AccountTaskCallbackBase callback;
}
