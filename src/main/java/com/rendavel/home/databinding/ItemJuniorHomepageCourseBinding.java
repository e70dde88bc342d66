/*
 * Holds the five views of a course item as public final fields: a root ConstraintLayout, a cover
 * ImageView and three TextViews.
 */
package com.rendavel.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemJuniorHomepageCourseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView priceText;

  /**
   * Each view is stored exactly as passed. A subclass must supply them in this parameter order,
   * which is not the order of their slots in the bindings array.
   */
  protected ItemJuniorHomepageCourseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, ImageView coverImage,
      TextView subtitleText, TextView titleText, TextView priceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.coverImage = coverImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.priceText = priceText;
  }
}
