/*
 * Resets a password using a phone number and verification code. The constructor hashes the
 * password once. startRequest posts phone, area, code and the hash to the find-password path.
 * onTaskFinish saves the returned login info with that same hash as the stored password.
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
 * 找回密码
 */
class FindPasswordTask implements HttpTask.Listener {
    AccountTaskCallbackBase callback;
    HttpTask httpTask;

    String area;
    String phone;
    String code;
    /**
     * getMd5Short digest of the constructor's pwd; the plain text is not kept.
     */
    String encodedPassword;

    FindPasswordTask(String area, String phone, String code, String pwd, AccountTaskCallbackBase callback) {
        this.phone = phone;
        this.area = area;
        this.code = code;
        this.callback = callback;
        // Hashing once here means the digest that is sent and the digest that is saved are always
        // the same value.
        this.encodedPassword = StringUtil.getMd5Short(pwd);
    }

    public void startRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("area", area);
            params.put("code", code);
            params.put("pw", encodedPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.httpTask = AccountImpl.getTaskHelper().postTask(
                AccountUrlSuffix.kFindPassword.getPath(),
                params,
                this
        );
    }

    /**
     * Null until startRequest runs; AccountTaskImp calls cancel on it.
     */
    public HttpTask getHttpTask() {
        return httpTask;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject data = result.data;

            if (AccountUtil.isLoginInfoValid(data)) {
                // Records login type 1, the same type BindPhoneTask records.
                AccountUtil.saveLoginInfoWithPassword(data, encodedPassword);
                AccountImpl.getImpl()
                        .saveLastLoginType(1);
                if (null != callback) {
                    callback.onResult(true, null);
                }
            } else {
                if (null != callback) {
                    callback.onResult(false, "解析数据失败");
                }
            }
        } else {
            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }

        // Cleared so a repeated finish reports nothing.
        callback = null;
    }
}
