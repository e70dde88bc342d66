/*
 * Logs in with a third-party identity. submit posts the open type, id, key and access token along
 * with the current account id number. onTaskFinish validates and stores the returned login info.
 * On success it records a last-login type derived from the open type and hands the server's reply
 * to the extended callback. Validation failures and request failures both report with an empty
 * object. All fields are set in the constructor and read only on completion.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class OpenLoginTask implements HttpTask.Listener {
    /// <summary>
    /// 第三方登录
    /// </summary>
    /// <param name="openType">openType: 登录类型</param>
    /// <param name="openKey">openKey: 第三方登录标志密匙</param>
    /// <param name="openId">openId: 第三方登录标志</param>
    /// <param name="accessToken">accessToken: 第三方登录的访问token</param>
    /// <param name="callback">登录回调</param>
    OpenLoginTask(int openType, String openKey, String openId,
                  String accessToken, AccountTaskCallbackExpanded callback) {
        openType_ = openType;
        openKey_ = openKey;
        openId_ = openId;
        accessToken_ = accessToken;
        this.callback = callback;
    }

    public void submit() {
        JSONObject param = new JSONObject();
        try {
            // "mid" is the account id number already held locally, sent before this login
            // completes.
            param.put("mid", AccountImpl.getImpl().getAccountIdNumber());
            param.put("opentype", openType_);
            param.put("openid", openId_);
            param.put("openkey", openKey_);
            param.put("access_token", accessToken_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request_task_ = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kOpenLogin.getPath(), param, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            // A successful HTTP result still counts as a failure if AccountUtil rejects the login
            // fields; the callback then gets code 0 and a fixed message.
            if (AccountUtil.isLoginInfoValid(jsonObject)) {
                AccountUtil.saveLoginInfo(jsonObject);
                // Open type 1 is saved as last-login type 2 and open type 2 as 3; any other open
                // type saves no last-login type.
                if (openType_ == 1) {
                    AccountImpl.getImpl().saveLastLoginType(2);
                } else if (openType_ == 2) {
                    AccountImpl.getImpl().saveLastLoginType(3);
                }
                if (callback != null) {
                    callback.onResultDetailed(true, 0, null, jsonObject);
                }
            } else {
                if (callback != null) {
                    callback.onResultDetailed(false, 0, "解析数据失败", new JSONObject());
                }
            }
        } else {
            if (callback != null) {
                // Unlike the validation failure, a request failure passes the server's error code
                // through.
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
            }
        }
    }

    HttpTask request_task_;
    AccountTaskCallbackExpanded callback;
    String openKey_;
    String openId_;
    String accessToken_;
    private final int openType_;
}
