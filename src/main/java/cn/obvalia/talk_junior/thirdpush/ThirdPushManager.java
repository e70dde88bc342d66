/*
 * Decides at startup whether a vendor push SDK is used, gated by a per-vendor gray switch.
 * initPush first reapplies the result of an earlier successful bind from the persisted flag. If
 * third-party push is unsupported, it resets only when that flag was set, and it does not start
 * any SDK. For Huawei, OPPO, vivo or Xiaomi it looks up the matching gray key. A hit wires
 * ThirdPushBinder into PushBinderManager and starts the SDK. An empty key, a miss or a late error
 * resets instead: RendaVel push is turned on, third-party push is turned off, the flag is cleared
 * and the default SDK is initialized.
 */
package cn.obvalia.talk_junior.thirdpush;

import android.app.Application;
import android.text.TextUtils;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.gray.IGrayValueGetter;

import com.weldalor.push.PushBinderManager;
import com.weldalor.push.PushConfig;
import com.weldalor.push.ThirdPushIniter;
import com.obvalia.utils.AppInstanceHelper;

/**
 * 第三方推送sdk管理类，里边包含灰度配置初始化调用逻辑
 */
public class ThirdPushManager {

    private static void resetThirdPush(Application application, boolean initThirdPushSdk) {
        PushChooseHelper.getInstance().disableAllPush();
        // Clearing the flag stops the next start from disabling RendaVel push again in the first
        // step of initPush.
        PushChooseHelper.getInstance().setForbidRendavelPush(false);

        if (initThirdPushSdk) {
            // 初始化第三方推送SDK
            ThirdPushIniter.initDefault(application);
        }
    }

    /**
     * 初始化推送
     */
    public static void initPush(Application application) {
        // Example: if the flag is set and the channel is "vivo", setPushEnabled(1) turns on
        // third-party push in all three handlers before the gray check runs.
        boolean rendavelPushForbidden = PushChooseHelper.getInstance().isRendavelPushForbidden();
        if (rendavelPushForbidden) {
            // OPPO and vivo builds enable third-party push; others disable RendaVel push.
            PushChooseHelper.getInstance().setPushEnabled(isOppoOrVivo() ? 1 : 0);
        }

        if (!PushConfig.isThirdPushSupported()) {
            if (rendavelPushForbidden) {
                resetThirdPush(application, false);
            }
            return;
        }

        String key;
        if (PushConfig.isHuawei()) {
            // 使用华为推送
            key = "use_third_push_huawei";
        } else if (PushConfig.isOppo()) {
            // 使用oppo推送
            key = "use_third_push_oppo";
        } else if (PushConfig.isVivo()) {
            // 使用vivo推送
            key = "use_third_push_vivo";
        } else if (PushConfig.isXiaomi()) {
            // 使用小米推送
            key = "use_third_push_xiaomi";
        } else {
            // Third-party push is supported but none of the four vendors matched, so no gray
            // switch applies.
            key = "";
        }

        if (TextUtils.isEmpty(key)) {
            // 没有对应的灰度开关
            resetThirdPush(application, true);
            return;
        }

        FunctionGray.getGrayValue(key, new IGrayValueGetter() {
            @Override
            public void onSuccess(String s, boolean b) {
                // The callback counts as a hit only when the key it returns matches the requested
                // key and the value is true.
                if (key.equals(s) && b) {
                    // 灰度命中，走第三方推送
                    initThirdPush(application);
                } else {
                    resetThirdPush(application, true);
                }
            }

            @Override
            public void onLaterSuccess(String s, boolean b) {
                if (key.equals(s) && b) {
                    // 灰度命中，走第三方推送
                    initThirdPush(application);
                } else {
                    resetThirdPush(application, true);
                }
            }

            // An early error changes nothing, so the state set at the start of initPush stays;
            // only onLaterError resets.
            @Override
            public void onError(String s) {
            }

            @Override
            public void onLaterError(String s) {
                // 获取灰度失败，重置推送
                resetThirdPush(application, true);
            }
        });
    }

    /**
     * 启用第三方推送SDK
     */
    private static void initThirdPush(Application application) {
        // With channel 1, a later successful bind enables third-party push; with channel 0, it
        // disables RendaVel push.
        ThirdPushBinder.getInstance().init(isOppoOrVivo() ? 1 : 0);
        PushBinderManager.getInstance().setPushBinder(ThirdPushBinder.getInstance());
        ThirdPushIniter.init(application);
    }

    private static boolean isOppoOrVivo() {
        String channel = AppInstanceHelper.getInstance().getChannel();
        // The match is exact and case sensitive, and a null channel gives false.
        return "oppo".equals(channel) || "vivo".equals(channel);
    }

}
