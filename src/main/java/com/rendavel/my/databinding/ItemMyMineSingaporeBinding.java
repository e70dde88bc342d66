/*
 * Abstract base for the item_my_mine_singapore binding, with the same four view fields and the
 * same two variables as ItemMyMineBinding. The floating button, icon, red-point view and title are
 * public final fields. The poster and click presenter are protected fields set through
 * ItemMyMineSingaporeBindingImpl's setters.
 */
package com.rendavel.my.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;

public abstract class ItemMyMineSingaporeBinding extends ViewDataBinding {
  public final CommonAdFloatingButton floatingButton;

  public final ImageView iconView;

  public final RedPointNumberView redPointView;

  public final TextView titleText;

  protected Poster mPoster;

  protected ItemClickPresenter mClickPresenter;

  protected ItemMyMineSingaporeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonAdFloatingButton floatingButton, ImageView iconView, RedPointNumberView redPointView,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floatingButton = floatingButton;
    this.iconView = iconView;
    this.redPointView = redPointView;
    this.titleText = titleText;
  }
}
