/*
 * Registers URL-style routes for the appointment module with the shared Route registry, and each
 * handler turns a matched path into a screen launch. init() must run before any of these paths can
 * resolve. Handlers read path placeholders and other values from the Param. A handler returns
 * false before launching anything when a required id is zero, and otherwise returns true after
 * starting an activity directly or through ARouter. Some routes branch on the running app build
 * via BaseApp.isTeacherApp and BaseApp.isJuniorApp.
 */
package cn.obvalia.talk.module.appointment.route;

import android.app.Activity;

import cn.cydevex.framework.module.Module;
import cn.obvalia.talk.module.appointment.cancel.CancelFreeTalkReasonActivity;
import cn.obvalia.talk.module.appointment.cancel.CancelSingleClassReasonJuniorActivity;
import cn.obvalia.talk.module.appointment.model.ReserveType;
import cn.obvalia.talk.module.schedule.OfficialCourseFreeTrialScheduleTableActivity;
import cn.obvalia.talk.module.schedule.TimeManagerActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

/**
 * 约课模块
 */
public class AppointmentModule implements Module {
    /**
     * Entry point the module framework calls; all registration happens here, so routes exist only
     * after it runs.
     */
    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        // Opens the time management screen; it takes no parameters and always reports the route as
        // handled.
        Route.getInstance().register("/reserve/table", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                TimeManagerActivity.Companion.start(activity);
                return true;
            }
        });

        // The colon segments name the Param keys read below; "requestcode" is not in the path but
        // is read from the same Param.
        Route.getInstance().register("/reserve/cancel/freetalk/:teacher/:student/:stamp", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long teacher = param.getLong("teacher");
                long student = param.getLong("student");
                long stamp = param.getLong("stamp");
                int requestCode = param.getInt("requestcode");
                // The product is zero whenever any id is zero, e.g. teacher 5, student 7, stamp 0
                // gives 0, so the route declines without opening the cancel screen.
                if (teacher * stamp * student == 0) {
                    return false;
                }

                CancelFreeTalkReasonActivity.Companion.start(activity, teacher, stamp, student, requestCode);

                return true;
            }
        });
        // The reservetype segment is mapped to a ReserveType and forwarded as its numeric value
        // under the "schedule" extra.
        Route.getInstance().register("/reserve/cancel/class/:stamp/:reservetype", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long stamp = param.getLong("stamp");
                if (stamp == 0) {
                    return false;
                }
                ReserveType reserveType = ReserveType.fromValue(param.getInt("reservetype"));
                // Outside the teacher app, single-class reservations are refused here, so through
                // this path only the teacher app can cancel that type.
                if (!BaseApp.isTeacherApp() && reserveType == ReserveType.kSingleClass) {
                    return false;
                }
                int requestCode = param.getInt("requestcode");
                // Navigating with the request code lets the calling activity receive the cancel
                // screen's result.
                ARouter.getInstance().build("/appointment/office/cancel")
                        .withLong("stamp", stamp)
                        .withInt("schedule", reserveType.getValue())
                        .navigation(activity, requestCode);
                return true;
            }
        });
        Route.getInstance().register("/reserve/cancel/official/kids/:stamp", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long stamp = param.getLong("stamp");
                if (stamp == 0) {
                    return false;
                }
                // "type" is not a path segment; it comes from the Param's other values and is
                // passed on unchanged.
                int type = param.getInt("type");
                CancelSingleClassReasonJuniorActivity.Companion.start(activity, stamp, type);
                return true;
            }
        });
        Route.getInstance().register("/reserve/list/:tableindex", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // Junior builds always get the junior list and ignore tableindex; other builds
                // forward tableindex as "table_index".
                if (BaseApp.isJuniorApp()) {
                    ARouter.getInstance().build("/talk/appointment/list/junior")
                            .navigation();
                } else {
                    int tableIndex = param.getInt("tableindex");
                    ARouter.getInstance().build("/talk/appointment/list/teacher")
                            .withInt("table_index", tableIndex)
                            .navigation();
                }
                return true;
            }
        });

        // Opens the same junior list as the junior branch above, but regardless of the app build.
        Route.getInstance().register("/kids/course/list", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                ARouter.getInstance().build("/talk/appointment/list/junior")
                        .navigation();

                return true;
            }
        });

        Route.getInstance().register("/reserve/appointment/1/freetrial/:courseid/:coursename/:chinesedesc/:foreigndesc", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long course = param.getLong("courseid");
                String courseName = param.getString("coursename");
                String chineseDesc = param.getString("chinesedesc");
                String foreignDesc = param.getString("foreigndesc");
                int requestCode = param.getInt("requestcode");
                // The course id is the only value checked; the names and descriptions are passed
                // on exactly as read.
                if (course == 0) {
                    return false;
                }
                OfficialCourseFreeTrialScheduleTableActivity.start(activity, course, courseName, chineseDesc, foreignDesc, requestCode);
                return true;
            }
        });
    }
}
