package com.obvalia.settings.databinding;

import android.view.View;

/**
 * The binding of layout activity_translation_language (written: the data-binding compiler makes it, and the tree lacks it):
 * the translation-language screen: a frame that holds its fragment.
 */
public abstract class ActivityTranslationLanguageBinding extends androidx.databinding.ViewDataBinding {

    protected ActivityTranslationLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
