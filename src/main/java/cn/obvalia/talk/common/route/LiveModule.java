/*
 * Registers three routes into the live broadcast pages by ARouter path: the hall, a category page
 * and a room detail page. Only the room route checks its input; the other two always report the
 * route as handled.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.cydevex.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class LiveModule implements Module {
    private void registerRoutes() {
        Route.instance().register("/live/home", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                ARouter.getInstance().build("/livecast/directbroadcasting/hall").navigation();
                return true;
            }
        });
        Route.instance().register("/live/category/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // The category id is forwarded without any check, so a zero id still opens the
                // category page.
                int id = param.getInt("id");
                ARouter.getInstance().build("/livecast/directbroadcasting/junior/main")
                        .withInt("live_category", id)
                        .navigation();
                return true;
            }
        });
        Route.instance().register("/live/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // refer defaults to 0 when absent and is passed on as refer_id, while a zero room
                // id declines the route.
                long id = param.getLong("id");
                long refer = param.getLong("refer", 0);
                if (id == 0) {
                    return false;
                }
                ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                        .withLong("room_id", id)
                        .withLong("refer_id", refer)
                        .navigation();
                return true;
            }
        });
    }

    @Override
    public void init() {
        registerRoutes();
    }
}
