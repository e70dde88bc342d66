/*
 * Holds final references to the views of a teacher list layout. The fields cover four FrameLayout
 * filter cells with four TextViews, a navigation bar, a PopUpActionSheet, a QueryListView, a
 * divider and the root. FragmentOfficialCourseSelectTeacherNewBindingImpl supplies 14 views
 * positionally, and the constructor keeps 13 of them.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.baselogic.popup.dialog.PopUpActionSheet;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class FragmentOfficialCourseSelectTeacherNewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flCountryFilter;

  @NonNull
  public final FrameLayout flGenderFilter;

  @NonNull
  public final FrameLayout flTimeFilter;

  @NonNull
  public final FrameLayout flTitleFilter;

  @NonNull
  public final NavigationBarNew navBar;

  @NonNull
  public final PopUpActionSheet popupTeacherFilter;

  /**
   * From the view with id qv_teachers, slot 11.
   */
  @NonNull
  public final QueryListView teacherList;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView textCountryFilter;

  @NonNull
  public final TextView textGenderFilter;

  @NonNull
  public final TextView textTimeFilter;

  @NonNull
  public final TextView textTitleFilter;

  /**
   * Slot 12, the view with id view_divider.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Parameter order is the order the Impl's argument list must follow; llFilterItemContainer, the
   * fifth parameter and slot 2, is received but stored in no field.
   */
  protected FragmentOfficialCourseSelectTeacherNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flCountryFilter, FrameLayout flGenderFilter,
      FrameLayout flTimeFilter, FrameLayout flTitleFilter, LinearLayout llFilterItemContainer,
      NavigationBarNew navBar, PopUpActionSheet popupTeacherFilter, QueryListView teacherList,
      RelativeLayout rootLayout, TextView textCountryFilter, TextView textGenderFilter,
      TextView textTimeFilter, TextView textTitleFilter, View viewDivider) {
    // The Impl passes 0 for the local field count, so no field observers are created.
    super(_bindingComponent, _root, _localFieldCount);
    this.flCountryFilter = flCountryFilter;
    this.flGenderFilter = flGenderFilter;
    this.flTimeFilter = flTimeFilter;
    this.flTitleFilter = flTitleFilter;
    this.navBar = navBar;
    this.popupTeacherFilter = popupTeacherFilter;
    this.teacherList = teacherList;
    this.rootLayout = rootLayout;
    this.textCountryFilter = textCountryFilter;
    this.textGenderFilter = textGenderFilter;
    this.textTimeFilter = textTimeFilter;
    this.textTitleFilter = textTitleFilter;
    this.viewDivider = viewDivider;
  }
}
