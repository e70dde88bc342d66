/*
 * Static helpers that use ARouter to open the single-teacher selection route, passing the current
 * teacher, course id and request number. openWithSid also passes sid, stype and ctype.
 */
package com.obvalia.course;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;

public class OfficialCourseSelectTeacher {

    /**
     * Navigation goes through ARouter, and the activity argument is not passed to it.
     */
    public static void open(Activity activity, MemberInfo currentTeacher, long courseId, long requestNumber) {
        ARouter.getInstance().build("/junior_appointment/select/single/teacher")
                .withSerializable("currentTeacher", currentTeacher)
                .withLong("courseId", courseId)
                .withLong("requestNumber", requestNumber)
                .navigation();
    }

    /**
     * Uses the same route and first three extras as open, plus three more keys.
     */
    public static void openWithSid(Activity activity, MemberInfo currentTeacher, long courseId, long requestNumber, long sid, int stype, int ctype) {
        ARouter.getInstance().build("/junior_appointment/select/single/teacher")
                .withSerializable("currentTeacher", currentTeacher)
                .withLong("courseId", courseId)
                .withLong("requestNumber", requestNumber)
                .withLong("sid", sid)
                .withInt("stype", stype)
                .withInt("ctype", ctype)
                .navigation();
    }
}
