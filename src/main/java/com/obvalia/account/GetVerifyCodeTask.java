/*
 * Requests a verification code for a phone number and reports whether the server wants a picture
 * captcha first. The purpose is sent as the wire string of KVerifyCodeType, or a custom endpoint
 * is used instead. A captcha id and answer are added when the caller supplies them. onTaskFinish
 * reads the reply's "ent" object and reports through OnGotFinishedListener, which is called at
 * most once and then cleared.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeTask implements HttpTask.Listener {

    /**
     * Each constant pairs a numeric code with the wire string from toString(); request() sends the
     * string, not the number or the enum name.
     */
    public enum KVerifyCodeType {
        kRegister(1),
        kResetPassword(2),
        kModifyPhoneNumber(3),
        kCloseParentControl(4),
        kEmailRegister(5),
        kEmailResetPassword(6),
        kParentControl(7),
        KEasyLogin(8);

        private int code;

        KVerifyCodeType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Linear search over the constants; an unmatched code such as 9 returns null, so callers
         * must handle null.
         */
        public static KVerifyCodeType fromCode(int code) {
            for (KVerifyCodeType type : values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // All eight constants have a branch, so the final null is reached only by a constant
            // added without one; Android's JSONObject.put with a null value removes the key, so
            // such a constant would send no vtype.
            if (equals(kRegister)) {
                return "register";
            } else if (equals(kResetPassword)) {
                return "reset_passwd";
            } else if (equals(kModifyPhoneNumber)) {
                return "upphone";
            } else if (equals(kCloseParentControl)) {
                return "close_class_check";
            } else if (equals(kEmailRegister)) {
                return "email_register";
            } else if (equals(kEmailResetPassword)) {
                return "email_reset_password";
            } else if (equals(kParentControl)) {
                return "security_check";
            } else if (equals(KEasyLogin)) {
                return "easy_login";
            }

            // 不可以产生的状况
            return null;
        }
    }

    public interface OnGotFinishedListener {
        void onVerifyCodeResult(boolean result, boolean pictureCode, long captchaId, String imageUrl, boolean isNetworkError, String message);
    }

    private String phone;
    private String area;
    private KVerifyCodeType verifyCodeType;
    /**
     * Zero means no captcha, and request() then omits both captchaid and captchacode.
     */
    private long captchaId;
    private String captchaCode;
    private OnGotFinishedListener listener;
    private String customUrl;
    HttpTask task;

    public GetVerifyCodeTask(String area, String phone, KVerifyCodeType verifyCodeType, long captchaId, String captchaCode, OnGotFinishedListener listener) {
        this.phone = phone;
        this.verifyCodeType = verifyCodeType;
        this.area = area;
        this.captchaId = captchaId;
        this.captchaCode = captchaCode;
        this.listener = listener;
    }

    /**
     * verifyCodeType stays null with this constructor, so no vtype is sent; a null or empty URL
     * still falls back to the default endpoint.
     */
    public GetVerifyCodeTask(String area, String phone, String customIncrementalUrl, long captchaId, String captchaCode, OnGotFinishedListener listener) {
        this.phone = phone;
        this.area = area;
        this.customUrl = customIncrementalUrl;
        this.captchaId = captchaId;
        this.captchaCode = captchaCode;
        this.listener = listener;
    }

    public void request() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("area", area);
            if (null != verifyCodeType) {
                jsonObject.put("vtype", verifyCodeType.toString());
            }

            // Example: captchaId 0 sends only phone, area and vtype, while captchaId 42 with
            // captchaCode "ab12" adds both captcha fields.
            if (0 != captchaId) {
                jsonObject.put("captchaid", captchaId);
                jsonObject.put("captchacode", captchaCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountImpl.getRequester().sendRequest(TextUtils.isEmpty(customUrl) ? AccountUrlSuffix.kVerifyCode.value() : customUrl, jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject object = result.data;
            if (null != object) {
                JSONObject ext = object.optJSONObject("ent");
                // Only status 1 asks for a picture code; the captchaid returned here is the same
                // kind of value the constructors take as captchaId and request() sends back.
                boolean pictureCode = ext.optInt("status") == 1;
                long captchaId = ext.optLong("captchaid");
                String captchaUrl = ext.optString("captchaurl");
                if (null != listener) {
                    listener.onVerifyCodeResult(true, pictureCode, captchaId, captchaUrl, false, null);
                }
            } else if (null != listener) {
                listener.onVerifyCodeResult(true, false, 0, "", false, null);
            }
        } else {
            BoreeUtils.logTaskError("GetVerifyCodeTask_onTaskFinish", task);
            // Error code -4 is the only failure flagged as isNetworkError.
            if (result.errorCode == -4) {
                if (null != listener) {
                    listener.onVerifyCodeResult(false, false, 0, "", true, result.errorMessage());
                }
            } else {
                if (null != listener) {
                    listener.onVerifyCodeResult(false, false, 0, "", false, result.errorMessage());
                }
            }
        }
        this.listener = null;
    }
}
