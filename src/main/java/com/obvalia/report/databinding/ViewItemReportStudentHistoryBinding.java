package com.obvalia.report.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_item_report_student_history (one report of the list: the student's avatar and name, the text and the time), as the data-binding compiler writes it: the views the
 * module's code reads, by id.
 */
public abstract class ViewItemReportStudentHistoryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView scoreText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  protected ViewItemReportStudentHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, TextView scoreText, TextView nameText, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.scoreText = scoreText;
    this.nameText = nameText;
    this.timeText = timeText;
  }
}
