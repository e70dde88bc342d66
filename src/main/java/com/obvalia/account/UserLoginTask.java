/*
 * Logs in with area code, phone and password, and defines the login listener interfaces that the
 * open-login task also uses. login posts these fields with a category to the login endpoint and
 * keeps the returned task. When the reply has a positive mid, onTaskFinish stores mid, password
 * and token in AccountImpl, parses user info, saves the account and sets login type 1. The
 * listener is told ok or failure, through the bind-aware callback when it implements that
 * interface, and is then cleared.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录任务
 */
public class UserLoginTask implements HttpTask.Listener {

    /**
     * The Listener.
     */
    OnLoginFinishedListener listener;

    /**
     * The Pending task.
     */
    HttpTask pendingTask;

    /**
     * The Area.
     */
    String area;
    /**
     * The Phone.
     */
    String phone;
    /**
     * The Password.
     */
    String password;
    int category;

    /**
     * The interface On login finished listener.
     */
    public interface OnLoginFinishedListener {
        /**
         * On login finished.
         *
         * @param ok  the ok
         * @param msg the msg
         */
        void onLoginFinished(boolean ok, int code, String msg);
    }

    /**
     * The interface On login finish with bind info listener.
     */
    public interface OnLoginFinishWithBindInfoListener extends OnLoginFinishedListener{
        /**
         * Called instead of onLoginFinished when the listener implements this interface.
         * isneedbindphone and forcebindphone come from the reply on success and are false and 0 on
         * every failure.
         */
        void onLoginFinishedWithBind(boolean success, int code, String msg, boolean isneedbindphone, int forcebindphone);
    }

    /**
     * Instantiates a new User login task.
     *
     * @param area       the area
     * @param phone      the phone
     * @param password   the password
     * @param ciphertext the ciphertext
     * @param listener   the listener
     */
    public UserLoginTask(String area, String phone, String password, boolean ciphertext,
                         OnLoginFinishedListener listener) {
        this.area = area;
        this.phone = phone;
        // With ciphertext true, the password passes through StringUtil.encode once here. The
        // encoded form is both sent as pw and later stored in the account.
        this.password = ciphertext ? StringUtil.encode(password) : password;
        this.listener = listener;
    }

    private void saveLoginInfo(JSONObject json) {
        long mid = json.optLong("mid");
        String token = json.optString("token");

        AccountImpl account = AccountImpl.instance();
        // Stores this.password, which may be the encoded form, not the raw text given to the
        // constructor.
        account.setLoginInfo(false, mid, this.password, token);
        account.parseUserInfo(json);
    }

    private boolean hasValidMid(JSONObject json) {
        return json.optLong("mid") > 0;
    }

    private void clearSession() {
        AccountImpl.instance().saveAccount();
    }

    /**
     * Login.
     */
    public void login() {
        JSONObject params = new JSONObject();
        try {
            // When phone is null no fields are added, so an empty JSON object is posted.
            if (phone != null) {
                params.put("area", this.area);
                params.put("phone", this.phone);
                params.put("pw", this.password);
                params.put("cate", this.category);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back to onTaskFinish on this object.
        pendingTask = AccountImpl.httpClient().post(AccountUrlSuffix.kLogin.value(), params, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject o = result.data;
            boolean isneedbindphone = false;
            int forcebindphone = 0;
            // The defaults of false and 0 stay in place when the body is null.
            if (null != o) {
                isneedbindphone = o.optBoolean("isneedbindphone");
                forcebindphone = o.optInt("forcebindphone");
            }
            // A null body takes the parse-failure branch.
            if (null != o && hasValidMid(o)) {
                saveLoginInfo(o);
                clearSession();
                AccountImpl.instance().setLoginType(1);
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
                        listener.onLoginFinished(false, 0, "解析数据失败");
                    }
                }
            }
        } else {
            // Only the request-failure path is logged; the engine's code and message go on to the
            // listener.
            BoreeUtils.logTaskError("UserLoginTask_onTaskFinish", task);
            if (null != this.listener) {
                if (listener instanceof OnLoginFinishWithBindInfoListener) {
                    ((OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(false, task.result.errorCode, task.result.errorMsg(), false, 0);
                } else {
                    listener.onLoginFinished(false, task.result.errorCode, task.result.errorMsg());
                }
            }
        }
        this.listener = null;
    }
}
