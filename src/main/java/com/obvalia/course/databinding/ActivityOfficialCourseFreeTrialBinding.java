package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_official_course_free_trial (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityOfficialCourseFreeTrialBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView confirmButton;

  @NonNull
  public final android.widget.TextView countryCodeView;

  @NonNull
  public final android.widget.EditText phoneInput;

  @NonNull
  public final android.widget.ImageView reservePicView;

  protected ActivityOfficialCourseFreeTrialBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView confirmButton, android.widget.TextView countryCodeView, android.widget.EditText phoneInput, android.widget.ImageView reservePicView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.countryCodeView = countryCodeView;
    this.phoneInput = phoneInput;
    this.reservePicView = reservePicView;
  }
}
