/*
 * Exposes a three-image homepage group as public fields: a container, three rounded images and two
 * name labels, for callers to fill in. The more-link icon and text are received by the constructor
 * but not stored. A subclass supplies every view.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.CornerImageView;

public abstract class HomepageViewThreeGroupBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final CornerImageView firstImage;

  @NonNull
  public final CornerImageView secondImage;

  @NonNull
  public final CornerImageView thirdImage;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final TextView secondName;

  /**
   * Arguments must follow this order. Any two views of the same type, such as the three
   * CornerImageViews, are told apart only by position.
   */
  protected HomepageViewThreeGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, CornerImageView firstImage,
      CornerImageView secondImage, CornerImageView thirdImage, ImageView ivMoreGo,
      TextView firstName, TextView tvMoreGo, TextView secondName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstName = firstName;
    this.secondName = secondName;
  }
}
