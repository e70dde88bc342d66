package com.obvalia.talk.baselogic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout base_activity_screen_shot, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class BaseActivityScreenShotBinding extends ViewDataBinding {
  @NonNull
  public final TextView closeView;

  @NonNull
  public final TextView momentsShare;

  @NonNull
  public final ImageView shotImage;

  @NonNull
  public final TextView weChatShare;

  protected BaseActivityScreenShotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView closeView, TextView momentsShare, ImageView shotImage, TextView weChatShare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeView = closeView;
    this.momentsShare = momentsShare;
    this.shotImage = shotImage;
    this.weChatShare = weChatShare;
  }
}
