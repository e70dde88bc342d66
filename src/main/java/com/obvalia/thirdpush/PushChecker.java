/*
 * Reports a push-opened intent once it yields a non-empty callback parameter. checkAndReport picks
 * where the parameter comes from and how it is decoded. reportPush tags it with a channel chosen
 * from the device vendor and hands it to PushReportUtil. The boolean only says whether a report
 * was handed off.
 */
package com.obvalia.thirdpush;

import android.content.Intent;
import android.text.TextUtils;

import cn.cydevex.util.Base64;
import cn.weldalor.push.distribute.PushReportUtil;

import com.weldalor.push.PushConfig;

public class PushChecker {

    public static boolean checkAndReport(Intent intent) {
        if (intent != null) {
            // Without a data Uri, the raw string extra is reported as-is, with no decoding.
            if (intent.getData() == null) {
                return reportPush(intent.getStringExtra("call_back_param"));
            }
            String callBackParam = intent.getData().getQueryParameter("call_back_param");
            // With a data Uri, only the query parameter is considered and it is Base64-decoded; on
            // the vendor checked first in reportPush this path reports nothing.
            if (callBackParam != null && !callBackParam.isEmpty() && !PushConfig.isXiaomi()) {
                return reportPush(new String(Base64.decode(callBackParam)));
            }
        }
        return false;

    }

    private static boolean reportPush(String callBackParam) {
        if (!TextUtils.isEmpty(callBackParam)) {
            PushReportUtil.ReportPram reportPram = new PushReportUtil.ReportPram();
            reportPram.callBackParam = callBackParam;
            // Default tag when no vendor check matches; the checks run in a fixed order and the
            // first match wins.
            reportPram.channel = "xpns";
            if (PushConfig.isXiaomi()) {
                reportPram.channel = "xiaomi";
            } else if (PushConfig.isVivo()) {
                reportPram.channel = "vivo";
            } else if (PushConfig.isHuawei()) {
                reportPram.channel = "huawei";
            } else if (PushConfig.isOppo()) {
                reportPram.channel = "oppo";
            } else if (PushConfig.isHonor()) {
                reportPram.channel = "honor";
            }

            PushReportUtil.report(reportPram);
            return true;
        }
        return false;
    }
}
