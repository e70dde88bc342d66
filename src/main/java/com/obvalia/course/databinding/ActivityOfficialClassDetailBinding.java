/*
 * Holds thirteen final view references for a screen with a lesson list, a navigation bar and buy,
 * group-buy and price views, and no variables. The constructor passes the component, root and
 * local field count to ViewDataBinding, then stores each argument in its matching field. The
 * parameters run in alphabetical field order, not in the order of the layout ids, so callers must
 * line them up by name.
 */
package com.obvalia.course.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * The binding of the official class detail screen (written: the data-binding compiler makes it,
 * and the tree lacks it): the views OfficialClassDetailActivity reads, with no variables.
 */
public abstract class ActivityOfficialClassDetailBinding extends ViewDataBinding {
  /**
   * Filled from slot 6 of the mapped array, although it is the first parameter.
   */
  @NonNull
  public final TextView buyView;

  @NonNull
  public final TextView directPriceText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LinearLayout groupBuyBar;

  @NonNull
  public final LinearLayout groupBuyView;

  @NonNull
  public final TextView groupCountText;

  /**
   * Filled from slot 2, right after navBar in slot 1, which is the reverse of their parameter
   * order.
   */
  @NonNull
  public final QueryListView2 lessonListView;

  @NonNull
  public final NavigationBarNew navBar;

  @NonNull
  public final LinearLayout priceBuyView;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final LinearLayout purchaseBar;

  @NonNull
  public final TextView purchasedView;

  @NonNull
  public final ImageView servicerEntryView;

  protected ActivityOfficialClassDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buyView, TextView directPriceText, TextView errorText,
      LinearLayout groupBuyBar, LinearLayout groupBuyView, TextView groupCountText,
      QueryListView2 lessonListView, NavigationBarNew navBar, LinearLayout priceBuyView,
      TextView priceText, LinearLayout purchaseBar, TextView purchasedView,
      ImageView servicerEntryView) {
    // super runs first, as Java requires, so the fields are assigned only after ViewDataBinding is
    // set up.
    super(_bindingComponent, _root, _localFieldCount);
    this.buyView = buyView;
    this.directPriceText = directPriceText;
    this.errorText = errorText;
    this.groupBuyBar = groupBuyBar;
    this.groupBuyView = groupBuyView;
    this.groupCountText = groupCountText;
    this.lessonListView = lessonListView;
    this.navBar = navBar;
    this.priceBuyView = priceBuyView;
    this.priceText = priceText;
    this.purchaseBar = purchaseBar;
    this.purchasedView = purchasedView;
    this.servicerEntryView = servicerEntryView;
  }
}
