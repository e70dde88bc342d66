/*
 * Checks whether a launch intent came from a push notification and, if it carries a callback
 * parameter, reports it through PushReportUtil tagged with the device's push channel. The
 * parameter comes from the intent extra when there is no data URI. Otherwise it is read from the
 * URI query and Base64-decoded first.
 */
package com.obvalia.main.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.cydevex.util.Base64;
import cn.weldalor.push.distribute.PushReportUtil;

import com.weldalor.push.PushConfig;

public class PushChecker {
    private static final String CAL_BACK_PARAMS = "call_back_param";
    private static final String ROUTE = "route";

    public PushChecker() {
    }

    public static boolean checkIsFromPushAndJumpToMainActivity(Activity callback, Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            // Without a data URI the extra is reported as it is, with no decoding.
            if (uri == null) {
                return report(intent.getStringExtra("call_back_param"));
            }

            String sendCallBackData = uri.getQueryParameter("call_back_param");
            // On Xiaomi devices a parameter carried in the URI is not reported, and the method
            // returns false.
            if (sendCallBackData != null && sendCallBackData.isEmpty() == false && !PushConfig.isXiaomi()) {
                sendCallBackData = new String(Base64.decode(sendCallBackData));
                return report(sendCallBackData);
            }
        }

        return false;
    }

    private static boolean report(String data) {
        if (!TextUtils.isEmpty(data)) {
            PushReportUtil.ReportPram reportPram = new PushReportUtil.ReportPram();
            reportPram.callbackParam = data;
            reportPram.pushType = "xpns";
            // Vendor checks run in this order and the first match wins; when none matches, the
            // type stays "xpns".
            if (PushConfig.isXiaomi()) {
                reportPram.pushType = "xiaomi";
            } else if (PushConfig.isVivo()) {
                reportPram.pushType = "vivo";
            } else if (PushConfig.isHuawei()) {
                reportPram.pushType = "huawei";
            } else if (PushConfig.isOppo()) {
                reportPram.pushType = "oppo";
            }

            PushReportUtil.report(reportPram);
            return true;
        } else {
            return false;
        }
    }
}
