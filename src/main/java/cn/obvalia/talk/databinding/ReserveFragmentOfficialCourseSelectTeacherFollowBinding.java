package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Binding of reserve_fragment_official_course_select_teacher_follow (the followed-teachers page of the
 * older teacher picker): its navigation bar, the followed teachers' list and the empty state with its
 * select-teacher button, as OfficialCourseSelectTeacherNewFollowFragment reads them.
 */
public abstract class ReserveFragmentOfficialCourseSelectTeacherFollowBinding extends ViewDataBinding {

  @NonNull
  public final NavigationBarNew navBar;

  @NonNull
  public final QueryListView servicerList;

  @NonNull
  public final LinearLayout emptyFollowedLayout;

  @NonNull
  public final TextView selectTeacherButton;

  protected ReserveFragmentOfficialCourseSelectTeacherFollowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navBar, QueryListView servicerList,
      LinearLayout emptyFollowedLayout, TextView selectTeacherButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.servicerList = servicerList;
    this.emptyFollowedLayout = emptyFollowedLayout;
    this.selectTeacherButton = selectTeacherButton;
  }
}
