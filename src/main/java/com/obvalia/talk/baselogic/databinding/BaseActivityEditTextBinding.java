/*
 * Holds the five views of base_activity_edit_text that callers reach (a navigation bar, an input
 * field and three text views) as final fields fixed by the one constructor.
 */
package com.obvalia.talk.baselogic.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout base_activity_edit_text, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class BaseActivityEditTextBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView optionalView;

  @NonNull
  public final TextView submitButton;

  /**
   * Subclasses pass views already cast from the mapped array, so their super call must follow this
   * parameter order or a view lands in the wrong field.
   */
  protected BaseActivityEditTextBinding(Object _bindingComponent, View _root, int _localFieldCount, NavigationBarNew navigationBar, EditText inputEdit, TextView hintText, TextView optionalView, TextView submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.inputEdit = inputEdit;
    this.hintText = hintText;
    this.optionalView = optionalView;
    this.submitButton = submitButton;
  }
}
