package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout moments_activity_moments, which the module's mapper names and no screen reads (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsActivityMomentsBinding extends ViewDataBinding {
  protected MomentsActivityMomentsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
