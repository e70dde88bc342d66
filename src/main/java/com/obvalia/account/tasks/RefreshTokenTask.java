/*
 * Renews the session token in two chained requests. requestNonce posts the account id, and its
 * reply feeds requestAuth, which signs the nonce and posts it with the login ident. Only one
 * request is in flight at a time; it is held in requestTask so cancel can stop whichever step is
 * running. The auth reply is applied only if the current account still has this id. notifyCallback
 * reports once and then drops the callback.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token刷新任务的 helper task
 * step 1. 获取nonce
 * step 2. 获取auth
 */
class RefreshTokenTask {
    RefreshTokenTask(long userId, String secret, String loginIdent,
                     AccountTaskCallbackBase callback) {
        this.userId = userId;
        secret_ = secret;
        loginIdent_ = loginIdent;
        callback_ = callback;
    }

    /**
     * 取消 刷新token 任务
     */
    public void cancel() {
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
    }

    /**
     * step1: 请求 随机数
     */
    public void requestNonce() {
        JSONObject param = new JSONObject();
        try {
            param.put("mid", userId);
        } catch (JSONException ignored) {
        }
        // The lambda routes this reply to onNonceResponse, keeping the two steps' replies apart
        // without a shared listener method.
        requestTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kNonce.getPath(), param,
                (HttpTask task) -> onNonceResponse(task));
    }

    /**
     * step2：请求 auth
     * <p>
     * 失败 通知对外结果
     */
    private void requestAuth(String nonce) {
        // The key is the MD5 hex of the secret, nonce and id joined as strings; for example,
        // secret "s", nonce "n" and id 42 are hashed as "sn42".
        String key = StringUtil.md5Hex(secret_ + nonce + userId);
        JSONObject param = new JSONObject();
        try {
            param.put("mid", userId);
            param.put("key", key);
            param.put("nonce", nonce);
            param.put("loginident", loginIdent_);
        } catch (JSONException ignored) {
        }
        requestTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kAuth.getPath(), param,
                (HttpTask task) -> onAuthResponse(task));
    }

    private void onNonceResponse(HttpTask task) {
        // Cleared first so that cancel does not act on a finished request; requestAuth then stores
        // the next one.
        requestTask = null;
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            // optString gives "" when the reply has no nonce, and the auth request is sent anyway.
            requestAuth(jsonObject.optString("nonce"));
        } else {
            notifyCallback(false, result.getErrorMessage());
        }
    }

    private void onAuthResponse(HttpTask task) {
        requestTask = null;
        // If another account became current in the meantime, the reply is dropped and the callback
        // is never called.
        if (AccountImpl.getImpl().getAccountIdNumber() != userId) {
            return;
        }
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            AccountImpl.getImpl().setToken(jsonObject.optString("token"));
            AccountImpl.getImpl().updateFromJson2(jsonObject);
            AccountImpl.getImpl().saveAccount();
            notifyCallback(true, null);
        } else {
            // Any retry code other than -1 kicks the account out before the failure is reported.
            int retryCode = result.getRetryCode();
            if (retryCode != -1) {
                AccountImpl.getImpl().kickOut(true, task.result.getErrorMessage());
            }
            notifyCallback(false, task.result.getErrorMessage());
        }
    }

    private void notifyCallback(boolean success, String error) {
        if (callback_ != null) {
            callback_.onResult(success, error);
        }
        callback_ = null;
    }


    private HttpTask requestTask;
    private AccountTaskCallbackBase callback_;
    private final long userId;
    private final String secret_;
    private final String loginIdent_;
}
