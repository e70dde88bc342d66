/*
 * Sends a phone number and verification code for checking and passes the verdict to an
 * OnVerifyCodeCheckListener. One constructor targets the default check path and sends a code type;
 * the other posts to a caller-given URL without one. startRequest builds the JSON body and keeps
 * the HttpTask so the owner can cancel it. onTaskFinish turns the response into success, forbidden
 * and ext values.
 */
package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.OnVerifyCodeCheckListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测手机号码和验证码的匹配性
 */
class CheckVerifyCodeTask implements HttpTask.Listener {

    /**
     * Set by startRequest and null before it; AccountTaskImp cancels through it.
     */
    HttpTask httpTask;

    private final String phone;
    /**
     * Null in the type-based constructor, so the default path is used there.
     */
    private String customUrl;
    /**
     * Null with the URL constructor, in which case vtype is left out of the body.
     */
    private KVerifyCodeType verifyCodeType;
    private String code;
    private final String area;
    private final OnVerifyCodeCheckListener listener;

    CheckVerifyCodeTask(String area, String phone, String code, KVerifyCodeType verifyCodeType,
                        OnVerifyCodeCheckListener listener) {
        this.phone = phone;
        this.verifyCodeType = verifyCodeType;
        this.code = code;
        this.area = area;
        this.listener = listener;
    }

    CheckVerifyCodeTask(String area, String phone, String code, String url, OnVerifyCodeCheckListener listener) {
        this.phone = phone;
        this.customUrl = url;
        this.code = code;
        this.area = area;
        this.listener = listener;
    }

    public void startRequest() {
        JSONObject params = new JSONObject();

        // A JSONException is only printed. The request is still posted with whatever fields were
        // added before it.
        try {
            params.put("phone", phone);
            params.put("area", area);
            if (null != verifyCodeType) {
                params.put("vtype", verifyCodeType.toString());
            }
            params.put("version",1);
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: with customUrl null or empty, the path comes from
        // AccountUrlSuffix.kCheckVerifyCode; any other string is used as the URL itself.
        String url = TextUtils.isEmpty(this.customUrl) ? AccountUrlSuffix.kCheckVerifyCode.getPath() : customUrl;

        this.httpTask = AccountImpl.getTaskHelper().postTask(
                url,
                params,
                this
        );
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Passed to the listener on every path, empty when nothing was copied.
        HashMap map = new HashMap();
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            if (null != data) {
                JSONObject ent = data.optJSONObject("ent");
                boolean ok = ent.optBoolean("ok");
                JSONObject ext = data.optJSONObject("ext");
                if (null != ext) {
                    Iterator keys = ext.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        map.put(key, ext.opt(key));
                    }
                }
                if (ok) {
                    // The submitted code is echoed back, not a value from the server.
                    listener.onVerifyCodeChecked(true, code, false, null, map);
                    return;
                }
            }

            listener.onVerifyCodeChecked(false, code, false, null, map);
        } else {
            // Only code -4 sets the third argument to true; every other failure passes false with
            // the message.
            if (result.errorCode == -4) {
                listener.onVerifyCodeChecked(false, code, true,
                        result.getErrorMessage(), map);
            } else {
                listener.onVerifyCodeChecked(false, code, false,
                        result.getErrorMessage(), map);
            }
        }
    }
}
