/*
 * Abstract base for the view_my_invite binding. It exposes four ImageView fields and two
 * LottieAnimationView fields, which the constructor stores once. It declares no bindable
 * variables, so unlike the item bindings there is nothing to set. DataBinderMapperImpl builds its
 * Impl from a single root view or from an array of them.
 */
package com.rendavel.my.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ViewMyInviteBinding extends ViewDataBinding {
  public final ImageView inviteIcon;

  public final LottieAnimationView inviteAnimation;

  public final ImageView shareIcon;

  public final ImageView rewardIcon;

  public final LottieAnimationView rewardAnimation;

  public final ImageView bannerIcon;

  protected ViewMyInviteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView inviteIcon, LottieAnimationView inviteAnimation, ImageView shareIcon,
      ImageView rewardIcon, LottieAnimationView rewardAnimation, ImageView bannerIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inviteIcon = inviteIcon;
    this.inviteAnimation = inviteAnimation;
    this.shareIcon = shareIcon;
    this.rewardIcon = rewardIcon;
    this.rewardAnimation = rewardAnimation;
    this.bannerIcon = bannerIcon;
  }
}
