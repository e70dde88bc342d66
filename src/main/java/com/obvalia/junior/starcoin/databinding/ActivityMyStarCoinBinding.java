/*
 * Common base for the default and landscape bindings of activity_my_star_coin. It stores the view
 * references each variant passes in, plus the list that the subclasses' setDataList writes. Each
 * variant passes null for views its layout lacks, such as backIcon in the default variant, so
 * callers must check these fields for null before use.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.starcoin.view.StarCoinView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import java.util.List;

public abstract class ActivityMyStarCoinBinding extends ViewDataBinding {
  protected List mDataList;

  public final ImageView backIcon;

  public final NavigationBarNew navigationBar;

  public final RelativeLayout contentLayout;
  public final StarCoinView starCoinView;
  public final TextView coinCountText;

  protected ActivityMyStarCoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIcon, NavigationBarNew navigationBar,
      RelativeLayout contentLayout, StarCoinView starCoinView,
      TextView coinCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.navigationBar = navigationBar;
    this.contentLayout = contentLayout;
    this.starCoinView = starCoinView;
    this.coinCountText = coinCountText;
  }
}
