/*
 * Sends the second-version login-or-register request from a UserRegisterFieldsV2 object and saves
 * the session it returns. sendRequest always sends area, cate, atype, phone, code and vtype. It
 * adds the password, referral code, registration source, gender and birthday only when they are
 * set. The stored HTTP task lets cancel abort the call. On reply, login data nested under
 * logininfo is validated and saved with login type 1, and the callback receives the full response
 * once before being released.
 */
package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.UserRegisterFieldsV2;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRegisterV2Task implements HttpTask.Listener {
    UserRegisterFieldsV2 fields;

    AccountTaskCallbackExpanded callback;

    LoginRegisterV2Task(UserRegisterFieldsV2 fields, AccountTaskCallbackExpanded callback) {
        this.fields = fields;
        this.callback = callback;
    }

    HttpTask httpTask;

    public void cancel() {
        if (null != httpTask) {
            httpTask.cancel();
            // Nulling the field makes repeated cancel calls harmless.
            httpTask = null;
        }
    }

    public void sendRequest() {
        JSONObject extend = new JSONObject();
        try {
            extend.put("area", fields.area);
            extend.put("cate", fields.cate);
            extend.put("atype", fields.atype);
            extend.put("phone", fields.phone);
            extend.put("code", fields.code);
            extend.put("vtype", fields.vtype);

            if (!TextUtils.isEmpty(fields.password)) {
                // The password is hashed with getMd5Short rather than sent as entered, and it is
                // omitted when null or empty.
                extend.put("pw", StringUtil.getMd5Short(fields.password));
            }

            if (!TextUtils.isEmpty(fields.referCode)) {
                extend.put("refer_code", fields.referCode);
            }

            if (!TextUtils.isEmpty(fields.srcReg)) {
                extend.put("srcreg", fields.srcReg);
            }

            // Gender must be positive to be sent; birthday is sent for every value except -1, so a
            // birthday of 0 is included.
            if (fields.gender > 0) {
                extend.put("gender", fields.gender);
            }

            if (fields.birthday != -1) {
                extend.put("birthday", fields.birthday);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kLoginRegisterV2.getPath(),
                extend, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        // On failure the callback is cleared inside the null check, and the method returns before
        // any parsing.
        if (!result.success) {
            if (callback != null) {
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
                callback = null;
            }

            return;
        }

        JSONObject jsonObject = task.result.data;
        JSONObject loginInfo = jsonObject.optJSONObject("logininfo");
        if (AccountUtil.isLoginInfoValid(loginInfo)) {
            AccountUtil.saveLoginInfo(loginInfo);
            AccountImpl.getImpl().saveLastLoginType(1);
            if (null != callback) {
                // Success hands over the whole response, not only the nested login object.
                callback.onResultDetailed(true, 0, null, jsonObject);
            }
        } else {
            if (null != callback) {
                // A validation failure reuses the result's error code with a fixed parse-failure
                // message.
                callback.onResultDetailed(false, task.result.errorCode, "解析数据失败", new JSONObject());
            }
        }

        callback = null;
    }
}
