/*
 * Sends a phone verification code to the account server for checking and reports the verdict to an
 * OnCheckFinished listener. The caller builds the task with either a verify-code type or a custom
 * endpoint and calls request(). The HTTP layer later calls onTaskFinish with the finished
 * HttpTask. The HttpTask returned by the requester is kept so cancel() can abort it, and calling
 * cancel() before request() does nothing. Every outcome carries a non-null map of the reply's
 * "ext" entries, which is empty when there were none or the call failed.
 */
package com.obvalia.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVerifyCodeTask implements HttpTask.Listener {

    /**
     * Receives every outcome: result is the verdict, code echoes the code that was checked, and
     * isNetworkError is true only for error code -4.
     */
    public interface OnCheckFinished {
        void onCheckFinished(boolean result, String code, boolean isNetworkError, String message, @NonNull HashMap<String, Object> extItems);
    }

    private String phone;
    private String area;
    private String code;
    /**
     * Which constructor was used decides which of verifyCodeType and customUrl is set; the other
     * stays null.
     */
    private GetVerifyCodeTask.KVerifyCodeType verifyCodeType;
    private OnCheckFinished listener;
    private String customUrl;
    HttpTask task;

    public void cancel() {
        if (null != task) {
            task.cancel();
        }
    }

    /**
     * customUrl stays null here, so request() targets the default check endpoint and sends vtype.
     */
    public CheckVerifyCodeTask(String area, String phone, String code,
                               GetVerifyCodeTask.KVerifyCodeType verifyCodeType,
                               OnCheckFinished listener) {
        this.phone = phone;
        this.verifyCodeType = verifyCodeType;
        this.code = code;
        this.area = area;
        this.listener = listener;
    }

    /**
     * verifyCodeType stays null here, so no vtype field is sent; a null or empty URL still falls
     * back to the default endpoint through TextUtils.isEmpty.
     */
    public CheckVerifyCodeTask(String area, String phone, String code,
                               String customIncrementalUrl,
                               OnCheckFinished listener) {
        this.phone = phone;
        this.customUrl = customIncrementalUrl;
        this.code = code;
        this.area = area;
        this.listener = listener;
    }


    public void request() {
        // A JSONException is only printed, so the request is still sent with whatever fields were
        // added before it was thrown.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("area", area);
            if (null != verifyCodeType) {
                jsonObject.put("vtype", verifyCodeType.toString());
            }

            jsonObject.put("version", 1);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keeping the returned task is what lets cancel() reach the request in flight.
        task = AccountImpl.getRequester().sendRequest(TextUtils.isEmpty(customUrl) ? AccountUrlSuffix.kCheckVerifyCode.value() : customUrl, jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HashMap<String, Object> extItems = new HashMap<>();
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject object = result.data;
            if (null != object) {
                // "ent.ok" decides the verdict, and a missing ok reads as false.
                boolean verifyResult = object.optJSONObject("ent").optBoolean("ok");
                JSONObject objextItems = object.optJSONObject("ext");
                Iterator<String> names;
                // The ext entries are copied before the verdict is checked, so a rejected code
                // still delivers them; e.g. {"ent":{"ok":false},"ext":{"k":1}} ends in
                // onCheckFinished(false, code, false, null, {k=1}).
                if (null != objextItems) {
                    names = objextItems.keys();
                    while(names.hasNext()) {
                        String name = names.next();
                        extItems.put(name, objextItems.opt(name));
                    }
                }
                if (verifyResult) {
                    // The listener is called without a null check, so it must be non-null by the
                    // time a reply arrives.
                    listener.onCheckFinished(true, code, false, null, extItems);
                    return;
                }
            }

            // Reached when ok is false or data is null; the message is null because the request
            // itself succeeded.
            listener.onCheckFinished(false, code, false, null, extItems);
        } else {
            BoreeUtils.logTaskError("CheckVerifyCodeTask_onTaskFinish", task);
            // Error code -4 is the only failure flagged with isNetworkError; every other failure
            // passes its message with the flag false.
            if (result.errorCode == -4) {
                listener.onCheckFinished(false, code, true, result.errorMessage(), extItems);
            } else {
                listener.onCheckFinished(false, code, false, result.errorMessage(), extItems);
            }
        }
    }
}
