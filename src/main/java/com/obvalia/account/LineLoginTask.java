/*
 * Handles the reply to a login request in the same flow as GoogleLoginTask, but records login type
 * 7. A reply with a positive mid stores the account with the reply's pw and token, passes the
 * whole reply to updateAccountInfo and clears the session before notifying. Listeners implementing
 * OnLoginFinishWithBindInfoListener also get the phone-binding flags, and other listeners get
 * success, error code and message only. Failures carry the server's error code, while a reply
 * without a user id reports code 0 and a fixed parse-failure message.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class LineLoginTask implements HttpTask.Listener {

    private UserLoginTask.OnLoginFinishedListener listener;

    /**
     * The credentials are set first and the whole reply then goes to updateAccountInfo.
     */
    private void saveAccount(JSONObject jsonObject) {
        long mid = jsonObject.optLong("mid");
        String pw = jsonObject.optString("pw");
        String token = jsonObject.optString("token");
        AccountImpl accountImpl = AccountImpl.instance();
        accountImpl.setAccount(false, mid, pw, token);
        accountImpl.updateAccountInfo(jsonObject);
    }

    private boolean hasUserId(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.optLong("mid") > 0;
    }

    private void clearSession() {
        AccountImpl.instance().clearSession();
    }

    @Override
    public void onTaskFinish(HttpTask task) {

        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject object = result.data;
            boolean showBind = false;
            // The bind values are read before the user-id check but reach the listener only on
            // success; failures send false and 0.
            int bindType = 0;
            if (object != null) {
                showBind = object.optBoolean("isneedbindphone");
                bindType = object.optInt("forcebindphone");
            }
            // Null data is reported as a parse failure, because hasUserId returns false for it.
            if (hasUserId(object)) {
                saveAccount(object);
                clearSession();
                AccountImpl.instance().setLoginType(7);
                if (null != listener) {
                    if (listener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
                        ((UserLoginTask.OnLoginFinishWithBindInfoListener)listener).onLoginFinishedWithBind(true, 0, null, showBind, bindType);
                    } else {
                        listener.onLoginFinished(true, 0, null);
                    }
                }
            } else {
                if (null != listener) {
                    if (listener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
                        ((UserLoginTask.OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(false, 0, "解析数据失败", false, 0);
                    } else {
                        listener.onLoginFinished(false, 0, "解析数据失败");
                    }
                }
            }
        } else {
            // The error code and message come from the failed task, unlike a parse failure, which
            // sends code 0.
            BoreeUtils.logTaskError("LineLoginTask_onTaskFinish", task);
            if (null != listener) {
                if (listener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
                    ((UserLoginTask.OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(false, task.result.errorCode, task.result.errorMessage(), false, 0);
                } else {
                    listener.onLoginFinished(false, task.result.errorCode, task.result.errorMessage());
                }

            }
        }
    }
}
