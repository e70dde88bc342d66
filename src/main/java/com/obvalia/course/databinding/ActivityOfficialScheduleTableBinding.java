package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout activity_official_schedule_table (written: the data-binding compiler makes it, and the tree lacks it):
 * nothing in the tree reads its views, so it holds the root only.
 * (The schedule screen reads com.obvalia.base.appointment's binding of the same layout name.)
 */
public abstract class ActivityOfficialScheduleTableBinding extends ViewDataBinding {
  protected ActivityOfficialScheduleTableBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
