/*
 * Handles the reply to an email password reset. A reply with a positive user id signs the user in
 * with this task's password field and the reply's token, then records login type 4. The listener
 * hears the outcome once, either success with a null error or failure with a message, and is
 * dropped afterwards.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class FindPasswordByEmailTask implements HttpTask.Listener {
    public interface OnFindTaskFinishedListener {
        void onFindTaskFinished(boolean result, String error);
    }

    OnFindTaskFinishedListener listener;
    String password;

    /**
     * Unlike the login tasks, this saves the task's own password field rather than a "pw" value
     * from the reply.
     */
    private void saveAccount(JSONObject jsonObject) {
        long mid = jsonObject.optLong("mid");
        String token = jsonObject.optString("token");
        AccountImpl accountImpl = AccountImpl.instance();
        accountImpl.setAccount(false, mid, password, token);
        accountImpl.updateAccountInfo(jsonObject);
    }

    private boolean hasUserId(JSONObject jsonObject) {
        return jsonObject.optLong("mid") > 0;
    }

    private void clearSession() {
        AccountImpl.instance().clearSession();
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject object = result.data;
            // Data is checked for null here, so hasUserId never sees null.
            if (object != null && hasUserId(object)) {
                saveAccount(object);
                clearSession();
                AccountImpl.instance().setLoginType(4);
                if (null != listener) {
                    listener.onFindTaskFinished(true, null);
                }
            } else {
                if (null != listener) {
                    listener.onFindTaskFinished(false, "解析数据失败");
                }
            }
        } else {
            if (null != listener) {
                listener.onFindTaskFinished(false, result.errorMessage());
            }
        }

        // Clearing the listener after the single callback releases it, so the caller is not held
        // by this task.
        listener = null;
    }
}
