package com.obvalia.settings.databinding;

import android.view.View;

/**
 * The binding of layout activity_universal (written: the data-binding compiler makes it, and the tree
 * lacks it): the two permission lists that UniversalActivity shows one of.
 */
public abstract class ActivityUniversalBinding extends androidx.databinding.ViewDataBinding {
    public final LayoutSettingPermissionJuniorBinding juniorPermissionBinding;
    public final LayoutSettingPermissionServiceBinding servicePermissionBinding;

    protected ActivityUniversalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LayoutSettingPermissionJuniorBinding juniorPermissionBinding
        , LayoutSettingPermissionServiceBinding servicePermissionBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.juniorPermissionBinding = juniorPermissionBinding;
        this.servicePermissionBinding = servicePermissionBinding;
    }
}
