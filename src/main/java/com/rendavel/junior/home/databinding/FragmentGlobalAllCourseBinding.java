/*
 * Exposes the views of a course fragment layout as public fields, so callers can reach the refresh
 * container, the content and empty-state areas, the course and picture-book views, and the prompt
 * texts directly. It also holds the LiveData that supplies AppointmentAndCourseData. The subclass
 * sets mData through setData, observes it, and pushes the current value into the course view
 * whenever bindings run.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.rendavel.home.junior.model.AppointmentAndCourseData;
import com.rendavel.home.junior.view.HomepageCourseView;
import com.rendavel.home.junior.view.InteractivePictureBookCardView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class FragmentGlobalAllCourseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final HomepageCourseView courseView;

  @NonNull
  public final InteractivePictureBookCardView pictureBookView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView promptText;

  @NonNull
  public final TextView studyPlanText;

  /**
   * Bindable, so setData can notify listeners of the data property. The subclass reads its current
   * value in executeBindings, and a null LiveData is bound as a null value.
   */
  @Bindable
  protected LiveData<AppointmentAndCourseData> mData;

  /**
   * ivStar and tvStudyPlan arrive with the other views but are not stored as fields. The arguments
   * must follow this exact order.
   */
  protected FragmentGlobalAllCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout contentLayout, HomepageCourseView courseView,
      InteractivePictureBookCardView pictureBookView, ImageView ivStar, LinearLayout emptyLayout,
      SmartRefreshLayout refreshLayout, TextView promptText, TextView studyPlanText,
      TextView tvStudyPlan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.courseView = courseView;
    this.pictureBookView = pictureBookView;
    this.emptyLayout = emptyLayout;
    this.refreshLayout = refreshLayout;
    this.promptText = promptText;
    this.studyPlanText = studyPlanText;
  }
}
