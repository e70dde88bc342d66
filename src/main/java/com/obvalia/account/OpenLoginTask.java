/*
 * Logs in through a third-party identity. requestOpenLogin posts the current user id with the open
 * type, id, key and access token to the open-login endpoint, and names this object as the HTTP
 * callback. onTaskFinish then reads the reply. When the reply carries a positive mid, it stores
 * the credentials and user info in the shared AccountImpl, calls saveAccount, and maps open type 1
 * or 2 to login type 2 or 3. The listener hears the outcome in every branch, through the
 * bind-aware callback when it implements that wider interface.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录任务
 */
public class OpenLoginTask implements HttpTask.Listener {

    String openKey;
    String openId;
    String accessToken;
    UserLoginTask.OnLoginFinishedListener listener;
    /**
     * Chooses the login type recorded on success: 1 maps to 2 and 2 maps to 3. Any other value
     * leaves the login type as it was.
     */
    int openType;

    /**
     * Instantiates a new Open login task.
     *
     * @param openType    the open type
     * @param openKey     the open key
     * @param openId      the open id
     * @param accessToken the access token
     */
    public OpenLoginTask(int openType, String openKey, String openId, String accessToken, UserLoginTask.OnLoginFinishedListener listener) {
        this.openType = openType;
        this.openKey = openKey;
        this.openId = openId;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    /**
     * Copies mid, pw and token from the reply into the shared account, then has the account parse
     * user fields from the same object. Missing keys give 0 or an empty string, because the opt
     * getters return those defaults.
     */
    private void saveLoginInfo(JSONObject json) {
        long mid = json.optLong("mid");
        String pw = json.optString("pw");
        String token = json.optString("token");

        AccountImpl account = AccountImpl.instance();
        account.setLoginInfo(false, mid, pw, token);
        account.parseUserInfo(json);
    }

    private boolean hasValidMid(JSONObject json) {
        return json.optLong("mid") > 0;
    }

    /**
     * Only calls saveAccount on the shared account. It runs after saveLoginInfo so the newly set
     * credentials are already in place.
     */
    private void clearSession() {
        AccountImpl.instance().saveAccount();
    }

    /**
     * Request open login.
     *
     * @return the open login task
     */
    public OpenLoginTask requestOpenLogin() {
        JSONObject params = new JSONObject();
        try {
            // The id of whoever is currently signed in goes out alongside the third-party
            // credentials.
            params.put("mid", AccountImpl.instance().getUserId());
            params.put("opentype", openType);
            params.put("openid", openId);
            params.put("openkey", openKey);
            params.put("access_token", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through onTaskFinish on this object; the method itself only returns
        // this for chaining.
        AccountImpl.httpClient().post(AccountUrlSuffix.kOpenLogin.value(), params, this);
        return this;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject o = result.data;
            // Bind hints default to false and 0 so a null body still has values to pass on.
            boolean isneedbindphone = false;
            int forcebindphone = 0;
            if (null != o) {
                isneedbindphone = o.optBoolean("isneedbindphone");
                forcebindphone = o.optInt("forcebindphone");
            }
            // A null body fails here too and falls through to the parse-failure branch.
            if (null != o && hasValidMid(o)) {
                saveLoginInfo(o);
                clearSession();

                if (openType == 1) {
                    AccountImpl.instance().setLoginType(2);
                } else if (openType == 2) {
                    AccountImpl.instance().setLoginType(3);
                }

                if (null != listener) {
                    // A bind-aware listener also gets the two bind hints read from the reply; a
                    // plain listener gets only ok, code and message.
                    if (listener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
                        ((UserLoginTask.OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(true, 0, null, isneedbindphone, forcebindphone);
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
            // When the request is not successful, the engine's error code and message go straight
            // to the listener, and the bind hints are false and 0.
            if (null != listener) {
                if (listener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
                    ((UserLoginTask.OnLoginFinishWithBindInfoListener) listener).onLoginFinishedWithBind(false, result.errorCode, result.errorMsg(), false, 0);
                } else {
                    listener.onLoginFinished(false, result.errorCode, result.errorMsg());
                }
            }
        }
    }
}
