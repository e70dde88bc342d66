package com.obvalia.junior.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The account-info activity layout's binding; no code reads a view of it.
 */
public abstract class JuniorSettingsActivityAccountInfoBinding extends ViewDataBinding {

    protected JuniorSettingsActivityAccountInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
