package com.obvalia.talk.baselogic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout view_important_notice, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class ViewImportantNoticeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ViewFlipper noticeFlipper;

  @NonNull
  public final ImageView secondImage;

  protected ViewImportantNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView firstImage, ViewFlipper noticeFlipper, ImageView secondImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstImage = firstImage;
    this.noticeFlipper = noticeFlipper;
    this.secondImage = secondImage;
  }
}
