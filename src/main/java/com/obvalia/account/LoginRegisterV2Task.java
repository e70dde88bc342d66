/*
 * Sends the second form of phone registration, built from UserRegisterFieldsV2, as one POST whose
 * reply nests the login data under logininfo. A reply with a valid mid is stored through
 * AccountUtil and applied to the user info. The account cache is then cleared and login state set
 * to 1 before the listener hears success with the isnew flag; any other reply reports failure.
 * cancel() stops the pending request and forgets it.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterV2Task implements HttpTask.Listener {
    public interface OnRegisterFinishedListener{
        public void onRegisterFinished(boolean success, boolean isNew, String errorMsg);
    }
    OnRegisterFinishedListener listener;
    UserRegisterFieldsV2 fields;
    HttpTask task;
    public LoginRegisterV2Task(UserRegisterFieldsV2 fields, OnRegisterFinishedListener listener){
        this.fields = fields;
        this.listener = listener;
    }

    /**
     * The null check lets cancel() be called before send() or more than once without effect.
     */
    public void cancel(){
        if (task != null){
            task.cancel();
            task = null;
        }
    }

    public void send(){
        JSONObject jsonObject = new JSONObject();
        try {
            // area, cate, atype, phone, code and vtype are always sent; the remaining fields are
            // sent only when set.
            jsonObject.put("area", fields.area);
            jsonObject.put("cate", fields.cate);
            jsonObject.put("atype", fields.atype);
            jsonObject.put("phone", fields.phone);
            jsonObject.put("code", fields.code);
            jsonObject.put("vtype", fields.vtype);
            if (!TextUtils.isEmpty(fields.password)) {
                jsonObject.put("pw", StringUtil.encode(fields.password));
            }

            if (!TextUtils.isEmpty(fields.referCode)){
                jsonObject.put("refer_code", fields.referCode);
            }

            if (!TextUtils.isEmpty(fields.srcReg)){
                jsonObject.put("srcreg", fields.srcReg);
            }

            // Only positive gender values are sent, so 0 leaves the field out; birthday uses -1 as
            // its unset marker.
            if (fields.gender > 0){
                jsonObject.put("gender", fields.gender);
            }
            if (fields.birthday != -1){
                jsonObject.put("birthday", fields.birthday);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        task = AccountImpl.server().post(AccountUrlSuffix.kLoginRegisterV2.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (!task.result.success){
            BoreeUtils.logTaskError("LoginRegisterV2Task_onTaskFinish", task);

            if (listener != null){
                listener.onRegisterFinished(false, false, task.result.errorMsg());
                listener = null;
            }
        } else {
            JSONObject result = task.result.data;
            // Here a reply without isnew is treated as a new user.
            boolean isNew = result.optBoolean("isnew", true);

            JSONObject userInfo = result.optJSONObject("logininfo");
            if (AccountUtil.hasValidMid(userInfo)){
                AccountUtil.saveLoginInfo(userInfo);
                AccountImpl.instance().updateUserInfo(userInfo);
                AccountUtil.clearAccount();
                AccountImpl.instance().setLoginState(1);
                if (listener != null){
                    listener.onRegisterFinished(true, isNew, null);
                }
            } else {
                // A successful HTTP reply without a usable logininfo mid still ends as a failure
                // with the fixed parse-failure message.
                if (listener != null){
                    listener.onRegisterFinished(false, false, "解析数据失败");
                }
            }
            listener = null;
        }
    }
}
