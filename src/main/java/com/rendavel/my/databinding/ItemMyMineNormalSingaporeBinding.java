/*
 * Abstract base for the item_my_mine_normal_singapore binding. It keeps the divider, icon and
 * title views as public final fields. The MineNormalModel and click presenter are protected
 * variables written by the Impl's setters.
 */
package com.rendavel.my.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.rendavel.my.adapter.MineNormalModel;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public abstract class ItemMyMineNormalSingaporeBinding extends ViewDataBinding {
  public final View dividerView;

  public final ImageView iconView;

  public final TextView titleText;

  protected MineNormalModel mMineModel;

  protected ItemClickPresenter mClickPresenter;

  protected ItemMyMineNormalSingaporeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dividerView, ImageView iconView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.iconView = iconView;
    this.titleText = titleText;
  }
}
