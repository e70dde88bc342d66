package cn.obvalia.common.advertise.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Written (part talkC): the binding base of the layout finish_class_progress_view_web, which the module's mapper names.
 * No file looks up or binds a view of it, so it holds just the root.
 */
public abstract class FinishClassProgressViewWebBinding extends ViewDataBinding {
  protected FinishClassProgressViewWebBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
