/*
 * Declares course operations as an ARouter IProvider: schedule screens, chats, member cards,
 * schedule queries and course list adapters. ScheduleCourseInfo carries one scheduled course as a
 * Serializable value. OnGetScheduleCoursesCallback returns a list of them with a server time, or
 * an error message.
 */
package com.obvalia.talk.baseservice.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.widget.queryview.view.BaseRecycleView;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.QueryList;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public interface CourseService extends IProvider {

    /**
     * Its fields are final, and the course type is kept as its integer code rather than as the
     * enum.
     */
    class ScheduleCourseInfo implements Serializable {
        public final String courseId;
        public final long startTime;
        public final long endTime;
        public final int courseType;

        public ScheduleCourseInfo(String courseId, long startTime, long endTime, CourseType courseType) {
            this.courseId = courseId;
            this.startTime = startTime;
            this.endTime = endTime;
            // A null courseType falls back to the code of kOrdinary.
            this.courseType = courseType == null ? CourseType.kOrdinary.getCode() : courseType.getCode();
        }
    }

    /**
     * 进入课程表
     * @param context
     * @param courseId
     * @param startTime
     * @param endTime
     * @param courseType
     */
    void startCourseSchedule(Context context, long courseId, long startTime, long endTime, int courseType);

    void openChat(Context context, MemberInfo memberInfo, int chatType);

    /**
     * 查询用户个人课程卡片
     * @param context
     * @param scheduleUserId
     * @param callback
     */
    void getScheduleCourses(Context context, long scheduleUserId, OnGetScheduleCoursesCallback callback);

    /**
     * Returns an untyped QueryList built from a member id and a course type code.
     */
    QueryList createScheduleQuery(long memberId, int courseType);

    /**
     * 打开用户个人卡片
     * @param member
     */
    void openMemberInfo(Fragment fragment, MemberInfo member);

    /**
     * Delivers either the course list together with the server's time, or an error message.
     */
    interface OnGetScheduleCoursesCallback {

        void onSuccess(ArrayList<ScheduleCourseInfo> courses, long serverTime);

        void onError(String errorMsg);

    }

    /**
     * Returns an untyped Object array, so callers must know the element types the implementation
     * puts in it.
     */
    Object[] createCourseItems(Context context, BaseRecycleView recycleView, Channel channel,String helpUrl, String urlClass);

    void bindAdapter(BaseListAdapter2 adapter, String adapterId);

    BaseListAdapter createCourseListAdapter(Context context, QueryList queryList, Channel channel, boolean needHeader);

    Fragment getMemberFragment(MemberInfo memberInfo, int memberId);

    /**
     * Takes an untyped QueryList together with a JSON object of query values.
     */
    void fillQueryParams(QueryList queryList, JSONObject queryJson);

}
