/*
 * Helpers for moving into, out of and back into the classroom. navigateToClassroomBuilder opens
 * the builder route on the top activity with the lesson, course type and trial flag.
 * leaveClassroomService decides whether leaving should hand off to the classroom service.
 * finishAndReenterClass finishes the current screen and re-enters a lesson after a fixed delay.
 * toLocalUrl turns bare paths into file URLs.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassRoomService;

public final class NewRoomNavigationController {
    /**
     * Close-time data read by leaveClassroomService. Only isEnded, isKicked, sessionId and
     * courseId decide the outcome; the other fields are passed on to the service.
     */
    public static final class NavCloseParams {
        public final boolean isEnded;
        public final boolean isKicked;
        public final long sessionId;
        public final long courseId;
        public final long teacherId;
        public final long studentId;
        public final long orderId;
        public final int closeReason;
        public final long roomId;

        public NavCloseParams(boolean isEnded, boolean isKicked, long sessionId, long courseId,
                              long teacherId, long studentId, long orderId, int closeReason,
                              long roomId) {
            this.isEnded = isEnded;
            this.isKicked = isKicked;
            this.sessionId = sessionId;
            this.courseId = courseId;
            this.teacherId = teacherId;
            this.studentId = studentId;
            this.orderId = orderId;
            this.closeReason = closeReason;
            this.roomId = roomId;
        }
    }

    /**
     * Callback that finishAndReenterClass uses to start the new lesson; it always passes
     * kSingleClass as the course type.
     */
    public interface EnterAnotherClassAction {
        void enterClass(long lessonId, @NonNull CourseType courseType, boolean isTrial);
    }

    public static void navigateToClassroomBuilder(long courseId, @NonNull CourseType courseType,
                                                  boolean isTrial) {
        Param param = new Param();
        param.put("lessonId", courseId);
        param.put("courseType", courseType.getCode());
        param.put("isParent", isTrial);
        RouterConstants.INSTANCE.openRoute(
                AppLifeMgr.getInstance().getTopActivity(),
                "/classroom/service/classroom/builder",
                param);
    }

    @NonNull
    public static String toLocalUrl(@NonNull String url) {
        if (!url.startsWith("http") && !url.startsWith("file")) {
            return "file://" + url;
        }
        return url;
    }

    /**
     * Returns false without doing anything when the room ended, the user was kicked, or a positive
     * session or course id exists. Example: not ended, not kicked, sessionId 0, courseId 0 reaches
     * the service call and returns true. It returns true even when the service lookup gives null.
     */
    public static boolean leaveClassroomService(@NonNull NavCloseParams params) {
        if (params.isEnded || params.isKicked ||
                params.sessionId > 0 || params.courseId > 0) {
            return false;
        }

        ClassRoomService classRoomService =
                (ClassRoomService) ARouter.getInstance().build("/classroom/service/classroom").navigation();
        if (classRoomService != null) {
            classRoomService.enterClassRoomForResult(params.teacherId, params.studentId,
                    params.orderId, params.closeReason, params.roomId, new CoursePurchase(0L, CourseType.kSingleClass));
        }
        return true;
    }

    public static void finishAndReenterClass(@NonNull Activity activity, long expectedLessonId,
                                             boolean isTrial,
                                             @NonNull EnterAnotherClassAction enterAnotherClassAction) {
        // The activity is finished first. Re-entry is posted 2000 ms later on the main looper, so
        // the old screen has time to go away before the new lesson starts.
        activity.finish();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            TKLog.logNamedParam("webView_terminate_auto_reenter",
                    NewClassRoomHelper.addCommonParams(null));
            enterAnotherClassAction.enterClass(expectedLessonId, CourseType.kSingleClass, isTrial);
        }, 2000);
    }
}
