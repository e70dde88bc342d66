/*
 * Receives a WeChat payment result as an Intent, forwards it to the WeChatPayEntryService found
 * through ARouter, and closes itself. For a nonzero error code with no message, onCreate first
 * fills in a message. Each lookup that yields null skips the hand-off.
 */
package cn.obvalia.talk_junior.le.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.obvalia.talk_junior.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.service.WeChatPayEntryService;

/**
 * 微信支付接口
 *
 */
public class WXPayEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        WeChatPayEntryService payEntryService = (WeChatPayEntryService) ARouter.getInstance().build("/pay/service/wechat/entry").navigation();
        Intent intent = getIntent();
        // A missing code reads as 0, so that Intent is treated like success and skips the message
        // fill-in.
        int errorCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);

        if (errorCode != 0 && TextUtils.isEmpty(intent.getStringExtra("_wxapi_baseresp_errstr"))){
            // A supplied message is kept; for example code -1 with none gets the service's text
            // for -1, or "" when no service was found.
            intent.putExtra("_wxapi_baseresp_errstr", payEntryService != null ? payEntryService.getPayErrorMessage(errorCode) : "");
        }

        if (payEntryService != null) {
            payEntryService.handleIntent(intent);
        }

        // Finishing right after the hand-off keeps this activity from staying open, whether or not
        // a service took the Intent.
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Unlike onCreate, this path forwards the new Intent without filling in a missing error
        // message.
        WeChatPayEntryService payEntryService = (WeChatPayEntryService) ARouter.getInstance().build("/pay/service/wechat/entry").navigation();

        if (payEntryService != null) {
            payEntryService.handleIntent(intent);
        }
        finish();
    }

}
