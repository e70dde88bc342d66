/*
 * Changes the phone number bound to the current account. It sends the area code, number, SMS code
 * and password together with the user id. submit posts the request and keeps the task, so cancel
 * can stop it. onTaskFinish runs as the listener: it updates the stored phone, and the password if
 * one was given, then saves the account and reports once through the callback.
 */
package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPhoneNumberTask implements HttpTask.Listener {
    /// <summary>
    /// 修改手机号
    /// </summary>
    /// <param name="area">手机号所在的区</param>
    /// <param name="phone">手机号</param>
    /// <param name="password">密码</param>
    /// <param name="code">短信验证码</param>
    /// <param name="callback">回调</param>
    ModifyPhoneNumberTask(String area, String phone,  String password, String code, AccountTaskCallbackBase callback) {
        this.phone = phone;
        this.code = code;
        this.area = area;
        this.password = password;
        this.callback = callback;
    }

    public void cancel() {
        requestTask.cancel();
    }

    public void submit() {
        JSONObject param = new JSONObject();
        try {
            param.put("token", AccountImpl.getImpl().getUserId());
            param.put("phone", phone);
            param.put("area", area);
            param.put("code", code);
            // The password is sent exactly as passed in; this class does no hashing.
            param.put("pw", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kModifyPhone.getPath(), param, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            // The phone stored afterwards is the one the server echoes back, not the constructor
            // argument; a missing "phone" field gives null.
            String phone = jsonObject.optString("phone", null);
            // An empty or null password leaves the stored password unchanged; otherwise the same
            // string that was sent is saved.
            if (!TextUtils.isEmpty(password)) {
                AccountImpl.getImpl().setPassword(password);
            }
            AccountImpl.getImpl().setPhone(phone);
            AccountImpl.getImpl().saveAccount();
            if (callback != null) {
                callback.onResult(true, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(false, result.getErrorMessage());
            }
        }

        callback = null;
    }

    private HttpTask requestTask;
    private AccountTaskCallbackBase callback;
    private final String phone;
    private final String code;
    private final String area;
    private final String password;
}
