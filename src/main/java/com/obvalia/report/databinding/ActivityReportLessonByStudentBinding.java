package com.obvalia.report.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_report_lesson_by_student (a student's report on a lesson: the issue type, its list, the text, the photos and the submit button), as the data-binding compiler writes it: the views the
 * module's code reads, by id.
 */
public abstract class ActivityReportLessonByStudentBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelFirst;

  @NonNull
  public final LinearLayout issueTypeSelector;

  @NonNull
  public final TextView labelFourth;

  @NonNull
  public final ListView listTypes;

  @NonNull
  public final EditText contentEdit;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final Button btnSubmit;

  protected ActivityReportLessonByStudentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelFirst, LinearLayout issueTypeSelector, TextView labelFourth, ListView listTypes, EditText contentEdit, GridView gridView, Button btnSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelFirst = labelFirst;
    this.issueTypeSelector = issueTypeSelector;
    this.labelFourth = labelFourth;
    this.listTypes = listTypes;
    this.contentEdit = contentEdit;
    this.gridView = gridView;
    this.btnSubmit = btnSubmit;
  }
}
