/*
 * Receives results sent back by the WeChat SDK. Each incoming intent is passed to WeiXinHelper
 * with this activity as the event handler. The activity finishes straight after creation and has
 * no screen of its own. onResp routes by response type: share results go to the share manager, and
 * subscribe results go to WeiXinHelper. Authorisation results are split by the prefix of their
 * transaction string.
 */
package cn.obvalia.talk_junior.le.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.obvalia.baselogic.share.SocialShareManager;
import com.obvalia.baselogic.social.SocialLoginManager;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.web.WXBindOperator;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinHelper.getInstance().handleIntent(this.getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This keeps getIntent pointing at the latest intent rather than the one that started the
        // activity.
        setIntent(intent);
        WeiXinHelper.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogEx.d("微信返回");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogEx.d("baseResp.errCode: " + baseResp.errCode);
        if (baseResp instanceof SendMessageToWX.Resp) {
            SocialShareManager.getInstance().onWeChatResponse((SendMessageToWX.Resp) baseResp);
        } else if (baseResp instanceof SendAuth.Resp) {
            // For example, "bind..." goes to the bind operator and "login..." goes to the login
            // manager. An empty, null or other transaction falls through to
            // WeiXinHelper.onAuthResp.
            String transaction = baseResp.transaction;
            if (!TextUtils.isEmpty(transaction) && transaction.startsWith("bind")) {
                WXBindOperator.instance().handleWXAuthResp((SendAuth.Resp) baseResp);
            } else if (!TextUtils.isEmpty(transaction) && transaction.startsWith("login")) {
                SocialLoginManager.getInstance().onWeChatAuthResponse((SendAuth.Resp) baseResp);
            } else {
                WeiXinHelper.getInstance().onAuthResp((SendAuth.Resp) baseResp);
            }
        } else if (baseResp instanceof SubscribeMessage.Resp) {
            WeiXinHelper.getInstance().onSubscribeMessageResp((SubscribeMessage.Resp) baseResp);
        }
    }
}
