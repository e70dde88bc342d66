/*
 * Switches notification handling between the app's own push and third-party push by setting flags
 * on ChatManager, PushMessageHandler and DependablePushMessageHandler. It also persists whether
 * own push is forbidden. useThirdPush puts all six flags back to the own-push defaults, undoing
 * either mode of switchPushChannel.
 */
package com.obvalia.thirdpush;

import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.DependablePushMessageHandler;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.obvalia.utils.storage.AppKeyValueStore;

/**
 * 用户可以选择使用应用自己的推送，也可以选择用第三方推送，
 * 该类用于切换推送。
 */
public class PushChooseHelper {
    private PushChooseHelper() {
    }

    public static PushChooseHelper getInstance() {
        // The holder class is initialized on first access, so the JVM's class initialization
        // creates the single instance lazily.
        return HOLDER.instance;
    }

    private static final class HOLDER {
        public static PushChooseHelper instance = new PushChooseHelper();
    }

    /**
     * 使用第三方推送推送
     */
    public void useThirdPush() {
        ChatManager.getInstance().setNotifyEnabled(true);
        PushMessageHandler.setNotifyEnabled(true);
        DependablePushMessageHandler.getInstance().setNotifyEnabled(true);
        ChatManager.getInstance().setMuteNotice(false);
        PushMessageHandler.setThirdPartySupport(false);
        DependablePushMessageHandler.getInstance().setSilentMode(false);
    }

    /**
     * 切换推送通道
     *
     * @param pushEnableMode 推送的模式:
     *                       0:完全依赖应用自己的推送
     *                       1:部分依赖第三方推送
     */
    public void switchPushChannel(int pushEnableMode) {
        // Mode 0 turns notifications off on all three handlers; mode 1 leaves them on but mutes,
        // sets silent mode and enables third-party support; any other value changes nothing.
        if (0 == pushEnableMode) {
            ChatManager.getInstance().setNotifyEnabled(false);
            PushMessageHandler.setNotifyEnabled(false);
            DependablePushMessageHandler.getInstance().setNotifyEnabled(false);
        } else if (1 == pushEnableMode) {
            ChatManager.getInstance().setMuteNotice(true);
            PushMessageHandler.setThirdPartySupport(true);
            DependablePushMessageHandler.getInstance().setSilentMode(true);
        }
    }

    private final static String KEY_OWN_PUSH_FORBIDDEN = "key_forbid_rendavel_push";

    public boolean isOwnPushForbidden() {
        // Defaults to false when the key was never written.
        return AppKeyValueStore.getBooleanWithDefault(KEY_OWN_PUSH_FORBIDDEN, false);
    }

    public void setOwnPushForbidden(boolean forbidden) {
        AppKeyValueStore.putBoolean(KEY_OWN_PUSH_FORBIDDEN, forbidden);
    }
}
