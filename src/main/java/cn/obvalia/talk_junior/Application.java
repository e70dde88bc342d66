/*
 * Application class that hands startup to Tinker, which loads the ApplicationLike delegate through
 * TinkerLoader with all patch types enabled.
 */
package cn.obvalia.talk_junior;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class Application extends TinkerApplication {
    public Application () {
        super(ShareConstants.TINKER_ENABLE_ALL, "cn.obvalia.talk_junior.ApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
