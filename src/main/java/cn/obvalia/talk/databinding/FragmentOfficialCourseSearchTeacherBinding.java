/*
 * Holds the three views of a search layout as final fields set once by the protected constructor:
 * a SearchBar, a QueryListView and the RelativeLayout root.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.SearchBar;

public abstract class FragmentOfficialCourseSearchTeacherBinding extends ViewDataBinding {
  @NonNull
  public final SearchBar navBar;

  @NonNull
  public final QueryListView teacherList;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * FragmentOfficialCourseSearchTeacherBindingImpl passes slots 1, 2 and 0 in that order, so
   * teacherList holds the view with id qvTeachers.
   */
  protected FragmentOfficialCourseSearchTeacherBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SearchBar navBar, QueryListView teacherList,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.teacherList = teacherList;
    this.rootLayout = rootLayout;
  }
}
