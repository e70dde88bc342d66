/*
 * Registers the course-related routes. These cover a category page, a lesson group page, course
 * detail by type and id, a junior free-trial web page, an interactive home page and two kid lesson
 * pages. Handlers that need an id decline with false when it is zero, or not positive for the
 * interactive home. Otherwise they navigate through ARouter, RouterConstants or
 * CourseDetailActivity and return true.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.cydevex.framework.module.Module;
import cn.obvalia.talk.common.AppInstances;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.course.base.Course;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.util.Locale;

public class CourseModule implements Module {

    private void registerRoutes() {
        Route.instance().register("/course/cate/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                int id = param.getInt("id");
                if (id == 0) {
                    return false;
                }
                ARouter.getInstance().build("/course/activity/category/detail")
                        .withInt("Category", id)
                        .navigation();
                return true;
            }
        });
        // Forwards the whole incoming Param, type path value included, to the lesson group detail
        // route without checking anything.
        Route.instance().register("/course/group/:type", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                RouterConstants.INSTANCE.openRoute(
                        activity,
                        "/course/activity/lesson_group_detail",
                        param
                );
                return true;
            }
        });
        Route.instance().register("/course/:type/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                int type = param.getInt("type");
                long id = param.getLong("id");
                // channel defaults to the unknown channel value, and refer and groupid to 0, when
                // absent; only id must be non-zero, while type goes to CourseType.fromValue as
                // read.
                int channel = param.getInt("channel", Channel.kUnKnown.getValue());
                long refer = param.getLong("refer", 0L);
                long groupId = param.getLong("groupid", 0L);
                if (id == 0) {
                    return false;
                }
                // The option carries the optional channel, refer and group id to the detail screen
                // alongside the Course built from id and type.
                CourseDetailOption option = new CourseDetailOption();
                option.channel = Channel.fromValue(channel);
                option.refer = refer;
                option.groupId = groupId;
                CourseDetailActivity.open(
                        activity,
                        new Course(id, CourseType.fromValue(type)),
                        option
                );
                return true;
            }
        });

        Route.instance().register("/course/junior_free_trial", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // The template from kOfficialCourseFreeTrialJunior is filled by String.format with
                // the user id and then the number 20, so it must have two matching placeholders in
                // that order.
                ARouter.getInstance().build("/webview/web/webview")
                        .withString("url", String.format(Locale.getDefault(),
                                RendaVelAppUrlSuffix.kOfficialCourseFreeTrialJunior.buildUrl(),
                                AppInstances.getAccount().getUserId(),
                                20))
                        .navigation();
                return true;
            }
        });
        Route.instance().register("/interactive/home/:kid", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param params) {
                long id = params.getLong("kid");
                // Unlike the other id checks in this module, negative kid values decline the route
                // too.
                if (id > 0) {
                    ARouter.getInstance().build("/intensive/reading/activity/homepage")
                            .withLong("kid", id)
                            .navigation();
                    return true;
                }
                return false;
            }
        });
        Route.instance().register("/kids/lesson/guide", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {

                // The incoming Param is not passed on; the guide page opens with an empty Param.
                RouterConstants.INSTANCE.openWeb(
                        activity,
                        RendaVelAppUrlSuffix.kHomePageCourseLead.buildUrl(),
                        new Param()
                );
                return true;
            }
        });
        Route.instance().register("/kids/lesson/system", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // kid is forwarded without a check, so a zero value still navigates.
                ARouter.getInstance().build("/learning/chart/activity/chart")
                        .withLong("kid", param.getLong("kid"))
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
