/*
 * Sends a push's callback parameter, read from the Intent extra "call_back_param", to
 * PushReportUtil along with a channel name that identifies the device's push vendor.
 */
package com.obvalia.thirdpush

import android.content.Intent
import android.text.TextUtils

import cn.weldalor.push.distribute.PushReportUtil

import com.weldalor.push.PushConfig
import com.obvalia.baselogic.base.AccountHelper

object PushNotiyCallback {
    fun reportPush(intent: Intent) {
        // Guest accounts report nothing, and a missing or empty extra is also skipped.
        if (!AccountHelper.getAccount().isGuest()) {
            var stringExtra = intent.getStringExtra("call_back_param")
            if (!TextUtils.isEmpty(stringExtra)) {
                PushReportUtil.report(
                    PushReportUtil.ReportPram().apply {
                        callBackParam = stringExtra
                        // The vendor checks run in this order, so the first match wins; a device
                        // that matches none is reported as "xpns".
                        channel = if (PushConfig.isXiaomi()) {
                            "xiaomi"
                        } else if (PushConfig.isVivo()) {
                            "vivo"
                        } else if (PushConfig.isHuawei()) {
                            "huawei"
                        } else if (PushConfig.isOppo()) {
                            "oppo"
                        } else if (PushConfig.isHonor()) {
                            "honor"
                        } else {
                            "xpns"
                        }
                    })
            }
        }
    }
}
