/*
 * Drives social sign-in: it gets an openid and access token from QQ or WeChat, then sends them
 * through AccountHelper's account task and passes the result to the callback given to login. login
 * stores the callback and start listener. After provider success, dismissStartListenerNow fires
 * the start listener, requestAccountLogin sends the request, and onAccountResult delivers the
 * result and clears the callback. pendingTask allows one WeChat token fetch at a time, and
 * loginInProgress allows one account request at a time.
 */
package com.obvalia.baselogic.social;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

/**
 * QQ、微信、微博登录管理器
 */
public class SocialLoginManager {
    /**
     * Cleared only by onAccountResult; notifyError reports to it but leaves it set.
     */
    @Nullable
    private AccountTaskCallbackExpanded loginCallback;

    /**
     * Set while an account request is running; further requestAccountLogin calls are dropped until
     * the result comes back.
     */
    private boolean loginInProgress;

    private static volatile SocialLoginManager instance;

    /**
     * Non-null while a WeChat token fetch runs; a second code arriving meanwhile is ignored.
     */
    @Nullable
    private HttpTask pendingTask;

    @Nullable
    private LoginStartListener startListener;

    /**
     * 登录开始回调。
     */
    public interface LoginStartListener {
        void onLoginStart();
    }

    private SocialLoginManager() {
    }

    // Entry points for the QQ login listener, which lives in its own class.
    static void accessRequestAccountLogin(SocialLoginManager manager, SocialType type, String openId, String accessToken) {
        manager.requestAccountLogin(type, openId, accessToken);
    }

    static void accessDismissStartListener(SocialLoginManager manager) {
        manager.dismissStartListenerNow();
    }

    static void accessNotifyError(SocialLoginManager manager, boolean success, int errCode, String message) {
        manager.notifyError(success, errCode, message);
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
     * Starts a sign-in through QQ or WeChat: the start listener hears when the account request is
     * about to go out, and the callback gets the account result (requestAccountLogin).
     */
    public void login(Activity activity, SocialType type, @Nullable LoginStartListener startListener,
                      AccountTaskCallbackExpanded callback) {
        // A new login replaces the callback and listener of any earlier one.
        this.startListener = startListener;
        this.loginCallback = callback;
        if (type == SocialType.kQQ) {
            SocialLoginManager$1 qqListener = new SocialLoginManager$1();
            qqListener.loginType = type;
            qqListener.manager = this;
            TencentHelper.getInstance().login(activity, qqListener);
        } else if (type == SocialType.kWeiXin) {
            // The WeChat code can arrive here or through onWeChatAuthResponse, and both paths lead
            // to fetchWeChatToken.
            WeiXinHelper.getInstance().requestAuth("login", new WeiXinHelper.AuthReqListener() {
                @Override
                public void onAuthReqGetSuccess(String code, String uid) {
                    fetchWeChatToken(code);
                }

                @Override
                public void onAuthReqGetFailed(String msg) {
                    notifyError(false, 0, msg);
                }
            });
        }
    }

    public void onWeChatAuthResponse(@NonNull SendAuth.Resp response) {
        // ERR_OK fetches the token. A user cancel is reported with a null message, and any other
        // code as a failed authorization.
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                fetchWeChatToken(response.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyError(false, 0, null);
                break;
            default:
                notifyError(false, 0, "授权失败");
                break;
        }
    }

    private void fetchWeChatToken(String code) {
        if (pendingTask != null) {
            return;
        }
        LogEx.info("getWXTokenInfo");
        // The start listener fires before the token request goes out.
        dismissStartListenerNow();
        pendingTask = WeiXinHelper.getInstance()
                .fetchAccessToken(code, new WeiXinHelper.AccessTokenGetListner() {
                    @Override
                    public void onAccessTokenGetSucc(String openId, String accessToken) {
                        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                            // pendingTask is cleared in every outcome so the next code is
                            // accepted.
                            pendingTask = null;
                            notifyError(false, 0, "解析授权信息失败");
                            return;
                        }
                        pendingTask = null;
                        requestAccountLogin(SocialType.kWeiXin, openId, accessToken);
                    }

                    @Override
                    public void onAccessTokenGetFail(String msg) {
                        pendingTask = null;
                        notifyError(false, 0, msg);
                    }
                });
    }

    private void requestAccountLogin(@NonNull SocialType type, String openId, String accessToken) {
        if (loginCallback == null || loginInProgress) {
            return;
        }
        // Account login types: QQ is 1, WeChat 2 and Sina 3. Only QQ also sends the app id; the
        // others pass null.
        int loginType = 0;
        String appid = null;
        switch (type) {
            case kWeiXin:
                loginType = 2;
                break;
            case kQQ:
                loginType = 1;
                appid = SocialConfig.getTencentAppId();
                break;
            case kSina:
                loginType = 3;
                break;
        }
        // Set before the request so a duplicate call during it is ignored.
        loginInProgress = true;
        AccountHelper.instance.getAccountTask().login(
                loginType,
                appid,
                openId,
                accessToken,
                (success, resultCode, detail, assistExtra) ->
                        onAccountResult(success, resultCode, detail, assistExtra));
    }

    private void onAccountResult(boolean success, int resultCode, String detail,
                                 JSONObject assistExtra) {
        // The flag is cleared before the callback runs. The callback is cleared after it, so each
        // login gets one account result.
        loginInProgress = false;
        AccountTaskCallbackExpanded callback = loginCallback;
        if (callback != null) {
            callback.onResultDetailed(success, resultCode, detail, assistExtra);
            loginCallback = null;
        }
    }

    private void dismissStartListenerNow() {
        if (startListener != null) {
            startListener.onLoginStart();
            startListener = null;
        }
    }

    /**
     * Passes an empty JSONObject as extras; loginCallback and loginInProgress are left as they
     * are.
     */
    private void notifyError(boolean success, int errCode, String message) {
        AccountTaskCallbackExpanded callback = loginCallback;
        if (callback != null) {
            callback.onResultDetailed(success, errCode, message, new JSONObject());
        }
    }
}
