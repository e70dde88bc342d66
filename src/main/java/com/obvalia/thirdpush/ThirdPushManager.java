/*
 * Decides at startup whether third-party push runs with a server binder, without one, or not at
 * all. initThirdPush first reapplies the channel switch if own push was left forbidden. On a
 * supported ROM it then reads a per-vendor gray switch asynchronously. If the switch is on,
 * initBinder registers ThirdPushBinder; otherwise startPush restores the own-push flags and starts
 * the SDK. The forbidden flag read here is the one ThirdPushBinder sets after a successful bind.
 */
package com.obvalia.thirdpush;

import android.app.Application;
import android.text.TextUtils;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.gray.IGrayValueGetter;

import com.weldalor.push.PushBinderManager;
import com.weldalor.push.PushConfig;
import com.weldalor.push.ThirdPushIniter;
import com.obvalia.baselogic.arse.PackageHelper;

public class ThirdPushManager {
    /**
     * 不用绑定接口时，初始化推送
     */
    static void initPush(Application application, boolean needStart) {
        startPush(application, needStart);
    }

    /**
     * 初始化第三方推送绑定接口
     */
    static void initPushBinder(Application application) {
        initBinder(application);
    }

    /**
     * @param push 此参数设置为false时，不初始化第三方推送
     */
    private static void startPush(Application application, boolean push) {
        // Resets all handler flags to the own-push defaults before the flag is cleared, undoing
        // any earlier switchPushChannel.
        PushChooseHelper.getInstance().useThirdPush();
        //不再禁用应用自己的推送
        PushChooseHelper.getInstance().setOwnPushForbidden(false);
        if (push) {
            ThirdPushIniter.init(application);
        }
    }

    public static void initThirdPush(Application application) {
        boolean forbidPush = PushChooseHelper.getInstance().isOwnPushForbidden();
        if (forbidPush) {//之前已禁用应用自己的推送
            // Mode 1 for the two distribution channels matched in isOppoOrVivo, otherwise 0; this
            // repeats the switch ThirdPushBinder applied after its bind.
            PushChooseHelper.getInstance().switchPushChannel(isOppoOrVivo() ? 1 : 0);
        }
        //如果系统支持推送才初始化
        boolean isSupportPush = PushConfig.isThirdPushRom();
        if (!isSupportPush) {
            // On an unsupported ROM the SDK is not started; a forbidden own push is reset to the
            // defaults, and otherwise nothing changes.
            if (forbidPush) {
                //系统不支持推送时只恢复推送设置，不初始化第三方推送
                startPush(application, false);
            }
            return;
        }

        //如果当前厂商的开关打开，则使用该厂商的手机推送

        String pushKey = "";
        // pushKey stays empty when no vendor check matches, which starts push without a binder in
        // the final else.
        if (PushConfig.isHuawei()) {
            pushKey = "use_third_push_huawei";
        } else if (PushConfig.isOppo()) {
            pushKey = "use_third_push_oppo";
        } else if (PushConfig.isVivo()) {
            pushKey = "use_third_push_vivo";
        } else if (PushConfig.isXiaomi()) {
            pushKey = "use_third_push_xiaomi";
        } else if (PushConfig.isHonor()) {
            pushKey = "use_third_push_honor";
        }

        if (!TextUtils.isEmpty(pushKey)) {
            // Copied to a local because pushKey is reassigned and so cannot be captured by the
            // anonymous class.
            String key = pushKey;
            // The gray switch picks binder mode; if the value is not ready, push starts without a
            // binder. onError means the value is not loaded yet and the request waits for it, so
            // meanwhile a forbidden own push is only restored, as on a ROM without third push.
            FunctionGray.getGrayValueAsync(key, new IGrayValueGetter() {
                @Override
                public void onValueReady(String s, boolean b) {
                    // The binder is used only when the callback is for this key and the switch is
                    // on; onValueChanged applies the same rule again when the value later changes.
                    if (key.equals(s) && b) {
                        initPushBinder(application);
                    } else {
                        initPush(application, true);
                    }
                }

                @Override
                public void onNotReady(String s) {
                    initPush(application, true);
                }

                @Override
                public void onError(String s) {
                    if (forbidPush) {
                        startPush(application, false);
                    }
                }

                @Override
                public void onValueChanged(String s, boolean b) {
                    if (key.equals(s) && b) {
                        initPushBinder(application);
                    } else {
                        initPush(application, true);
                    }
                }
            });
        } else {
            startPush(application, true);
        }
    }

    private static void initBinder(Application application) {
        // The binder gets its mode and is registered with PushBinderManager before
        // ThirdPushIniter.init starts the SDK.
        ThirdPushBinder.getInstance().init(isOppoOrVivo() ? 1 : 0);
        PushBinderManager.getInstance().setBinder(ThirdPushBinder.getInstance());
        ThirdPushIniter.init(application);
    }

    //渠道为oppo或vivo时返回true
    private static boolean isOppoOrVivo() {
        String appFromPlat = PackageHelper.Companion.getInstance().getChannel();
        // Compares against the app's distribution channel string, not the device vendor used
        // elsewhere in this class.
        if ("oppo".equals(appFromPlat) || "vivo".equals(appFromPlat)) {
            return true;
        }
        return false;
    }
}
