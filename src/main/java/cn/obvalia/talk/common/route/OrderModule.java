/*
 * Registers a "/course/record" handler on the shared Route singleton that picks the course-record
 * screen by app edition. init only performs this registration.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.teacher.afterclass.order.OrdersActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class OrderModule implements cn.cydevex.framework.module.Module {

    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Route.getInstance().register("/course/record", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                // The junior edition opens the ARouter my-course page with back press enabled and
                // never reads user_id.
                if (BaseApp.isJuniorVersion()) {
                    ARouter.getInstance().build("/junior_afterclass/activity/mycourse")
                            .withBoolean("can_back_press", true)
                            .navigation();
                    return true;
                }
                // Every other edition opens the orders screen for the given owner and passes -1
                // when user_id is absent.
                OrdersActivity.launchForOwner(context,
                        param.getLong("user_id", -1L));
                return true;
            }
        });
    }
}
