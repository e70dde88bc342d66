/*
 * Common base for the default and landscape bindings of activity_my_star_coin_pad. It uses a
 * StarCoinPadView where the phone binding uses a StarCoinView. It stores the views each variant
 * passes in and the list written by setDataList. Fields a variant's layout lacks are null, such as
 * navigationBar in the landscape variant, so callers must check them for null before use.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.starcoin.view.StarCoinPadView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import java.util.List;

public abstract class ActivityMyStarCoinPadBinding extends ViewDataBinding {
  protected List mDataList;

  public final ImageView backIcon;

  public final NavigationBarNew navigationBar;

  public final RelativeLayout contentLayout;
  public final StarCoinPadView starCoinPadView;
  public final TextView coinCountText;

  protected ActivityMyStarCoinPadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backIcon, NavigationBarNew navigationBar,
      RelativeLayout contentLayout, StarCoinPadView starCoinPadView, TextView coinCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.navigationBar = navigationBar;
    this.contentLayout = contentLayout;
    this.starCoinPadView = starCoinPadView;
    this.coinCountText = coinCountText;
  }
}
