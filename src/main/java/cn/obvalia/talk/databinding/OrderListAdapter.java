package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of base_dlg_experience_get (ExperienceGetDialog, which names it by this name): the close
 * button, the popup with its picture, the star count and the goods text.
 */
public abstract class OrderListAdapter extends ViewDataBinding {

  @NonNull
  public final View btnClose;

  @NonNull
  public final View vgPopup;

  @NonNull
  public final ImageView imgPopup;

  @NonNull
  public final TextView textStarCount;

  @NonNull
  public final TextView textGoods;

  protected OrderListAdapter(Object _bindingComponent, View _root, int _localFieldCount,
      View btnClose, View vgPopup, ImageView imgPopup, TextView textStarCount, TextView textGoods) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.vgPopup = vgPopup;
    this.imgPopup = imgPopup;
    this.textStarCount = textStarCount;
    this.textGoods = textGoods;
  }
}
