/*
 * Handles the reply to a login request. A reply carrying a positive user id stores the account,
 * clears the session and records login type 6, then tells the listener. Listeners implementing
 * OnLoginFinishWithBindInfoListener also get the phone-binding flags from the reply, while plain
 * listeners get only success, error code and message. Failed requests pass the server's error code
 * and message through. A successful reply without a user id is reported with code 0 and a fixed
 * parse-failure message.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class FacebookLoginTask implements HttpTask.Listener {

    private UserLoginTask.OnLoginFinishedListener listener;

    /**
     * The stored password is the "pw" value from the reply, not a locally entered value; the whole
     * reply then goes to updateAccountInfo.
     */
    private void saveAccount(JSONObject jsonObject) {
        long mid = jsonObject.optLong("mid");
        String pw = jsonObject.optString("pw");
        String token = jsonObject.optString("token");
        AccountImpl accountImpl = AccountImpl.instance();
        accountImpl.setAccount(false, mid, pw, token);
        accountImpl.updateAccountInfo(jsonObject);
    }

    /**
     * optLong yields 0 for a missing or non-numeric mid, so such replies fail this check.
     */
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
            // The bind flags default to false and 0 and reach the listener only on a successful
            // login.
            boolean showBind = false;
            int bindType = 0;
            if (object != null) {
                showBind = object.optBoolean("isneedbindphone");
                bindType = object.optInt("forcebindphone");
            }
            // A response without data is treated as having no user.
            if (object != null && hasUserId(object)) {
                saveAccount(object);
                clearSession();
                AccountImpl.instance().setLoginType(6);
                if (null != listener) {
                    if (listener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
                        ((UserLoginTask.OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(true, 0, null, showBind, bindType);
                    } else {
                        listener.onLoginFinished(true, 0, null);
                    }
                }
            } else {
                // In this branch bind-aware listeners get showBind false and bindType 0, with
                // error code 0.
                if (null != listener) {
                    if (listener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
                        ((UserLoginTask.OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(false, 0, "解析数据失败", false, 0);
                    } else {
                        listener.onLoginFinished(false, 0, "解析数据失败");
                    }
                }
            }
        } else {
            BoreeUtils.logTaskError("FacebookLoginTask_onTaskFinish", task);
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
