package cn.obvalia.talk_junior.thirdpush;

import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.DependablePushMessageHandler;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.obvalia.talk.baseservice.util.SPUtil;

public class PushChooseHelper {

    public static PushChooseHelper getInstance() {
        return HOLDER.instance;
    }

    private PushChooseHelper() {

    }

    public boolean isRendavelPushForbidden() {
        // Persisted flag meaning third-party binding succeeded, so RendaVel push stays off after
        // restart.
        return SPUtil.getBoolean2("key_forbid_rendavel_push", false);
    }

    public void setPushEnabled(int pushChannel) {
        // Channel 0 turns RendaVel push off and channel 1 turns third-party push on; any other
        // value changes nothing.
        if (0 == pushChannel) {
            ChatManager.getInstance().setRendavelPushEnabled(false);
            PushMessageHandler.setRendavelPushEnabled(false);
            DependablePushMessageHandler.getInstance().setRendavelPushEnabled(false);
        } else if (1 == pushChannel) {
            ChatManager.getInstance().setThirdPushEnabled(true);
            PushMessageHandler.setThirdPushEnabled(true);
            DependablePushMessageHandler.getInstance().setThirdPushEnabled(true);
        }
    }

    public void setForbidRendavelPush(boolean forbid) {
        SPUtil.putBoolean("key_forbid_rendavel_push", forbid);
    }

    /**
     * Despite the name, this turns RendaVel push back on and only third-party push off.
     */
    public void disableAllPush() {
        ChatManager.getInstance().setRendavelPushEnabled(true);
        PushMessageHandler.setRendavelPushEnabled(true);
        DependablePushMessageHandler.getInstance().setRendavelPushEnabled(true);
        ChatManager.getInstance().setThirdPushEnabled(false);
        PushMessageHandler.setThirdPushEnabled(false);
        DependablePushMessageHandler.getInstance().setThirdPushEnabled(false);
    }

    /**
     * Holder idiom gives lazy, class-loading-safe creation of the single instance.
     */
    private static final class HOLDER {
        public static PushChooseHelper instance = new PushChooseHelper();
    }
}
