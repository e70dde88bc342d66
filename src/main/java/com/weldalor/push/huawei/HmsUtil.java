/*
 * Fetches and deletes the HMS push token for this app. Each method reads the app id from the
 * AGConnect config under client/app_id, passes it with the HCM scope to HmsInstanceId, and runs on
 * a freshly started thread so the caller returns at once.
 */
package com.weldalor.push.huawei;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.weldalor.push.PushBinderManager;
import com.weldalor.push.utils.PushLog;

public class HmsUtil {

    public static void deleteToken2(final Application application) {
        // Success or failure is only logged; nothing reports the outcome to the caller.
        new Thread(()->{
            try {
                AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(application);
                String appId = config.getString("client/app_id");
                HmsInstanceId.getInstance(application).deleteToken( appId, "HCM");

                PushLog.debug("HmsUtil", "deleteToken ok.");
            } catch (Exception e) {
                PushLog.debug("HmsUtil", "deleteToken failed.");
            }
        }).start();
    }


    public static void fetchToken(Application application) {
        new Thread(()->{
            try {
                AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(application);
                String appId = config.getString("client/app_id");
                String token = HmsInstanceId.getInstance(application).getToken(appId, "HCM");
                if(!TextUtils.isEmpty(token)) {
                    // Called on the worker thread, so the IPushBinder implementation runs off the
                    // caller's thread.
                    PushBinderManager.getInstance().deliverToken(token);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
