/*
 * During preInitialize, registers a handler for the /userinfo/:cate route. The handler redirects
 * to one of three account-info screens chosen by device type and channel, and always reports the
 * route as handled.
 */
package com.rendavel.app.common.component;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.route.RouterConstants;

public class UserInfoModule implements IAutoInitializer {
    private void registerRoutes() {
        Route.instance().register("/userinfo/:cate", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                // The tablet test comes first, so a tablet gets the teacher screen even on the
                // regular channel; only non-tablets reach the channel test, and any other case
                // falls to the student screen. Each target is opened with a new, empty Param.
                if (BaseApp.isTablet()) {
                    RouterConstants.INSTANCE.openRoute(
                            context, "/teacher_setting/teacher/account/info", new Param());
                } else if (BaseApp.isRegularChannel()) {
                    RouterConstants.INSTANCE.openRoute(
                            context, "/junior_setting/junior/account/info", new Param());
                } else {
                    RouterConstants.INSTANCE.openRoute(
                            context, "/junior_setting/student/account/info", new Param());
                }

                return true;
            }
        });
    }

    @Override
    public void delayInitialize(@NonNull Context context) {
    }

    @Override
    public void preInitialize(@NonNull Context context) {
        registerRoutes();
    }
}
