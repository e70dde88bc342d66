/*
 * Holds typed references to the views of a second dialog layout, plus one bindable variable: the
 * shop item list. Its 24 view fields match DialogStarCoinBinding type for type and position under
 * different names. The two share no base below ViewDataBinding, so code written against one cannot
 * take the other. A concrete subclass fills every final field once through the protected
 * constructor and implements setBeans.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it; the tree lacks it): the base of dialog_star_coin_pad's bindings,
 * with the views StarCoinPadDialog reads and the shop items it sets.
 */
public abstract class DialogStarCoinPadBinding extends ViewDataBinding {
  /**
   * lottieGear and lottieStatic share a type, so the constructor's argument order alone keeps them
   * apart.
   */
  public final com.airbnb.lottie.LottieAnimationView lottieGear;
  public final com.airbnb.lottie.LottieAnimationView lottieStatic;
  public final android.widget.TextView tvReason;
  public final android.widget.TextView tvCoinCount;
  public final androidx.constraintlayout.widget.ConstraintLayout vRewardContent;
  /**
   * The items sit in three slots of five views each: a RelativeLayout container, two ImageViews,
   * then the description and price TextViews.
   */
  public final android.widget.RelativeLayout vTaskOne;
  public final android.widget.ImageView ivTaskOne;
  public final android.widget.ImageView ivTaskOneBg;
  public final android.widget.TextView tvFirstDesc;
  public final android.widget.TextView tvFirstPrice;
  public final android.widget.RelativeLayout vTaskTwo;
  public final android.widget.ImageView ivTaskTwo;
  public final android.widget.ImageView ivTaskTwoBg;
  public final android.widget.TextView tvSecondDesc;
  public final android.widget.TextView tvSecondPrice;
  public final android.widget.RelativeLayout vTaskThree;
  public final android.widget.ImageView ivTaskThree;
  public final android.widget.ImageView ivTaskThreeBg;
  public final android.widget.TextView tvThirdDesc;
  public final android.widget.TextView tvThirdPrice;
  public final android.widget.ImageView vClose;
  public final androidx.constraintlayout.widget.ConstraintLayout vReveal;
  public final android.view.View vGoShop;
  public final android.widget.FrameLayout bottomContainer;
  /**
   * This class leaves the field null until a subclass stores a list here, for example from
   * setBeans.
   */
  protected java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> mBeans;

  /**
   * Declared abstract: a null, empty or short list is left to the implementing binding, because
   * nothing here inspects the argument.
   */
  public abstract void setBeans(java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> beans);

  /**
   * Takes 27 parameters: the 3 that ViewDataBinding needs, then 24 views in field order. ivTaskOne
   * and ivTaskOneBg share a type, as do tvFirstDesc and tvFirstPrice, so a swapped pair compiles
   * and silently binds the wrong view.
   */
  protected DialogStarCoinPadBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.airbnb.lottie.LottieAnimationView lottieGear
      , com.airbnb.lottie.LottieAnimationView lottieStatic
      , android.widget.TextView tvReason
      , android.widget.TextView tvCoinCount
      , androidx.constraintlayout.widget.ConstraintLayout vRewardContent
      , android.widget.RelativeLayout vTaskOne
      , android.widget.ImageView ivTaskOne
      , android.widget.ImageView ivTaskOneBg
      , android.widget.TextView tvFirstDesc
      , android.widget.TextView tvFirstPrice
      , android.widget.RelativeLayout vTaskTwo
      , android.widget.ImageView ivTaskTwo
      , android.widget.ImageView ivTaskTwoBg
      , android.widget.TextView tvSecondDesc
      , android.widget.TextView tvSecondPrice
      , android.widget.RelativeLayout vTaskThree
      , android.widget.ImageView ivTaskThree
      , android.widget.ImageView ivTaskThreeBg
      , android.widget.TextView tvThirdDesc
      , android.widget.TextView tvThirdPrice
      , android.widget.ImageView vClose
      , androidx.constraintlayout.widget.ConstraintLayout vReveal
      , android.view.View vGoShop
      , android.widget.FrameLayout bottomContainer
      ) {
    // The binding component, root view and local field count go to ViewDataBinding before any view
    // field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.lottieGear = lottieGear;
    this.lottieStatic = lottieStatic;
    this.tvReason = tvReason;
    this.tvCoinCount = tvCoinCount;
    this.vRewardContent = vRewardContent;
    this.vTaskOne = vTaskOne;
    this.ivTaskOne = ivTaskOne;
    this.ivTaskOneBg = ivTaskOneBg;
    this.tvFirstDesc = tvFirstDesc;
    this.tvFirstPrice = tvFirstPrice;
    this.vTaskTwo = vTaskTwo;
    this.ivTaskTwo = ivTaskTwo;
    this.ivTaskTwoBg = ivTaskTwoBg;
    this.tvSecondDesc = tvSecondDesc;
    this.tvSecondPrice = tvSecondPrice;
    this.vTaskThree = vTaskThree;
    this.ivTaskThree = ivTaskThree;
    this.ivTaskThreeBg = ivTaskThreeBg;
    this.tvThirdDesc = tvThirdDesc;
    this.tvThirdPrice = tvThirdPrice;
    this.vClose = vClose;
    this.vReveal = vReveal;
    this.vGoShop = vGoShop;
    this.bottomContainer = bottomContainer;
  }
}
