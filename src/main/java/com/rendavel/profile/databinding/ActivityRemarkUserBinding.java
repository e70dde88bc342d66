/*
 * Holds final references to the four id-bearing views of its layout. A subclass constructor fills
 * them once from the slots it finds in the inflated tree, so screen code reaches the views without
 * lookups.
 */
package com.rendavel.profile.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityRemarkUserBinding extends ViewDataBinding {
  @NonNull
  public final EditText remarkEditText;

  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView hintText;

  protected ActivityRemarkUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText remarkEditText, NavigationBarNew navigationBar, RelativeLayout rootLayout,
      TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.remarkEditText = remarkEditText;
    this.navigationBar = navigationBar;
    this.rootLayout = rootLayout;
    this.hintText = hintText;
  }
}
