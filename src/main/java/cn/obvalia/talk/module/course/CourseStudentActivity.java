/*
 * Lists the students of one course. The course arrives as a serializable Intent extra, and
 * initData builds a CourseStudentList from its id. initViews shows the course's student count in
 * the nav bar, binds the list to a StudentAdapter through the QueryListView and starts a refresh.
 * Taps go through StudentItemClickListener to onStudentItemClick, which opens the member's
 * profile.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.Course2;
import cn.obvalia.talk.module.course.model.list.CourseStudentList;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.profile.MemberProfileNavigator;
import com.obvalia.model.ClassRoomUser;

/**
 * 课程的学员列表
 */
public class CourseStudentActivity extends BaseActivity {
  private Course course;

  private CourseStudentList studentList;
  private QueryListView studentView;
  private StudentAdapter studentAdapter;

  public static void launch(Context context, Course course) {
    Intent intent = new Intent(context, CourseStudentActivity.class);
    intent.putExtra("Course", course);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_student_list;
  }

  @Override
  protected boolean initData() {
    boolean ret = false;
    // Without the "Course" extra, initData returns false and studentList stays null.
    course = (Course)getIntent().getSerializableExtra("Course");
    if (course != null) {
      studentList = new CourseStudentList(course.getCourseId());
      ret = true;
    }
    return ret;
  }

  @Override
  protected void getViews() {
    studentView = (QueryListView)findViewById(AppResources.Id.qvMemberInfo);
  }

  @Override
  protected void initViews() {
    if (getMNavBar() != null) {
      StringBuilder sb = new StringBuilder();
      sb.append(getString(AppResources.StringRes.my_course_in_studying));
      // The count comes from the Course object passed in, not from the rows loaded into
      // studentList.
      sb.append("(").append(course.getStudentCount()).append(")");
      getMNavBar().setLeftText(sb.toString());
    }

    studentAdapter = new StudentAdapter(this, studentList);
    studentView.setup(studentList, studentAdapter);
    studentList.refresh();
    studentView.setOnItemClickListener(new StudentItemClickListener(this));
  }

  final void onStudentItemClick(AdapterView parent, View view, int position, long id) {
    // The list-view position is shifted down by one before indexing studentList, so position 1
    // reads item 0. Each item is cast to Course2 to get its user, and a row with no user does
    // nothing.
    ClassRoomUser member = ((Course2) studentList.getItem(position - 1)).getUser();
    if (member != null) {
      EventTracker.track(CourseStudentActivity.this,
          "lesson_detail", "点击学过的人整条");
      MemberProfileNavigator.navigateTo(this, member);
    }
  }

  @Override
  protected void registerListeners() {

  }
}
