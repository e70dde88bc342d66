/*
 * Lists the users who bought a course and opens a member's profile when a row is tapped. initData
 * reads the Course from the "Course" intent extra and returns false when it is missing; otherwise
 * it builds a purchase list query keyed by the course id. initViews shows the sell count in the
 * title, binds that query to the list view through PurchaseUserListAdapter and triggers the first
 * load.
 */
package com.obvalia.course;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.cydevex.ui.BaseListAdapter2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.course.base.Course;
import com.obvalia.course.buy.model.CoursePurchaseBuyOneList;
import com.obvalia.course.databinding.ActivityStudentListBinding;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class CourseStudentActivity extends BaseBindingActivity<RendaVelViewModel, ActivityStudentListBinding> {
  private Course course;
  private CoursePurchaseBuyOneList purchaseList;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_student_list;
  }

  @Override
  protected boolean initData() {
    course = (Course) getIntent().getSerializableExtra("Course");
    if (course == null) {
      return false;
    }
    purchaseList = new CoursePurchaseBuyOneList(course.getCourseId());
    return true;
  }

  @Override
  protected void initViews() {
    mBindingView.navigationBar.setTitle(getString(R.string.course_student_title) + "(" + course.getSellCount() + ")");
    // The query is bound to the list before refresh, so the adapter is in place for the first
    // results.
    mBindingView.queryListView.bindQuery(purchaseList, new PurchaseUserListAdapter(this, purchaseList));
    purchaseList.refresh();
    mBindingView.queryListView.setOnItemClickListener((adapter, view, position) -> {
      onStudentClicked(adapter, view, position);
    });
  }

  private void onStudentClicked(BaseListAdapter2 adapter, View view, int position) {
    // Opens the row item's getTeacher() member; rows without one do nothing, not even the
    // analytics event.
    MemberInfo member = purchaseList.itemAt(position).getTeacher();
    if (member != null) {
      UMAnalyticsHelper.onEvent(this, "lesson_detail", "点击学过的人整条");
      // Looks the profile service up through ARouter by path; if none is found, the tap ends after
      // the event is logged.
      ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
      if (service != null) {
        service.openMemberProfile(this, member);
      }
    }
  }

  @Override
  protected void registerListeners() {

  }

  public static void launch(Context context, Course course) {
    Intent intent = new Intent(context, CourseStudentActivity.class);
    // Passes the Course as a Serializable under the same "Course" key that initData reads.
    intent.putExtra("Course", course);
    context.startActivity(intent);
  }
}
