/*
 * Handles the reply to an email password reset. A successful reply with a positive mid signs the
 * user in with the password field and the returned token, saves the account and sets login type 4.
 * Otherwise the listener gets a parse-failure text or the engine's error message. The listener is
 * cleared afterwards.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * 邮箱找回密码任务
 */
public class ResetPasswordByEmailTask implements HttpTask.Listener {

    /**
     * The Listener.
     */
    OnFindTaskFinishedListener listener;
    /**
     * Used as the account password on success; the reply's pw field is not read by this class.
     */
    String password;

    /**
     * On find task finished listener.
     */
    public interface OnFindTaskFinishedListener {
        /**
         * On finished.
         *
         * @param ok  the ok
         * @param msg the msg
         */
        void onFinished(boolean ok, String msg);
    }

    private void saveLoginInfo(JSONObject json) {
        long mid = json.optLong("mid");
        String token = json.optString("token");

        AccountImpl account = AccountImpl.instance();
        account.setLoginInfo(false, mid, password, token);
        account.parseUserInfo(json);
    }

    /**
     * A mid of 0, a negative mid or a missing mid counts as failure, since optLong returns 0 for
     * an absent key.
     */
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
            if (hasValidMid(o)) {
                saveLoginInfo(o);
                clearSession();
                AccountImpl.instance().setLoginType(4);
                if (null != this.listener) {
                    this.listener.onFinished(true, null);
                }
            } else {
                if (null != this.listener) {
                    this.listener.onFinished(false, "解析数据失败");
                }
            }
        } else {
            BoreeUtils.logTaskError("ResetPasswordByEmailTask_onTaskFinish", task);
            if (null != this.listener) {
                this.listener.onFinished(false, task.result.errorMsg());

            }
        }
        this.listener = null;
    }
}
