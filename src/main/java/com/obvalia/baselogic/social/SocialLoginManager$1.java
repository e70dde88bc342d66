/*
 * Receives the QQ login result and passes it to SocialLoginManager through its static access
 * methods. loginType and manager must be set before the listener is handed to QQ. A result counts
 * as success only when it is a JSONObject with non-empty openid and access_token. In that case the
 * start listener fires and the account login is requested; every other outcome goes to
 * notifyError.
 */
package com.obvalia.baselogic.social;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

class SocialLoginManager$1 implements IUiListener {
    SocialType loginType;
    SocialLoginManager manager;

    @Override
    public void onComplete(Object response) {
        LogEx.info("onComplete: " + response.toString());
        if (!(response instanceof JSONObject)) {
            SocialLoginManager.accessNotifyError(manager, false, 0, "QQ返回数据格式错误");
            return;
        }
        JSONObject qqJson = (JSONObject) response;
        String openId = qqJson.optString("openid");
        String accessToken = qqJson.optString("access_token");
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            SocialLoginManager.accessNotifyError(manager, false, 0, "QQ返回数据不合法");
            return;
        }
        SocialLoginManager.accessDismissStartListener(manager);
        SocialLoginManager.accessRequestAccountLogin(manager, loginType, openId, accessToken);
    }

    @Override
    public void onError(UiError uiError) {
        LogEx.warn("onError: " + uiError);
        // The SDK error code is passed through with a fixed "authorization failed" message.
        SocialLoginManager.accessNotifyError(manager, false, uiError.errorCode, "授权失败");
    }

    @Override
    public void onCancel() {
        // A cancel is reported as a failure with code 0 and a null message, the same as a WeChat
        // cancel.
        SocialLoginManager.accessNotifyError(manager, false, 0, null);
    }

    @Override
    public void onWarning(int i) {

    }
}
