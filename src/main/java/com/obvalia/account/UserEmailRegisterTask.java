/*
 * Handles the reply to an email registration. A successful body with a positive mid sets mid, the
 * returned pw and the token in the shared account. It then parses user info, saves the account and
 * sets login type 1 before reporting ok. A null or mid-less body reports a parse failure, a failed
 * request reports its error message, and the listener is cleared at the end.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * 邮箱注册任务
 */
public class UserEmailRegisterTask implements HttpTask.Listener {

    /**
     * The Listener.
     */
    OnRegisterFinishedListener listener;

    /**
     * The interface On register finished listener.
     */
    public interface OnRegisterFinishedListener {
        /**
         * On finished.
         *
         * @param ok  the ok
         * @param msg the msg
         */
        void onFinished(boolean ok, String msg);
    }

    /**
     * Unlike the login tasks, this helper does not parse user info; the caller does that right
     * after it.
     */
    private void saveLoginInfo(JSONObject json) {
        long mid = json.optLong("mid");
        String emailPassword = json.optString("pw");
        String token = json.optString("token");

        AccountImpl.instance().setLoginInfo(false, mid, emailPassword, token);
    }

    private boolean hasValidMid(JSONObject json) {
        return json.optLong("mid") > 0;
    }

    private void clearSession() {
        AccountImpl.instance().saveAccount();
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject o = result.data;
            // The null check comes first, so hasValidMid never sees a null object.
            if (o != null && hasValidMid(o)) {
                saveLoginInfo(o);
                AccountImpl.instance().parseUserInfo(o);
                clearSession();
                AccountImpl.instance().setLoginType(1);
                if (null != this.listener) {
                    this.listener.onFinished(true, null);
                }
            } else {
                if (null != this.listener) {
                    this.listener.onFinished(false, "解析数据失败");
                }
            }
        } else {
            BoreeUtils.logTaskError("UserEmailRegisterTask_onTaskFinish", task);
            if (null != this.listener) {
                this.listener.onFinished(false, task.result.errorMsg());
            }
        }
        this.listener = null;
    }
}
