package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the student profile screen's layout (CustomerProfileActivity reads none of its views; its fragment goes in R.id.container) (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsActivityCustomerProfileBinding extends ViewDataBinding {
  protected MomentsActivityCustomerProfileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
