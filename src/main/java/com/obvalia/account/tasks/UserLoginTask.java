/*
 * Logs in with area code, phone and password. submit posts them, and onTaskFinish stores the
 * returned login info together with the password as sent. It then records last-login type 1 and
 * hands the reply to the extended callback. Hashing is decided once in the constructor, so the
 * password field holds the form that goes into the request. Callers set category before submit;
 * getTask exposes the request that submit made.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UserLoginTask implements HttpTask.Listener {

    /**
     * 号码密码登录接口
     *
     * @param area     区域码
     * @param phone    手机号码
     * @param password 密码
     * @param needMd5  是否需要对密码做MD5
     * @param callback 回调
     */
    UserLoginTask(String area, String phone, String password, boolean needMd5,
                  AccountTaskCallbackExpanded callback) {
        this.area = area;
        this.phone = phone;
        // With needMd5 the plain password is replaced by its short MD5 before it is stored;
        // otherwise it is kept unchanged.
        this.password = needMd5 ? StringUtil.getMd5Short(password) : password;
        this.callback = callback;
    }

    public void submit() {
        JSONObject param = new JSONObject();
        try {
            // With a null phone no fields are added, and the request is posted with an empty
            // object.
            if (phone != null) {
                param.put("area", area);
                param.put("phone", phone);
                param.put("pw", password);
                // category is 0 unless it was set before submit.
                param.put("cate", category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kLogin.getPath(), param, this);
    }

    public HttpTask getTask() {
        // Null until submit has run.
        return requestTask;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data;
            if (AccountUtil.isLoginInfoValid(jsonObject)) {
                // The saved password is the same value that was sent, so it is never hashed a
                // second time.
                AccountUtil.saveLoginInfoWithPassword(jsonObject, password);
                AccountImpl.getImpl().saveLastLoginType(1);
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
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
            }
        }
        callback = null;
    }

    String password;
    String phone;
    String area;
    int category;
    HttpTask requestTask;
    AccountTaskCallbackExpanded callback;
}
