/*
 * Holds the eight views of the inflated layout, found by id in the subclass and handed in once
 * through the constructor; the fields are final, so each keeps that view for the binding's life.
 */
package cn.obvalia.picture.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Binding of the layout fragment_show_big_picture (written: the data-binding compiler makes it from
 * the layout, and the tree lacks it): the views ShowBigPictureFragment reads, with no variables.
 */
public abstract class FragmentShowBigPictureBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionButton;
  @NonNull
  public final CheckBox checkBox;
  @NonNull
  public final ImageView imvClose;
  @NonNull
  public final LinearLayout indicatorLayout;
  @NonNull
  public final ViewPager pager;
  @NonNull
  public final TextView previewImage;
  @NonNull
  public final RelativeLayout relativeTop;
  @NonNull
  public final TextView titleText;

  /**
   * Arguments must keep this order: FragmentShowBigPictureBindingImpl passes its found views by
   * index (action button 1 through title text 8), so reordering them would give the fields the
   * wrong views or fail its casts.
   */
  protected FragmentShowBigPictureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionButton, CheckBox checkBox, ImageView imvClose, LinearLayout indicatorLayout,
      ViewPager pager, TextView previewImage, RelativeLayout relativeTop, TextView titleText) {
    // The subclass passes 0 local fields, as it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.checkBox = checkBox;
    this.imvClose = imvClose;
    this.indicatorLayout = indicatorLayout;
    this.pager = pager;
    this.previewImage = previewImage;
    this.relativeTop = relativeTop;
    this.titleText = titleText;
  }
}
