package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout view_item_translation_language (written: the data-binding compiler makes it, and the tree lacks it):
 * nothing in the tree reads its views, so it holds the root only.
 */
public abstract class ViewItemTranslationLanguageBinding extends ViewDataBinding {
  protected ViewItemTranslationLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
