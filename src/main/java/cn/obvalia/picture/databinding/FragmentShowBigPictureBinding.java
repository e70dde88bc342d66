package cn.obvalia.picture.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout fragment_show_big_picture (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). Only the module's mapper creates it; no built code reads its views, so it
 * holds none.
 */
public abstract class FragmentShowBigPictureBinding extends ViewDataBinding {
  protected FragmentShowBigPictureBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
