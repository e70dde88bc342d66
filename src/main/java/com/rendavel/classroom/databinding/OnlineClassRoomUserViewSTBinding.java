/*
 * Abstract data-binding base for a user row layout that holds final references to two image views,
 * three text views and one plain view. A generated subclass finds these views in the inflated tree
 * and passes them to the constructor, and the constructor stores them. No binding variables or
 * observable fields are declared here.
 */
package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OnlineClassRoomUserViewSTBinding extends ViewDataBinding {
  public final ImageView avatarImage;

  public final ImageView statusImage;

  public final TextView nameText;

  public final TextView roleText;

  public final TextView scoreText;

  public final View dividerView;

  /**
   * `_localFieldCount` is passed to `ViewDataBinding` unchanged. The six views are stored exactly
   * as given, so a subclass must pass them in this parameter order.
   */
  protected OnlineClassRoomUserViewSTBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView avatarImage, ImageView statusImage, TextView nameText,
      TextView roleText, TextView scoreText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.statusImage = statusImage;
    this.nameText = nameText;
    this.roleText = roleText;
    this.scoreText = scoreText;
    this.dividerView = dividerView;
  }
}
