/*
 * Abstract holder that exposes the all-moments header's image, text and plain View as final public
 * fields, set once by the subclass constructor; it declares no binding variables of its own.
 */
package cn.obvalia.moments.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MomentsViewHeaderAllMomentsBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final TextView textView;

  public final View view;

  protected MomentsViewHeaderAllMomentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, TextView textView, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.textView = textView;
    this.view = view;
  }
}
