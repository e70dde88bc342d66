/*
 * Keeps typed references to the eleven named views of this list item, filled once by the generated
 * subclass through the protected constructor. Several views come in pairs or layers, such as
 * layoutTime and layoutNoTime, or viewFinished and textStatus. Nothing here sets their visibility
 * or content, so the adapter decides which ones show.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One item of the pad home page list (item_home_card_try.xml): the views its adapter sets.
 */
public abstract class ItemHomeCardTryBinding extends ViewDataBinding {
  /**
   * layoutTime and layoutNoTime are separate views; this class never sets their visibility.
   */
  @NonNull
  public final android.view.View layoutTime;

  @NonNull
  public final android.view.View layoutNoTime;

  @NonNull
  public final android.widget.TextView textTime;

  @NonNull
  public final android.widget.TextView textTitle;

  @NonNull
  public final android.widget.TextView textTitleSecondary;

  @NonNull
  public final android.widget.TextView textButton;

  @NonNull
  public final android.view.View layoutCard;

  @NonNull
  public final android.view.View viewFinished;

  @NonNull
  public final android.widget.TextView textStatus;

  @NonNull
  public final android.view.View layoutLive;

  @NonNull
  public final android.widget.ImageView imageBackground;

  /**
   * Eleven positional arguments map one-to-one onto the same-named fields. Five are plain Views
   * and five are TextViews, so an argument shifted within either type compiles but binds the wrong
   * view.
   */
  protected ItemHomeCardTryBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.view.View layoutTime
      , android.view.View layoutNoTime
      , android.widget.TextView textTime
      , android.widget.TextView textTitle
      , android.widget.TextView textTitleSecondary
      , android.widget.TextView textButton
      , android.view.View layoutCard
      , android.view.View viewFinished
      , android.widget.TextView textStatus
      , android.view.View layoutLive
      , android.widget.ImageView imageBackground
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutTime = layoutTime;
    this.layoutNoTime = layoutNoTime;
    this.textTime = textTime;
    this.textTitle = textTitle;
    this.textTitleSecondary = textTitleSecondary;
    this.textButton = textButton;
    this.layoutCard = layoutCard;
    this.viewFinished = viewFinished;
    this.textStatus = textStatus;
    this.layoutLive = layoutLive;
    this.imageBackground = imageBackground;
  }
}
