package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout fragment_official_course_select_teacher_best that its code reads (written: the data-binding compiler makes it
 * from the layout, which the tree lacks).
 */
public abstract class FragmentOfficialCourseSelectTeacherBestBinding extends ViewDataBinding {
  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 teacherList;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final android.view.View firstContainer;

  protected FragmentOfficialCourseSelectTeacherBestBinding(Object _bindingComponent, View _root, int _localFieldCount, cn.cydevex.ui.widget.queryview.QueryListView2 teacherList, android.view.View divider, android.view.View firstContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.teacherList = teacherList;
    this.divider = divider;
    this.firstContainer = firstContainer;
  }
}
