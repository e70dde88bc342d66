/*
 * Holds the search-teacher page's navigation bar, search field, result list and root layout as
 * typed fields, filled once by the subclass constructor.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of layout fragment_official_course_search_teacher that its code reads.
 */
public abstract class FragmentOfficialCourseSearchTeacherBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;

  @NonNull
  public final android.widget.EditText etSearch;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 teacherList;

  /**
   * Unlike the other three fields, this is the root view, which the subclass takes from slot 0
   * rather than from an id entry.
   */
  @NonNull
  public final android.widget.LinearLayout rootLayout;

  /**
   * Takes the root as the last argument, even though it sits in slot 0 of the binding array.
   */
  protected FragmentOfficialCourseSearchTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBar navBar, android.widget.EditText etSearch, cn.cydevex.ui.widget.queryview.QueryListView2 teacherList, android.widget.LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.etSearch = etSearch;
    this.teacherList = teacherList;
    this.rootLayout = rootLayout;
  }
}
