package com.obvalia.settings.databinding;

import android.view.View;

/**
 * The binding of layout activity_setting (written: the data-binding compiler makes it, and the tree lacks it):
 * the settings screen (SettingActivity): a frame that holds the settings fragment.
 */
public abstract class ActivitySettingBinding extends androidx.databinding.ViewDataBinding {

    protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
