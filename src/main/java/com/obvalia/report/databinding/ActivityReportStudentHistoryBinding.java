package com.obvalia.report.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.cydevex.ui.widget.queryview.QueryListView2;
import com.obvalia.baselogic.popup.dialog.PopUpActionSheet;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_report_student_history (the reports on a student: the title, the list and the filter sheet), as the data-binding compiler writes it: the views the
 * module's code reads, by id.
 */
public abstract class ActivityReportStudentHistoryBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew titleBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final PopUpActionSheet actionSheet;

  protected ActivityReportStudentHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBarNew titleBar, TextView titleText, QueryListView2 queryListView, PopUpActionSheet actionSheet) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.titleText = titleText;
    this.queryListView = queryListView;
    this.actionSheet = actionSheet;
  }
}
