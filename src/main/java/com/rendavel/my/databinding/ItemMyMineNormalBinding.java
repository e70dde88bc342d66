/*
 * Abstract base for the item_my_mine_normal binding. It holds the left icon, right icon and title
 * as public final view fields. The MineNormalModel and click presenter are protected variables
 * that ItemMyMineNormalBindingImpl sets and reads.
 */
package com.rendavel.my.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.rendavel.my.adapter.MineNormalModel;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public abstract class ItemMyMineNormalBinding extends ViewDataBinding {
  public final ImageView leftIconView;

  public final ImageView rightIconView;

  public final TextView titleText;

  protected MineNormalModel mMineModel;

  protected ItemClickPresenter mClickPresenter;

  protected ItemMyMineNormalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIconView, ImageView rightIconView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIconView = leftIconView;
    this.rightIconView = rightIconView;
    this.titleText = titleText;
  }
}
