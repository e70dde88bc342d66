/*
 * Holds typed views of a star coin layout, plus two bindable variables: the shop item list and a
 * StarCoinView reference. A concrete subclass passes all 19 views once through the protected
 * constructor and implements both setters. Readers use the public final fields.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it; the tree lacks it): the base of view_star_coin's bindings, with
 * the views StarCoinView reads and the two variables it sets: the three shop items and the view itself.
 */
public abstract class ViewStarCoinBinding extends ViewDataBinding {
  /**
   * The first two slots each run container, two ImageViews, description TextView, price TextView.
   * The descView and priceView suffixes count from 0.
   */
  public final android.widget.RelativeLayout itemInfoFirst;
  public final android.widget.ImageView itemFrameFirst;
  public final android.widget.ImageView itemImageFirst;
  public final android.widget.TextView descView0;
  public final android.widget.TextView priceView0;
  public final android.widget.RelativeLayout itemInfoSecond;
  public final android.widget.ImageView itemFrameSecond;
  public final android.widget.ImageView itemImageSecond;
  public final android.widget.TextView descView1;
  public final android.widget.TextView priceView1;
  /**
   * The third slot's container, itemInfoThird, is not declared with its other views but after
   * shopButton, and the constructor follows the same order.
   */
  public final android.widget.ImageView itemFrameThird;
  public final android.widget.ImageView itemImageThird;
  public final android.widget.TextView descView2;
  public final android.widget.TextView priceView2;
  public final android.widget.ImageView jarImage;
  public final android.view.View shopButton;
  public final android.widget.RelativeLayout itemInfoThird;
  public final android.widget.ImageView levelImage;
  public final android.widget.TextView coinCountText;
  /**
   * Declared as a raw List although setBeans takes List<ShopMallBean>, so elements read from it
   * come back as Object. This class never assigns it.
   */
  protected java.util.List mBeans;
  /**
   * Also never assigned in this class, so it stays null until a subclass stores the view here.
   */
  protected com.obvalia.junior.starcoin.view.StarCoinView mStarCoinView;

  public abstract void setBeans(java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> beans);

  /**
   * Abstract, like setBeans, so both setters are implemented by the concrete binding.
   */
  public abstract void setStarCoinView(com.obvalia.junior.starcoin.view.StarCoinView starCoinView);

  /**
   * Arguments go by position. Passing itemInfoThird where itemInfoSecond belongs still compiles,
   * since both are RelativeLayout, but binds the wrong container. The 3 base arguments and 19
   * views make 22 parameters.
   */
  protected ViewStarCoinBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.RelativeLayout itemInfoFirst
      , android.widget.ImageView itemFrameFirst
      , android.widget.ImageView itemImageFirst
      , android.widget.TextView descView0
      , android.widget.TextView priceView0
      , android.widget.RelativeLayout itemInfoSecond
      , android.widget.ImageView itemFrameSecond
      , android.widget.ImageView itemImageSecond
      , android.widget.TextView descView1
      , android.widget.TextView priceView1
      , android.widget.ImageView itemFrameThird
      , android.widget.ImageView itemImageThird
      , android.widget.TextView descView2
      , android.widget.TextView priceView2
      , android.widget.ImageView jarImage
      , android.view.View shopButton
      , android.widget.RelativeLayout itemInfoThird
      , android.widget.ImageView levelImage
      , android.widget.TextView coinCountText
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemInfoFirst = itemInfoFirst;
    this.itemFrameFirst = itemFrameFirst;
    this.itemImageFirst = itemImageFirst;
    this.descView0 = descView0;
    this.priceView0 = priceView0;
    this.itemInfoSecond = itemInfoSecond;
    this.itemFrameSecond = itemFrameSecond;
    this.itemImageSecond = itemImageSecond;
    this.descView1 = descView1;
    this.priceView1 = priceView1;
    this.itemFrameThird = itemFrameThird;
    this.itemImageThird = itemImageThird;
    this.descView2 = descView2;
    this.priceView2 = priceView2;
    this.jarImage = jarImage;
    this.shopButton = shopButton;
    this.itemInfoThird = itemInfoThird;
    this.levelImage = levelImage;
    this.coinCountText = coinCountText;
  }
}
