/*
 * Handles the reply to an email login and declares its own pair of listener interfaces, matching
 * those in UserLoginTask. A successful reply whose body has a positive mid stores mid, the email
 * field and the token in AccountImpl, parses user info, saves the account and sets login type 4.
 * The listener then gets ok, with bind hints when it implements the bind-aware interface. A null
 * body, a missing mid or a failed request reports failure, and the listener is cleared at the end.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * 邮箱登录任务
 */
public class UserEmailLoginTask implements HttpTask.Listener {

    /**
     * Passed as the third argument of setLoginInfo, the slot the phone login fills with the
     * password.
     */
    String email;
    OnLoginFinishedListener listener;

    /**
     * The interface On login finished listener.
     */
    public interface OnLoginFinishedListener {
        /**
         * On login finished.
         *
         * @param ok   the ok
         * @param msg  the msg
         */
        void onLoginFinished(boolean ok, int code, String msg);
    }


    /**
     * The interface On login finish with bind info listener.
     */
    public interface OnLoginFinishWithBindInfoListener extends OnLoginFinishedListener{
        /**
         * On login finished with bind.
         *
         * @param success         the success
         * @param isneedbindphone the isneedbindphone
         * @param forcebindphone  the forcebindphone
         */
        void onLoginFinishedWithBind(boolean success, int code, String msg, boolean isneedbindphone, int forcebindphone);
    }

    private void saveLoginInfo(JSONObject json) {
        long mid = json.optLong("mid");
        String token = json.optString("token");

        AccountImpl account = AccountImpl.instance();
        account.setLoginInfo(false, mid, email, token);
        account.parseUserInfo(json);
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
            // Bind hints are read before the mid check, but only the success branch forwards them;
            // failure paths send false and 0.
            boolean isneedbindphone = false;
            int forcebindphone = 0;
            if (null != o) {
                isneedbindphone = o.optBoolean("isneedbindphone");
                forcebindphone = o.optInt("forcebindphone");
            }
            // A null body has no mid to read, so it is reported as a parse failure.
            if (null != o && hasValidMid(o)) {
                saveLoginInfo(o);
                clearSession();
                // Login type 4 is the same value the email password reset sets; phone login and
                // email registration use 1.
                AccountImpl.instance().setLoginType(4);
                if (null != this.listener) {
                    if (listener instanceof OnLoginFinishWithBindInfoListener) {
                        ((OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(true, 0, null, isneedbindphone, forcebindphone);
                    } else {
                        listener.onLoginFinished(true, 0, null);
                    }
                }
            } else {
                if (null != this.listener) {
                    if (listener instanceof OnLoginFinishWithBindInfoListener) {
                        ((OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(false, 0, "解析数据失败", false, 0);
                    } else {
                        listener.onLoginFinished(false, 0,"解析数据失败");
                    }

                }
            }
        } else {
            // Only request failures are logged. A success with a bad body reports failure without
            // a log entry.
            BoreeUtils.logTaskError("UserEmailLoginTask_onTaskFinish", task);
            if (null != this.listener) {
                if (listener instanceof OnLoginFinishWithBindInfoListener) {
                    ((OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(false, task.result.errorCode, task.result.errorMsg(), false, 0);
                } else {
                    listener.onLoginFinished(false, task.result.errorCode, task.result.errorMsg());
                }
            }
        }
        // Cleared after every branch, so the task reports once.
        this.listener = null;
    }
}
