package cn.obvalia.talk.app;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.log.TKLog;

/**
 * Which build of the app this is: its app type (the one the log configuration holds; the older
 * module also calls it the channel) and whether it is the lite version (the build whose flavour is
 * "lite").
 */
public final class AppChannel {

    private AppChannel() {
    }

    public static int getAppType() {
        return TKLog.getAppType();
    }

    /**
     * The older module's channel number of the build: its app type.
     */
    public static int getChannel() {
        return TKLog.getAppType();
    }

    public static boolean isLiteVersion() {
        return "lite".equals(BaseApp.getAppFlavor());
    }
}
