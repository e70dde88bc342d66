/*
 * Sends a combined login-or-register request built from a UserRegisterFields object and saves the
 * session it returns. sendRequest always includes phone, area and code, adds the current account
 * id when one exists, and adds optional keys only when their source values are set. The task is
 * kept for getHttpTask. onTaskFinish saves valid login data, records login type 1 and reports once
 * before releasing the callback.
 */
package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.UserRegisterFields;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRegisterTask implements HttpTask.Listener {
    UserRegisterFields fields;

    AccountTaskCallbackExpanded callback;

    LoginRegisterTask(UserRegisterFields fields, AccountTaskCallbackExpanded callback) {
        this.fields = fields;
        this.callback = callback;
    }

    HttpTask httpTask;

    public void sendRequest() {
        JSONObject extend = new JSONObject();
        try {

            // A positive id is sent as mid; 0 or less leaves mid out of the body.
            long mid = AccountImpl.getImpl().getAccountIdNumber();

            if (mid > 0) {
                extend.put("mid", mid);
            }

            extend.put("phone", fields.userName);
            extend.put("area", fields.password);
            extend.put("code", fields.nickName);
            if (!TextUtils.isEmpty(fields.email)) {
                // The value is hashed by getMd5Short before sending, and skipped when null or
                // empty.
                extend.put("pw", StringUtil.getMd5Short(fields.email));//登录密码
            }
            if (!TextUtils.isEmpty(fields.phone)) {
                extend.put("name", fields.phone);//昵称
            }
            // Zero or negative values count as unset, so a gender of 0 is omitted while a gender
            // of 2 is sent.
            if (fields.gov > 0) {
                extend.put("version", fields.gov);
            }
            if (fields.gender > 0) {
                extend.put("gender", fields.gender);
            }
            // -1 marks the value as unset; any other number, including 0, is sent under birthday.
            if (fields.category != -1) {
                extend.put("birthday", fields.category);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The returned task is stored so getHttpTask can expose it; it stays null until this line
        // runs.
        httpTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kLoginRegister.getPath(), extend, this);
    }

    public HttpTask getHttpTask() {
        return httpTask;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject jsonObject = task.result.data;
            if (AccountUtil.isLoginInfoValid(jsonObject)) {
                AccountUtil.saveLoginInfo(jsonObject);
                AccountImpl.getImpl().saveLastLoginType(1);
                if (null != callback) {
                    callback.onResultDetailed(true, 0, null, jsonObject);
                }
            } else {
                if (null != callback) {
                    // A validation failure passes the result's own error code, not 0, with a fixed
                    // parse-failure message.
                    callback.onResultDetailed(false, task.result.errorCode, "解析数据失败", new JSONObject());
                }
            }
        } else {
            if (null != callback) {
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
            }
        }

        callback = null;
    }
}
