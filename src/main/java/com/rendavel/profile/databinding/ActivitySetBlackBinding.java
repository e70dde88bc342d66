/*
 * Exposes its layout's button, text field, navigation bar and root as final fields. They are set
 * once through the protected constructor, which a subclass calls with the views it found in the
 * inflated tree, so screens read and write the field without searching for it.
 */
package com.rendavel.profile.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public abstract class ActivitySetBlackBinding extends ViewDataBinding {
  @NonNull
  public final NoShadowButton submitButton;

  @NonNull
  public final EditText editText;

  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Each parameter is stored in the field of the same name, so the subclass must pass its casts in
   * this order.
   */
  protected ActivitySetBlackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoShadowButton submitButton, EditText editText, NavigationBarNew navigationBar,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.editText = editText;
    this.navigationBar = navigationBar;
    this.rootLayout = rootLayout;
  }
}
