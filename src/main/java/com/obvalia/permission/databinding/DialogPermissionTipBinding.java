package com.obvalia.permission.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base for dialog_permission_tip, a layout that binds no views of its own.
 */
public abstract class DialogPermissionTipBinding extends ViewDataBinding {
  protected DialogPermissionTipBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
}
