/*
 * Holds typed, final references to the views of one study plan layout, filled only through the
 * constructor in the order its parameters list them. Callers can reach each view without an id
 * lookup. No variables or observable fields are declared, so the views change only through calls
 * on these references.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout parent_study_plan: one study plan: teacher, weekly time, course, start date and the closed or not-weekly notes.
 */
public abstract class ParentStudyPlanBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout planCard;

  @NonNull
  public final LinearLayout planArea;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvScheduleTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView startInfo;

  /**
   * groupNotWeekly and groupClosed are separate LinearLayouts, each listed ahead of its own
   * TextViews.
   */
  @NonNull
  public final LinearLayout groupNotWeekly;

  @NonNull
  public final TextView notWeeklyInfo;

  @NonNull
  public final LinearLayout groupClosed;

  @NonNull
  public final TextView tvClosedDates;

  @NonNull
  public final TextView closedInfo;

  /**
   * Any subclass must pass the thirteen views in exactly this order. Two adjacent views of the
   * same type, if swapped, would still compile but fill the wrong fields.
   */
  protected ParentStudyPlanBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout planCard, LinearLayout planArea, ImageView ivAvatar, TextView tvName, TextView tvScheduleTime, TextView tvTitle, TextView tvStartDate, TextView startInfo, LinearLayout groupNotWeekly, TextView notWeeklyInfo, LinearLayout groupClosed, TextView tvClosedDates, TextView closedInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.planCard = planCard;
    this.planArea = planArea;
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
    this.tvScheduleTime = tvScheduleTime;
    this.tvTitle = tvTitle;
    this.tvStartDate = tvStartDate;
    this.startInfo = startInfo;
    this.groupNotWeekly = groupNotWeekly;
    this.notWeeklyInfo = notWeeklyInfo;
    this.groupClosed = groupClosed;
    this.tvClosedDates = tvClosedDates;
    this.closedInfo = closedInfo;
  }
}
