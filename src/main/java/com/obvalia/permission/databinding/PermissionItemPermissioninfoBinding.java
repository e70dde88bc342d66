package com.obvalia.permission.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base for one permission row (permission_item_permissioninfo): the icon, the title and
 * the description that PermissionInfoAdapter fills.
 */
public abstract class PermissionItemPermissioninfoBinding extends ViewDataBinding {
  public final TextView descriptionView;
  public final ImageView iconView;
  public final TextView titleView;

  protected PermissionItemPermissioninfoBinding(Object bindingComponent, View root, int localFieldCount,
      TextView descriptionView, ImageView iconView, TextView titleView) {
    super(bindingComponent, root, localFieldCount);
    this.descriptionView = descriptionView;
    this.iconView = iconView;
    this.titleView = titleView;
  }
}
