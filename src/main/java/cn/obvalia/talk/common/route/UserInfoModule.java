/*
 * Registers five Route handlers for account and profile-editing links and sends each to an ARouter
 * settings page. Two of them choose the page from the role flags on BaseApp. Some pass the calling
 * activity so the page is started for a result; the others navigate without it.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.route.RouterConstants;

public class UserInfoModule implements cn.cydevex.framework.module.Module {

    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Route.getInstance().register("/userinfo/:cate", new Route.Handler() {
            @Override
            public boolean handle(Activity context,
                                              Param param) {
                // Servicer is checked before junior, so an app reporting both goes to the teacher
                // page. The :cate segment is never read, and each target gets an empty Param.
                if (BaseApp.isServicer()) {
                    RouterConstants.INSTANCE.navigate(context, "/teacher_setting/teacher/account/info", new Param());
                } else if (BaseApp.isJunior()) {
                    RouterConstants.INSTANCE.navigate(context, "/junior_setting/junior/account/info", new Param());
                } else {
                    RouterConstants.INSTANCE.navigate(context, "/junior_setting/student/account/info", new Param());
                }
                return true;
            }
        });


        Route.getInstance().register("/userinfo/teacher/videointro/edit", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {

                // A null context makes this handler return false without navigating.
                if (context == null) {
                    return false;
                }

                ARouter.getInstance().build("/teacher_setting/video/intro").navigation();
                return true;
            }
        });

        Route.getInstance().register("/account/modify/englishname", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {

                if (BaseApp.isJunior()) {
                    // navigation(context, 0) starts the page for a result with request code 0, so
                    // any result returns to the calling activity.
                    ARouter.getInstance().build("/junior_setting/english/name").navigation(context, 0);
                } else {
                    ARouter.getInstance().build("/teacher_setting/setting/english/name").navigation(context, 0);
                }
                return true;
            }
        });

        Route.getInstance().register("/account/modify/gender", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                // The gender page always gets keyGender 0 and the teacher settings path, whatever
                // the role.
                ARouter.getInstance().build("/teacher_setting/setting/gender")
                        .withInt("keyGender", 0).navigation(context, 0);
                return true;
            }
        });

        Route.getInstance().register("/account/modify/certificate", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                // Navigates without the context and never rejects the link.
                ARouter.getInstance().build("/teacher_setting/setting/modify/certification").navigation();
                return true;
            }
        });
    }

}
