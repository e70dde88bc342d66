package com.obvalia.permission.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the landscape variant (layout-land): the same views as the default layout.
 */
public class PermissionItemPermissioninfoBindingLandImpl extends PermissionItemPermissioninfoBindingImpl {
  public PermissionItemPermissioninfoBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
