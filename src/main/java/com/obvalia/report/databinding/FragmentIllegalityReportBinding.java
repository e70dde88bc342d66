package com.obvalia.report.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout fragment_illegality_report (the report form: its navigation bar, the reason text and the submit button), as the data-binding compiler writes it: the views the
 * module's code reads, by id.
 */
public abstract class FragmentIllegalityReportBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navBar;

  @NonNull
  public final EditText editText;

  @NonNull
  public final Button submitButton;

  protected FragmentIllegalityReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBarNew navBar, EditText editText, Button submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.editText = editText;
    this.submitButton = submitButton;
  }
}
