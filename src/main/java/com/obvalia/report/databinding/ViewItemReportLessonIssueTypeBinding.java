package com.obvalia.report.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_item_report_lesson_issue_type (one issue type of the list), as the data-binding compiler writes it: the views the
 * module's code reads, by id.
 */
public abstract class ViewItemReportLessonIssueTypeBinding extends ViewDataBinding {
  @NonNull
  public final TextView issueTypeText;

  protected ViewItemReportLessonIssueTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView issueTypeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.issueTypeText = issueTypeText;
  }
}
