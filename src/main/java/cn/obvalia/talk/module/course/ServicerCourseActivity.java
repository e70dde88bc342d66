/*
 * Lists the courses of one servicer, taken from the "servicer_profile" extra. initData stops the
 * activity from starting (returns false) when that profile is absent. It reads an optional
 * "channel" extra that defaults to kUnKnown. initViews titles the nav bar with the profile's
 * course count and picks tracking labels depending on whether the app runs as a servicer. It then
 * binds the CourseList to the view and requests the first page.
 */
package cn.obvalia.talk.module.course;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.list.CourseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.profile.profile.ServicerProfile;

public class ServicerCourseActivity extends BaseActivity {

    private QueryListView courseListView;
    private ServicerProfile servicerProfile;
    private CourseList courseList;
    private LessonAdapter lessonAdapter;
    private Channel channel;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_all_course;
    }

    @Override
    protected void getViews() {
        courseListView = findViewById(R.id.qvAllCourse);
    }

    @Override
    protected boolean initData() {
        servicerProfile = (ServicerProfile) getIntent().getSerializableExtra("servicer_profile");
        if (servicerProfile == null) {
            return false;
        }

        channel = Channel.fromValue(getIntent().getIntExtra("channel", Channel.kUnKnown.getValue()));

        courseList = new CourseList(servicerProfile.getId());
        return true;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.all_course_title, servicerProfile.getCourseCount()));

        lessonAdapter = new LessonAdapter(this, courseList, channel);
        // The event labels differ depending on whether the current app user is a servicer or a
        // viewer of the profile.
        if (BaseApp.isServicer()) {
            lessonAdapter.setEventInfo("teacher_homepage", "点击已创建微课");
        } else {
            lessonAdapter.setEventInfo("teacher_profile", "点击课程");
        }
        courseListView.setLoaderAdapter(courseList, lessonAdapter);
        // Nothing else starts loading, so the first page is requested here, after the adapter is
        // bound.
        courseList.loadMore();
    }

    @Override
    protected void registerListeners() {

    }
}
