/*
 * Holds typed references to the views of one inflated dialog layout, plus one bindable variable:
 * the shop item list. A concrete subclass calls the protected constructor once and passes every
 * view already found in the inflated tree. Each reference then stays fixed for the binding's
 * lifetime because the fields are final. Callers read and change views through the public fields
 * and hand items in through setBeans, whose body belongs to that subclass.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it; the tree lacks it): the base of dialog_star_coin's bindings, with
 * the views StarCoinDialog reads and the shop items it sets.
 */
public abstract class DialogStarCoinBinding extends ViewDataBinding {
  /**
   * This field and the next are both LottieAnimationView, so only their position in the
   * constructor decides which animated view each one holds.
   */
  public final com.airbnb.lottie.LottieAnimationView gearLottie;
  public final com.airbnb.lottie.LottieAnimationView staticGearView;
  public final android.widget.TextView reasonText;
  public final android.widget.TextView coinDiffText;
  public final androidx.constraintlayout.widget.ConstraintLayout coinView;
  /**
   * Each of the three item slots has the same five-view shape: a RelativeLayout container, two
   * ImageViews, then a description TextView and a price TextView. Code that fills the slots by
   * index must keep first, second and third in step.
   */
  public final android.widget.RelativeLayout firstTaskView;
  public final android.widget.ImageView firstItemImage;
  public final android.widget.ImageView starIconOne;
  public final android.widget.TextView tvFirstDesc;
  public final android.widget.TextView tvFirstPrice;
  public final android.widget.RelativeLayout secondTaskView;
  public final android.widget.ImageView secondItemImage;
  public final android.widget.ImageView sparkleOne;
  public final android.widget.TextView tvSecondDesc;
  public final android.widget.TextView tvSecondPrice;
  public final android.widget.RelativeLayout thirdTaskView;
  public final android.widget.ImageView thirdItemImage;
  public final android.widget.ImageView sparkleTwo;
  public final android.widget.TextView tvThirdDesc;
  public final android.widget.TextView tvThirdPrice;
  public final android.widget.ImageView closeButton;
  public final androidx.constraintlayout.widget.ConstraintLayout revealView;
  public final android.view.View shopButton;
  public final android.widget.FrameLayout bottomContainer;
  /**
   * This class never assigns the field, so it stays null unless a subclass stores the list here,
   * for example in setBeans.
   */
  protected java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> mBeans;

  /**
   * Declared abstract, so the concrete binding decides how the list reaches the views. That
   * binding also decides what happens on null, an empty list or fewer than three items, because
   * nothing here checks the argument.
   */
  public abstract void setBeans(java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> beans);

  /**
   * Views are matched by position, and runs of parameters share a type (firstItemImage and
   * starIconOne are both ImageView). A swapped pair of the same type still compiles but binds the
   * wrong view. The caller passes 3 base arguments and then 24 views, 27 in all.
   */
  protected DialogStarCoinBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.airbnb.lottie.LottieAnimationView gearLottie
      , com.airbnb.lottie.LottieAnimationView staticGearView
      , android.widget.TextView reasonText
      , android.widget.TextView coinDiffText
      , androidx.constraintlayout.widget.ConstraintLayout coinView
      , android.widget.RelativeLayout firstTaskView
      , android.widget.ImageView firstItemImage
      , android.widget.ImageView starIconOne
      , android.widget.TextView tvFirstDesc
      , android.widget.TextView tvFirstPrice
      , android.widget.RelativeLayout secondTaskView
      , android.widget.ImageView secondItemImage
      , android.widget.ImageView sparkleOne
      , android.widget.TextView tvSecondDesc
      , android.widget.TextView tvSecondPrice
      , android.widget.RelativeLayout thirdTaskView
      , android.widget.ImageView thirdItemImage
      , android.widget.ImageView sparkleTwo
      , android.widget.TextView tvThirdDesc
      , android.widget.TextView tvThirdPrice
      , android.widget.ImageView closeButton
      , androidx.constraintlayout.widget.ConstraintLayout revealView
      , android.view.View shopButton
      , android.widget.FrameLayout bottomContainer
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gearLottie = gearLottie;
    this.staticGearView = staticGearView;
    this.reasonText = reasonText;
    this.coinDiffText = coinDiffText;
    this.coinView = coinView;
    this.firstTaskView = firstTaskView;
    this.firstItemImage = firstItemImage;
    this.starIconOne = starIconOne;
    this.tvFirstDesc = tvFirstDesc;
    this.tvFirstPrice = tvFirstPrice;
    this.secondTaskView = secondTaskView;
    this.secondItemImage = secondItemImage;
    this.sparkleOne = sparkleOne;
    this.tvSecondDesc = tvSecondDesc;
    this.tvSecondPrice = tvSecondPrice;
    this.thirdTaskView = thirdTaskView;
    this.thirdItemImage = thirdItemImage;
    this.sparkleTwo = sparkleTwo;
    this.tvThirdDesc = tvThirdDesc;
    this.tvThirdPrice = tvThirdPrice;
    this.closeButton = closeButton;
    this.revealView = revealView;
    this.shopButton = shopButton;
    this.bottomContainer = bottomContainer;
  }
}
