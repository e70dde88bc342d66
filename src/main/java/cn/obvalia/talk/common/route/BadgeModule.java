/*
 * Maps the certificate badge centre route onto the ARouter path of the junior badge centre page,
 * registered when init runs; the handler ignores its parameters and always reports the route as
 * handled.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.cydevex.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class BadgeModule implements Module {

    private void registerRoutes() {
        Route.instance().register("/certificatebadge/center", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                ARouter.getInstance().build("/badge/junior/center").navigation();
                return true;
            }
        });
    }

    @Override
    public void init() {
        registerRoutes();
    }
}
