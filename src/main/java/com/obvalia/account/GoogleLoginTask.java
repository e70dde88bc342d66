/*
 * Handles the reply to a login request for the listener given to the constructor. A reply with a
 * positive user id stores the account with the reply's mid, pw and token, updates account info
 * from the same reply, clears the session and records login type 5. Listeners implementing
 * OnLoginFinishWithBindInfoListener also get the isneedbindphone and forcebindphone values, while
 * others get only success, code and message. The listener stays referenced after the callback.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class GoogleLoginTask implements HttpTask.Listener {

    private UserLoginTask.OnLoginFinishedListener listener;

    public GoogleLoginTask(UserLoginTask.OnLoginFinishedListener listener) {
        this.listener = listener;
    }

    private void saveAccount(JSONObject jsonObject) {
        long mid = jsonObject.optLong("mid");
        String pw = jsonObject.optString("pw");
        String token = jsonObject.optString("token");
        AccountImpl accountImpl = AccountImpl.instance();
        accountImpl.setAccount(false, mid, pw, token);
        accountImpl.updateAccountInfo(jsonObject);
    }

    private boolean hasUserId(JSONObject jsonObject) {
        // optLong gives 0 for a missing mid, so the reply must carry a mid above 0.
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
            // showBind and bindType keep false and 0 when data is null and are forwarded only on
            // success.
            boolean showBind = false;
            int bindType = 0;
            if (object != null) {
                showBind = object.optBoolean("isneedbindphone");
                bindType = object.optInt("forcebindphone");
            }
            // A null data object counts as having no user id.
            if (hasUserId(object)) {
                saveAccount(object);
                clearSession();
                AccountImpl.instance().setLoginType(5);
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
            // Failed requests keep the server's error code, whereas a parse failure reports code
            // 0.
            BoreeUtils.logTaskError("GoogleLoginTask_onTaskFinish", task);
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
