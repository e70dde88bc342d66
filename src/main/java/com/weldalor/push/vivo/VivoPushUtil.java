/*
 * Starts vivo push for the application and forwards any registration ID the client already
 * returns; other IDs reach PushBinderManager through PushMessageReceiverImpl.
 */
package com.weldalor.push.vivo;

import android.app.Application;
import android.text.TextUtils;

import com.weldalor.push.PushBinderManager;
import com.weldalor.push.utils.PushLog;
import com.vivo.push.PushClient;

public class VivoPushUtil {
    public static void init(Application application) {
        // On devices where the client reports no support, nothing is initialized or delivered.
        if (!PushClient.getInstance(application).isSupport()) {
            PushLog.debug("VivoPush","vivo push 不支持！");
            return;
        }
        // An initialize failure is only logged, and the method still goes on to turn push on.
        try {
            PushClient.getInstance(application).initialize();
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.info("VivoPush","vivo push initialize " + e.getMessage());
        }
        PushClient.getInstance(application).turnOnPush(state -> PushLog.info("VivoPush","vivo push init state:" + state));
        PushLog.info("pushtoken","regId:" + PushClient.getInstance(application).getRegId());

        String regId = PushClient.getInstance(application).getRegId();
        // An empty ID is skipped here, leaving delivery to onReceiveRegId in the receiver.
        if (!TextUtils.isEmpty(regId)) {
            PushBinderManager.getInstance().deliverToken(regId);
        }
    }

    public static void turnOffPush2(Application application){
        try {
            PushClient.getInstance(application).turnOffPush(state -> PushLog.info("VivoPush","vivo push turnOffPush:" + state));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
