package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_official_class_appointment_share (written: the data-binding compiler makes it, and the tree lacks it):
 * nothing in the tree reads its views, so it holds the root only.
 */
public abstract class ActivityOfficialClassAppointmentShareBinding extends ViewDataBinding {
  protected ActivityOfficialClassAppointmentShareBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
