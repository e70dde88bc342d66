/*
 * Runs a third-party login with QQ or WeChat, then exchanges the resulting open id and access
 * token for an account login through OpenLoginTask. login stores a start listener and a finish
 * listener. QQ results arrive through the Tencent listener. WeChat results arrive later, when the
 * WeChat response is passed to onWeChatAuthResp, which first trades the auth code for a token.
 * Both paths meet in startOpenLogin, whose result clears the finish listener, and the two task
 * fields block a second token request or account login while one is running.
 */
package com.belrano.baselogic.social;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.obvalia.account.OpenLoginTask;
import com.obvalia.account.UserLoginTask;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

public class SocialLoginManager {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile SocialLoginManager instance;
    private OpenLoginTask loginTask;
    private HttpTask wxTokenTask;

    private LoginStartListener startListener;
    private UserLoginTask.OnLoginFinishedListener loginFinishedListener;

    public interface LoginStartListener {
        void onLoginStart();
    }

    private SocialLoginManager() {

    }

    public static SocialLoginManager getInstance() {
        if (instance == null) {
            synchronized (SocialLoginManager.class) {
                if (instance == null) {
                    instance = new SocialLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners are replaced on every call, so an earlier unfinished login reports to the new
     * listeners. For types other than QQ and WeChat, the call only stores the listeners.
     */
    public void login(Activity activity,
                      com.obvalia.data.SocialConfig.SocialType type,
                      LoginStartListener startListener,
                      UserLoginTask.OnLoginFinishedListener loginFinishedListener) {

        LogEx.d("loginType: " + type);

        this.startListener = startListener;
        this.loginFinishedListener = loginFinishedListener;

        switch (type) {
            case kQQ:
                loginWithQQ(activity, type);
                break;
            case kWeiXin:
                // No listener is passed here; the reply returns through onWeChatAuthResp.
                WeiXinHelper.getInstance().sendAuthRequest("login", null);
            default:
                break;
        }
    }

    /**
     * Only ERR_OK goes on to the token exchange. A user cancel reports failure with a null
     * message, and any other code reports a fixed message.
     */
    public void onWeChatAuthResp(SendAuth.Resp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                requestWeChatToken(resp.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyLoginFinished(false, 0, null);
                break;
            default:
                notifyLoginFinished(false, 0, "授权失败");
                break;
        }
    }

    private void requestWeChatToken(String authCode) {

        // While a token request is in flight, later auth codes are dropped without any callback.
        if (wxTokenTask != null) {
            return;
        }

        LogEx.d("getWXTokenInfo");

        notifyLoginStarted();

        WeiXinHelper.AccessTokenGetListner listner = new WeiXinHelper.AccessTokenGetListner() {
            @Override
            public void onAccessTokenGot(String openid, String accessToken) {
                if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(accessToken)) {
                    // The field is cleared in every callback branch, so that a later login can
                    // request a token again.
                    wxTokenTask = null;
                    notifyLoginFinished(false, 0, "解析授权信息失败");
                }
                else {
                    wxTokenTask = null;
                    startOpenLogin(com.obvalia.data.SocialConfig.SocialType.kWeiXin, openid, accessToken);
                }

            }

            @Override
            public void onAccessTokenError(String msg) {
                wxTokenTask = null;
                notifyLoginFinished(false, 0, msg);
            }
        };

        wxTokenTask = WeiXinHelper.getInstance().requestAccessToken(authCode, listner);
    }

    private void loginWithQQ(Activity activity, com.obvalia.data.SocialConfig.SocialType type) {
        IUiListener qqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                LogEx.d("onComplete");
                if (o instanceof JSONObject) {
                    JSONObject object = (JSONObject) o;
                    String openId = object.optString("openid");
                    String accessToken = object.optString("access_token");
                    if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                        notifyLoginFinished(false, 0, "QQ返回数据不合法");
                    }
                    else {
                        // On the QQ path, start is signalled only once the returned data is valid;
                        // the WeChat path signals it before the token request.
                        notifyLoginStarted();
                        startOpenLogin(type, openId, accessToken);
                    }

                }
                else {
                    notifyLoginFinished(false, 0, "QQ返回数据格式错误");
                }
            }

            @Override
            public void onError(UiError uiError) {
                LogEx.error("onError: " + uiError);
                notifyLoginFinished(false, 0, "授权失败");
            }

            @Override
            public void onCancel() {
                notifyLoginFinished(false, 0, null);
            }
        };

        TencentHelper.getInstance().login(activity, qqListener);
    }

    /**
     * Without a finish listener there is no one to report to, so no account login is made. The SDK
     * type maps to the number passed to OpenLoginTask: QQ 1, WeChat 2, Weibo 3, anything else 0.
     * Only QQ sends an app id.
     */
    private void startOpenLogin(com.obvalia.data.SocialConfig.SocialType type, String openId, String accessToken) {

        if (loginFinishedListener == null) {
            return;
        }

        if (loginTask != null) {
            return;
        }

        int newType = 0;
        String appId = null;
        switch (type) {
            case kSina:
                newType = 3;
                break;
            case kQQ:
                newType = 1;
                appId = SocialConfig.getQQAppId();
                break;
            case kWeiXin:
                newType = 2;
                break;
            default:
                break;
        }

        loginTask = new OpenLoginTask(newType,
                appId, openId, accessToken,
                (success, uid, errorMsg) -> onOpenLoginFinished(success, uid, errorMsg));
        loginTask.requestOpenLogin();
    }

    /**
     * The listener is cleared after use, so the account result is delivered once.
     */
    private void onOpenLoginFinished(boolean success, int uid, String msg) {
        loginTask = null;
        if (loginFinishedListener != null) {
            loginFinishedListener.onLoginFinished(success, uid, msg);
            loginFinishedListener = null;
        }
    }

    /**
     * The start listener is cleared after one call, so it fires at most once per login call.
     */
    private void notifyLoginStarted() {

        if (startListener != null) {
            startListener.onLoginStart();
            startListener = null;
        }
    }

    /**
     * Unlike onOpenLoginFinished, this keeps the listener, so a later result can still reach it.
     */
    private void notifyLoginFinished(boolean success, int uid, String msg) {
        if (loginFinishedListener != null) {
            loginFinishedListener.onLoginFinished(success, uid, msg);
        }
    }
}
