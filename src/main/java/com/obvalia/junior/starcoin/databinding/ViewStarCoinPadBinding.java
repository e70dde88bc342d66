/*
 * Holds typed views of a second star coin layout, plus two bindable variables: the shop list and a
 * StarCoinPadView. Apart from names it mirrors ViewStarCoinBinding field for field, including
 * where the third slot's container sits, but the two types are unrelated. The protected
 * constructor fills all 19 final fields once, and a concrete subclass implements setShopList and
 * setPadView.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it; the tree lacks it): the base of view_star_coin_pad's bindings, with
 * the views StarCoinPadView reads and the two variables it sets: the three shop items and the view itself.
 */
public abstract class ViewStarCoinPadBinding extends ViewDataBinding {
  /**
   * Two full slots follow, each with a RelativeLayout, two ImageViews, and two TextViews for
   * description then price.
   */
  public final android.widget.RelativeLayout firstGoodsInfo;
  public final android.widget.ImageView firstGoodsBg;
  public final android.widget.ImageView firstGoodsImage;
  public final android.widget.TextView firstDescView;
  public final android.widget.TextView firstPriceView;
  public final android.widget.RelativeLayout secondGoodsInfo;
  public final android.widget.ImageView secondGoodsBg;
  public final android.widget.ImageView secondGoodsImage;
  public final android.widget.TextView secondDescView;
  public final android.widget.TextView secondPriceView;
  /**
   * The third slot's images and texts are declared here, while its container thirdGoodsInfo comes
   * after goShopView.
   */
  public final android.widget.ImageView thirdGoodsBg;
  public final android.widget.ImageView thirdGoodsImage;
  public final android.widget.TextView thirdDescView;
  public final android.widget.TextView thirdPriceView;
  public final android.widget.ImageView logoImage;
  public final android.view.View goShopView;
  public final android.widget.RelativeLayout thirdGoodsInfo;
  public final android.widget.ImageView levelImage;
  public final android.widget.TextView starCountText;
  /**
   * A raw List, unlike the typed parameter of setShopList, so elements read from it are Object.
   * This class never assigns it.
   */
  protected java.util.List mShopList;
  /**
   * Stays null until a subclass stores a StarCoinPadView here, for example in setPadView.
   */
  protected com.obvalia.junior.starcoin.view.StarCoinPadView mPadView;

  /**
   * Declared abstract: nothing in this class checks the list for null, emptiness or a count of
   * three.
   */
  public abstract void setShopList(java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> shopList);

  public abstract void setPadView(com.obvalia.junior.starcoin.view.StarCoinPadView padView);

  /**
   * Takes 22 parameters: 3 passed on to ViewDataBinding, then 19 views whose order must match the
   * fields. firstDescView and firstPriceView share one type, as do the three goods images, so a
   * swap would not be caught.
   */
  protected ViewStarCoinPadBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.RelativeLayout firstGoodsInfo
      , android.widget.ImageView firstGoodsBg
      , android.widget.ImageView firstGoodsImage
      , android.widget.TextView firstDescView
      , android.widget.TextView firstPriceView
      , android.widget.RelativeLayout secondGoodsInfo
      , android.widget.ImageView secondGoodsBg
      , android.widget.ImageView secondGoodsImage
      , android.widget.TextView secondDescView
      , android.widget.TextView secondPriceView
      , android.widget.ImageView thirdGoodsBg
      , android.widget.ImageView thirdGoodsImage
      , android.widget.TextView thirdDescView
      , android.widget.TextView thirdPriceView
      , android.widget.ImageView logoImage
      , android.view.View goShopView
      , android.widget.RelativeLayout thirdGoodsInfo
      , android.widget.ImageView levelImage
      , android.widget.TextView starCountText
      ) {
    // ViewDataBinding gets its three arguments before any field is assigned, since the base
    // constructor call has to come first.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstGoodsInfo = firstGoodsInfo;
    this.firstGoodsBg = firstGoodsBg;
    this.firstGoodsImage = firstGoodsImage;
    this.firstDescView = firstDescView;
    this.firstPriceView = firstPriceView;
    this.secondGoodsInfo = secondGoodsInfo;
    this.secondGoodsBg = secondGoodsBg;
    this.secondGoodsImage = secondGoodsImage;
    this.secondDescView = secondDescView;
    this.secondPriceView = secondPriceView;
    this.thirdGoodsBg = thirdGoodsBg;
    this.thirdGoodsImage = thirdGoodsImage;
    this.thirdDescView = thirdDescView;
    this.thirdPriceView = thirdPriceView;
    this.logoImage = logoImage;
    this.goShopView = goShopView;
    this.thirdGoodsInfo = thirdGoodsInfo;
    this.levelImage = levelImage;
    this.starCountText = starCountText;
  }
}
