/*
 * Reads the reply to a verification-code request and passes the reply's own vtype string back
 * along with the captcha details. Its KVerifyCodeType numbers its constants differently from
 * GetVerifyCodeTask's enum and adds withdraw, multiway and reglogin purposes, so the two enums are
 * not interchangeable. Success reads status, captchaid, captchaurl and vtype from "ent". Failure
 * reports empty values and the server message. The listener is released after the first reply.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

public class GetVerifyCodeV2Task implements HttpTask.Listener {

    public enum KVerifyCodeType {
        kRegister(1),
        kResetPassword(2),
        kModifyPhoneNumber(3),
        kCloseParentControl(4),
        kEasyLogin(5),
        kWithDraw(6),
        kMultiway(7),
        kReglogin(8),
        kParentControl(9);

        /**
         * The numeric code is accepted but not stored, so constants carry no retrievable number;
         * only ordinal and toString tell them apart.
         */
        KVerifyCodeType(int code) {}

        @Override
        public String toString() {
            // All nine constants have a branch, so the trailing null is reached only by a constant
            // added without one.
            if (equals(kRegister)) {
                return "register";
            } else if (equals(kResetPassword)) {
                return "reset_passwd";
            } else if (equals(kModifyPhoneNumber)) {
                return "upphone";
            } else if (equals(kCloseParentControl)) {
                return "close_class_check";
            } else if (equals(kEasyLogin)) {
                return "easy_login";
            } else if (equals(kWithDraw)) {
                return "withdraw";
            } else if (equals(kMultiway)) {
                return "multiway";
            } else if (equals(kReglogin)) {
                return "reglogin";
            } else if (equals(kParentControl)) {
                return "security_check";
            }

            // 不可以产生的状况
            return null;
        }
    }

    public interface OnGotFinishedListener {
        void onVerifyCodeResult(boolean result, String verifyCodeType, boolean pictureCode, long captchaId, String imageUrl, boolean isNetworkError, String message);
    }

    OnGotFinishedListener listener;


    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject object = result.data;
            // A successful reply without data produces no callback, yet the listener is still
            // cleared.
            if (null != object) {
                JSONObject ext = object.optJSONObject("ent");
                // Only status 1 requires a picture code, and the decision is also written to the
                // log.
                boolean pictureCode = ext.optInt("status") == 1;
                LogEx.log("need picture code: " + pictureCode);
                long captchaId = ext.optLong("captchaid");
                String captchaUrl = ext.optString("captchaurl");
                // vtype is passed on as raw text, not converted to KVerifyCodeType, and is empty
                // if the reply has none.
                String vtype = ext.optString("vtype");
                if (null != listener) {
                    listener.onVerifyCodeResult(true, vtype, pictureCode, captchaId, captchaUrl, false, null);
                }
            }
        } else {
            BoreeUtils.logTaskError("GetVerifyCodeV2Task_onTaskFinish", task);
            if (result.errorCode == -4) {
                if (null != listener) {
                    listener.onVerifyCodeResult(false, "", false, 0, "", true, result.errorMessage());
                }
            } else {
                if (null != listener) {
                    listener.onVerifyCodeResult(false, "", false, 0, "", false, result.errorMessage());
                }
            }
        }
        this.listener = null;
    }
}
