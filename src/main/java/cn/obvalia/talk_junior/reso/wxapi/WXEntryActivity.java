/*
 * Receives the WeChat SDK's callbacks for this app. On creation it hands its launching intent to a
 * shared dispatcher, with itself as the event handler, and then closes. Responses are routed by
 * type. Share results go to the app's share handler. Authorization results go to the
 * account-binding operator or to the login auth handler, depending on the transaction tag.
 */
package cn.obvalia.talk_junior.reso.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.web.WXBindOperator;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.obvalia.login.wechat.WXAuthHandler;
import com.obvalia.talk.baseui.utils.wechat.WXApiDispatcher;
import com.obvalia.utils.Logger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity shows nothing of its own, so it closes right after the intent is handed
        // off.
        WXApiDispatcher.instance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.d("微信返回");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.d("baseResp.errCode: " + baseResp.errCode);

        // Response types other than share and auth are only logged above.
        if (baseResp instanceof SendMessageToWX.Resp) {
            AppInstances.getShareHandler().handleShareResp((SendMessageToWX.Resp) baseResp);
        } else if (baseResp instanceof SendAuth.Resp) {
            String transaction = baseResp.transaction;
            // A transaction such as "bind_42" goes to account binding. A null, empty or any other
            // tag falls through to the login handler.
            if (!TextUtils.isEmpty(transaction) && transaction.startsWith("bind")) {
                WXBindOperator.instance().handleWXAuthResp((SendAuth.Resp) baseResp);
            } else {
                WXAuthHandler.instance().handleAuthResp((SendAuth.Resp) baseResp);
            }
        }
    }
}
