package com.obvalia.report.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_report_student (a teacher's report on a student: the student's avatar and name, the text, its count and the submit button), as the data-binding compiler writes it: the views the
 * module's code reads, by id.
 */
public abstract class ActivityReportStudentBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew titleBar;

  @NonNull
  public final ImageView imageViewHead;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView textViewCurrentNum;

  @NonNull
  public final Button submit;

  protected ActivityReportStudentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBarNew titleBar, ImageView imageViewHead, TextView textViewTitle, EditText editText, TextView textViewCurrentNum, Button submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.imageViewHead = imageViewHead;
    this.textViewTitle = textViewTitle;
    this.editText = editText;
    this.textViewCurrentNum = textViewCurrentNum;
    this.submit = submit;
  }
}
