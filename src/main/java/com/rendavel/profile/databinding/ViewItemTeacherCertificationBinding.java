package com.rendavel.profile.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_item_teacher_certification (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). Only the module's mapper creates it; no built code reads its views, so it
 * holds none.
 */
public abstract class ViewItemTeacherCertificationBinding extends ViewDataBinding {
  protected ViewItemTeacherCertificationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
