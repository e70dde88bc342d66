/*
 * Exposes the course module to other modules as an ARouter service at "/talk/service/course". Its
 * one real operation opens a course detail screen, and init does nothing.
 */
package cn.obvalia.talk.component;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.course.base.Course;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.service.CourseService;

@Route(name = "课程Module对外提供的接口", path = "/talk/service/course")
public class CourseServiceImpl implements CourseService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void openCourseDetail(Context context, long selectedPrice, long gradeId, long courseId, int agency) {
        // The option always marks the channel as course share, and price and grade are copied as
        // given. The course itself is built from the id and agency.
        CourseDetailOption option = new CourseDetailOption();
        option.channel = Channel.kCourseShare;
        option.selectedPrice = selectedPrice;
        option.gradeId = gradeId;
        CourseDetailActivity.open(context, new Course(courseId, agency), option);
    }
}
