package com.obvalia.settings.databinding;

import android.view.View;

/**
 * The binding of layout activtiy_change_language (written: the data-binding compiler makes it, and the tree lacks it):
 * the app-language screen: a frame that holds its fragment.
 */
public abstract class ActivtiyChangeLanguageBinding extends androidx.databinding.ViewDataBinding {

    protected ActivtiyChangeLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
