/*
 * Refreshes the session token in two requests. requestNonce posts the mid and, on success, passes
 * the returned nonce to requestAuth. requestAuth posts a digest of password, nonce and mid
 * together with the login ident. On auth success, the new token and user info go into the shared
 * AccountImpl and saveAccount runs before the listener hears ok. pendingTask holds whichever
 * request is in flight so cancel can stop it, and notifyResult clears the listener so it fires at
 * most once.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新令牌任务
 */
public class RefreshTokenTask {

    private long mid;
    private String password;
    private String loginIdent;
    private OnRefreshTokenListener listener;
    /**
     * Set when a request is posted and reset to null as each callback starts, so cancel acts only
     * on an unfinished request.
     */
    private HttpTask pendingTask;

    /**
     * The interface On refresh token listener.
     */
    public interface OnRefreshTokenListener {
        /**
         * On finished.
         *
         * @param ok the ok
         * @param msg  the msg
         */
        void onFinished(boolean ok, String msg);
    }

    /**
     * Instantiates a new Refresh token task.
     *
     * @param mid        the mid
     * @param password   the password
     * @param loginIdent the login ident
     * @param listener   the listener
     */
    public RefreshTokenTask(long mid, String password, String loginIdent, OnRefreshTokenListener listener) {
        this.mid = mid;
        this.password = password;
        this.loginIdent = loginIdent;
        this.listener = listener;
    }

    private void requestAuth(String nonce) {
        // The digest input is password, then nonce, then mid as decimal text. With password "pw",
        // nonce "ab" and mid 42, the input is "pwab42".
        String key = StringUtil.digest(password + nonce + mid);
        JSONObject params = new JSONObject();
        try {
            params.put("mid", mid);
            params.put("key", key);
            params.put("nonce", nonce);
            params.put("loginident", loginIdent);
        } catch (JSONException e) {
        }
        this.pendingTask = AccountImpl.httpClient().post(AccountUrlSuffix.kAuth.value(), params, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                pendingTask = null;
                // 账号已切换时不再处理
                if (AccountImpl.instance().getUserId() != mid) {
                    return;
                }
                HttpEngine.Result result = task.result;
                if (result.success) {
                    JSONObject o = result.data;
                    // saveToken runs before saveAccount so the new token is already set when
                    // saveAccount is called.
                    saveToken(o);
                    clearSession();
                    // 执行回调
                    notifyResult(true, null);
                } else {
                    BoreeUtils.logTaskError("RefreshTokenTask_onTaskFinish", task);
                    // A status code of -1 skips handleAuthError. Any other failure status is
                    // passed to it along with the message before the listener is told.
                    if (task.result.statusCode() != -1) {
                        AccountImpl.instance().handleAuthError(true, task.result.errorMsg());
                    }
                    notifyResult(false, task.result.errorMsg());
                }
            }
        });
    }

    /**
     * Unlike the login tasks, this sets only the token, not mid or password, before parsing user
     * info.
     */
    private void saveToken(JSONObject json) {
        String token = json.optString("token");

        AccountImpl account = AccountImpl.instance();
        account.setToken(token);
        account.parseUserInfo(json);
    }

    /**
     * Clearing the listener after the call means no later result can reach it again.
     */
    private void notifyResult(boolean ok, String msg) {
        if (null != this.listener) {
            this.listener.onFinished(ok, msg);
        }
        this.listener = null;
    }

    private void clearSession() {
        AccountImpl.instance().saveAccount();
    }

    /**
     * Cancel.
     */
    public void cancel() {
        // Cancelling drops the in-flight request. cancel itself does not notify the listener.
        if (null != this.pendingTask) {
            this.pendingTask.cancel();
            this.pendingTask = null;
        }
    }

    /**
     * Request nonce.
     */
    public void requestNonce() {
        JSONObject params = new JSONObject();
        try {
            params.put("mid", mid);
        } catch (JSONException e) {
        }
        this.pendingTask = AccountImpl.httpClient().post(AccountUrlSuffix.kNonce.value(), params, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                pendingTask = null;
                HttpEngine.Result result = task.result;
                if (result.success) {
                    JSONObject o = result.data;
                    String nonce = o.optString("nonce");
                    // 请求 auth
                    requestAuth(nonce);
                } else {
                    // A failed nonce request ends the flow without an auth request. Unlike the
                    // auth failure path, it skips the account check and the error log.
                    notifyResult(false, result.errorMsg());
                }
            }
        });
    }
}
