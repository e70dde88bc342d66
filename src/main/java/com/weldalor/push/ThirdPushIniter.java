/*
 * Entry point that stores the Application in ThirdPushHelper and then starts or stops the push
 * integration for the detected vendor ROM. Both methods test MIUI, vivo, OPPO, EMUI and Honor in
 * that order, act on the first match only, and do nothing when no check matches.
 */
package com.weldalor.push;

import android.app.Application;

import com.weldalor.push.honor.HonorPushUtil;
import com.weldalor.push.huawei.HmsUtil;
import com.weldalor.push.oppo.OppoPushUtil;
import com.weldalor.push.utils.ThirdPushHelper;
import com.weldalor.push.utils.ThirdPushRomChecker;
import com.weldalor.push.vivo.VivoPushUtil;
import com.weldalor.push.xiaomi.MiPushUtil;

public class ThirdPushIniter {
    public static void init(Application application) {
        ThirdPushHelper.application = application;
        if (ThirdPushRomChecker.isMiui()) {
            MiPushUtil.init(application);
        } else if (ThirdPushRomChecker.isVivo()) {
            VivoPushUtil.init(application);
        } else if (ThirdPushRomChecker.isOppo()) {
            OppoPushUtil.init(application);
        } else if (ThirdPushRomChecker.isEmui()) {
            // With the meta-data flag absent or false the token is fetched here; when it is true
            // this branch makes no call, and tokens must come from elsewhere, such as
            // MyHmsMessageService.onNewToken.
            boolean enabled = ThirdPushHelper.getMetaBoolean("push_kit_auto_init_enabled", false);
            if (!enabled) {
                HmsUtil.fetchToken(application);
            }
        } else if (ThirdPushRomChecker.isHonor()) {
            HonorPushUtil.init(application);
        }
    }

    public static void unregister(Application application) {
        if (ThirdPushRomChecker.isMiui()) {
            MiPushUtil.unregister(application);
        } else if (ThirdPushRomChecker.isVivo()) {
            VivoPushUtil.turnOffPush2(application);
        } else if (ThirdPushRomChecker.isOppo()) {
            OppoPushUtil.unregister();
        } else if (ThirdPushRomChecker.isEmui()) {
            // Deletion runs on a background thread, so it may finish after unregister returns.
            HmsUtil.deleteToken2(application);
        } else if (ThirdPushRomChecker.isHonor()) {
            HonorPushUtil.unregister(application);
        }
    }
}
