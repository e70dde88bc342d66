/*
 * Turns an existence-check response into a boolean callback: ent.exist on success, or false with
 * the error message on failure.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class CheckEmailExistTask implements HttpTask.Listener {
    private AccountTaskCallbackBase callback;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            // A successful result without data produces no callback at all.
            if (null != data) {
                JSONObject ent = data.optJSONObject("ent");
                boolean exists = ent.optBoolean("exist");
                if (null != callback) {
                    callback.onResult(exists, task.result.getErrorMessage());
                }
            }
        } else {
            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }

        // Cleared so a second finish reports nothing.
        callback = null;
    }
}
