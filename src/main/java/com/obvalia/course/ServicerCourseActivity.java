/*
 * Lists every course for a servicer whose profile arrives in the "servicer_profile" extra. The
 * title shows the profile's curriculum count. A LessonAdapter, with analytics keys chosen by
 * device type, is bound to a CourseList for the servicer's id, and the list is then refreshed to
 * load its first data.
 */
package com.obvalia.course;

import cn.cydevex.ui.BaseListAdapter2;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.databinding.ActivityAllCourseBinding;
import com.obvalia.course.list.CourseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class ServicerCourseActivity extends BaseBindingActivity<RendaVelViewModel, ActivityAllCourseBinding> {

    private ServicerProfile servicerProfile;
    private CourseList courseList;
    private Channel channel;

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    protected boolean initData() {
        servicerProfile = (ServicerProfile) getIntent().getSerializableExtra("servicer_profile");
        // Returns false without a profile, before the channel or list are created; initViews uses
        // both servicerProfile and courseList.
        if (null == servicerProfile) {
            return false;
        }
        channel = Channel.fromCode(getIntent().getIntExtra("channel", Channel.kUnKnown.getCode()));
        courseList = new CourseList(servicerProfile.getId());
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.b, servicerProfile.getCurriculumCount()));
        BaseListAdapter2 lessonAdapter = new LessonAdapter(this, courseList, channel);

        // Tablets and phones report course clicks under different analytics keys.
        if (BaseApp.isTablet()) {
            lessonAdapter.setAnalyticsKeys("teacher_homepage", "点击已创建微课");
        } else {
            lessonAdapter.setAnalyticsKeys("teacher_profile", "点击课程");
        }

        mBindingView.queryListView.bindQuery(courseList, lessonAdapter);

        // The refresh comes after bindQuery, so the loaded items go to the bound list view.
        courseList.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
