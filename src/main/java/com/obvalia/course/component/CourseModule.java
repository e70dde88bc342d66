/*
 * Auto-initialized module that registers three URL route handlers with the app's Route registry
 * during pre-initialization; delayed initialization does nothing. The category handler opens the
 * category detail screen. The group handler forwards its parameters to the lesson group screen.
 * The third handler opens course detail for a typed course id. The category and course handlers
 * return false to decline a link whose required id is zero.
 */
package com.obvalia.course.component;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.obvalia.course.base.Course;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;

public class CourseModule implements IAutoInitializer  {

    private static final String KID = "kid";
    private static final String ID = "id";
    private static final String TYPE = "type";

    @Override
    public void delayInitialize(@NonNull Context context) {

    }

    @Override
    public void preInitialize(@NonNull Context context) {
        registerRoutes();
    }

    private void registerRoutes() {

        Route.instance().register("/course/cate/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {

                final int categoryId = param.getInt(ID);
                // A zero category id is treated as missing, and the link is declined.
                if (categoryId == 0) {
                    return false;
                }

                ARouter.getInstance().build(
                        "/course/activity/category/detail")
                        .withInt("Category", categoryId)
                        .navigation();
                return true;
            }
        });

        Route.instance().register("/course/group/:type", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {

                RouterConstants.INSTANCE.openRoute(activity,"/course/activity/lesson_group_detail",param);
                return true;
            }
        });

        Route.instance().register("/course/:type/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity,Param param) {

                int typeId = param.getInt(TYPE);
                long id = param.getLong(ID);
                // When absent, the channel defaults to the unknown channel's code and the refer
                // and group ids default to 0.
                int channelId = param.getInt("channel", Channel.kUnKnown.getCode());
                long referId = param.getLong("refer", 0);
                long groupId = param.getLong("groupid",0);

                if (id == 0) {
                    return false;
                }
                // The path id and type build the Course, the refer id goes into option.courseId
                // and the group id into option.classId. For example, type 2, id 9 and refer 5 open
                // Course(9, type code 2) with courseId 5 and classId 0.
                CourseDetailOption option = new CourseDetailOption();
                option.channel = Channel.fromCode(channelId);
                option.courseId = referId;
                option.classId = groupId;
                CourseDetailActivity.start(activity, new Course(id, CourseType.fromCode(typeId)), option);
                return true;
            }
        });
    }
}
