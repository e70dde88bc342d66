/*
 * Implements the course module's CourseService, through which callers reach course lists, adapters
 * and screens. Several methods type-check a generic argument and call into a concrete course
 * class, ignoring arguments of other types; others construct course lists, adapters or fragments
 * for the caller. getScheduleCourses turns unfinished purchased-course results into
 * ScheduleCourseInfo records before passing them to the caller's callback. startCourseSchedule
 * opens the course detail screen from the same kind of ids.
 */
package com.obvalia.course.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.widget.queryview.view.BaseRecycleView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.ServicerProfileCourseFragment;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.buy.OtherPurchasedCourseActivity;
import com.obvalia.course.buy.adapter.OtherPurchasedLessonAdapter;
import com.obvalia.course.buy.model.CoursePurchaseList;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.course.list.CourseSearchList;
import com.obvalia.course.trade.CourseTrade;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.service.CourseService;

import java.util.ArrayList;

import org.json.JSONObject;

@Route(path = "/course/service/course", name = "课程Module对外提供的接口")
public class CourseServiceImpl implements CourseService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void bindAdapter(BaseListAdapter2 adapter, String searchKeyword) {
        // Only a LessonAdapter receives the keyword; a null adapter or any other adapter type is
        // ignored.
        if (adapter != null && adapter instanceof LessonAdapter) {
            ((LessonAdapter)adapter).setSearchKeyword(searchKeyword);
        }
    }

    @Override
    public QueryList createScheduleQuery(long id, int limit) {
        CoursePurchaseList coursePurchaseList = new CoursePurchaseList(id);
        coursePurchaseList.setLimit(limit);
        return coursePurchaseList;
    }

    @Override
    public BaseListAdapter createCourseListAdapter(Context context, QueryList queryList, Channel channel, boolean lastItemWithoutDivider) {
        OtherPurchasedLessonAdapter adapter = new OtherPurchasedLessonAdapter(context, queryList, channel);
        // When the caller asks for no divider on the last row, the result of withoutLastItemTag is
        // returned instead of the adapter itself.
        if (lastItemWithoutDivider) {
            return adapter.withoutLastItemTag();
        }
        return adapter;
    }

    @Override
    public void fillQueryParams(QueryList queryList, JSONObject orgJson) {
        // Only a CourseSearchList consumes the outside JSON result; any other query list is left
        // untouched.
        if (queryList != null && queryList instanceof CourseSearchList) {
            ((CourseSearchList)queryList).handleOutSideQueryResult(orgJson);
        }
    }

    @Override
    public void openChat(Context context, MemberInfo mi, int channel) {
        OtherPurchasedCourseActivity.launch(context, mi, channel);
    }

    @Override
    public Fragment getMemberFragment(MemberInfo mi, int position) {
        ServicerProfile servicerProfile;
        // A MemberInfo that is already a ServicerProfile is used as is; any other one is wrapped
        // in a new ServicerProfile.
        if (mi instanceof ServicerProfile) {
            servicerProfile = (ServicerProfile)mi;
        } else {
            servicerProfile = new ServicerProfile(mi);
        }
        return ServicerProfileCourseFragment.newInstance(servicerProfile);
    }

    @Override
    public void openMemberInfo(Fragment fragment, MemberInfo mi) {
        // Only a ServicerProfileCourseFragment gets its header refreshed, using the same wrapping
        // rule as getMemberFragment.
        if (fragment instanceof ServicerProfileCourseFragment) {
            ServicerProfile servicerProfile;
            if (mi instanceof ServicerProfile) {
                servicerProfile = (ServicerProfile)mi;
            } else {
                servicerProfile = new ServicerProfile(mi);
            }
            ((ServicerProfileCourseFragment)fragment).updateHeader(servicerProfile);
        }
    }

    @Override
    public void getScheduleCourses(Context context, long id, OnGetScheduleCoursesCallback callback) {
        CourseTrade.getUnFinishedCourses(context, id, new CourseTrade.OnGetUnFinishedCourse() {
            @Override
            public void onFailed(String code) {
                // The failure code is forwarded unchanged; with a null callback, both outcomes are
                // dropped without notice.
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onSuccess(ArrayList<CoursePurchase> courses, long amount) {
                ArrayList<ScheduleCourseInfo> infos = new ArrayList<>();
                // Each purchase becomes one ScheduleCourseInfo, in the same order. A purchase
                // without a Course gets an empty title but keeps its ids and type, and the amount
                // is passed through unchanged.
                for (CoursePurchase coursePurchase : courses) {
                    Course course = coursePurchase.getCourse();
                    infos.add(new ScheduleCourseInfo(
                            course == null ? "" : course.getDisplayTitle(),
                            coursePurchase.getCourseId(),
                            coursePurchase.getSaleId(),
                            coursePurchase.getCourseType()));
                }
                if (callback != null){
                    callback.onSuccess(infos, amount);
                }
            }
        });
    }

    @Override
    public void startCourseSchedule(Context context, long courseId,long saleId, long scheduleId,int courseType) {
        // The arguments change roles here: scheduleId becomes the Course id, courseId goes to
        // option.courseId and saleId to option.classId, always with the course-share channel. For
        // example, courseId 3, saleId 7 and scheduleId 11 open Course 11 with courseId 3 and
        // classId 7.
        CourseDetailOption option = new CourseDetailOption();
        option.channel = Channel.kCourseShare;
        option.courseId = courseId;
        option.classId = saleId;
        CourseDetailActivity.start(context, new Course(scheduleId, courseType), option);
    }

    @Override
    public Object[] createCourseItems(Context context,
                                      BaseRecycleView recycleView,
                                      Channel channel,
                                      String analyticsKey,
                                      String analyticsValue) {
        // Builds a new search list and adapter, attaches the adapter to the given view and returns
        // both in a two-element array, so callers must cast by position: index 0 is the
        // CourseSearchList and index 1 is the LessonAdapter. The adapter uses the search channel,
        // hides its footer and takes the caller's analytics key and value.
        CourseSearchList lessonSearchList = new CourseSearchList();
        LessonAdapter lessonAdapter = new LessonAdapter(context, lessonSearchList, Channel.kSearch);
        lessonAdapter.hideFooter();
        lessonAdapter.setAnalyticsKeys(analyticsKey, analyticsValue);
        recycleView.setAdapter(lessonAdapter);
        return new Object[]{lessonSearchList, lessonAdapter};
    }
}
