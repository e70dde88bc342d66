/*
 * Abstract view binding whose only exposed view is a TextView stored as a final field; the
 * subclass looks it up and passes it in along with the binding component, root and local field
 * count.
 */
package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class OnlineClassItemClassroomHelpBinding extends ViewDataBinding {
  @NonNull
  public final TextView helpText;

  protected OnlineClassItemClassroomHelpBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView helpText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.helpText = helpText;
  }
}
