package cn.obvalia.common.advertise.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Written (part talkC): the binding base of the layout finish_class_progress_view, which the module's mapper names.
 * No file looks up or binds a view of it, so it holds just the root.
 */
public abstract class FinishClassProgressViewBinding extends ViewDataBinding {
  protected FinishClassProgressViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
