/*
 * Registers and unregisters the device with OPPO push through HeytapPushManager. init returns
 * early on devices without support; otherwise it registers with the app key and secret read
 * through ThirdPushHelper.getMetaString, defaulting to empty, and delivers the returned
 * registration id as the token through PushBinderManager. Registration results arrive in the
 * callback, not as a return value.
 */
package com.weldalor.push.oppo;

import android.app.Application;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.weldalor.push.PushBinderManager;
import com.weldalor.push.utils.PushLog;
import com.weldalor.push.utils.ThirdPushHelper;

public class OppoPushUtil {

    public static void init(Application application){

        if (!HeytapPushManager.isSupportPush(application)) {
            PushLog.debug("OppoPush", "该手机平台不支持oppo push");
            return;
        }
        try {
            PushLog.debug("OppoPush", "初始化注册 调用register接口");
            HeytapPushManager.register(application, ThirdPushHelper.getMetaString("OPPO_APPKEY", ""), ThirdPushHelper.getMetaString("OPPO_SECRET", ""), new ICallBackResultService() {
                public void onRegister(int responseCode, String s) {
                    // A response code of 0 is treated as success with s as the registration id;
                    // any other code is logged with s as the message.
                    if (responseCode == 0) {
                        PushLog.debug("OppoPush", "注册成功 registerId:" + s);
                        if (!TextUtils.isEmpty(s)) {
                            PushBinderManager.getInstance().deliverToken(s);
                        }
                    } else {
                        PushLog.debug("OppoPush", "注册失败 code=" + responseCode + ",msg=" + s);
                    }
                }

                public void onUnRegister(int i) {
                    if (i == 0) {
                        PushLog.debug("OppoPush", "注销成功 code=" + i);
                    } else {
                        PushLog.debug("OppoPush", "注销失败 code=" + i);
                    }
                }

                // The remaining callbacks are empty, so status, push-time and error reports from
                // the SDK are dropped.
                public void onGetPushStatus(int responseCode, int status) {
                }

                public void onGetNotificationStatus(int responseCode, int status) {
                }

                public void onSetPushTime(int i, String s) {
                }

                public void onError(int i, String s) {
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Exceptions are printed and not rethrown, so the caller cannot tell whether unregistering
     * worked.
     */
    public static void unregister(){
        try {
            HeytapPushManager.unRegister();
            PushLog.debug("OppoPush", "注销...");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
