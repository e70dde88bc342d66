/*
 * Holds a navigation bar and three text views for one layout. The fields are final, so a concrete
 * subclass must pass every view through this constructor, which assigns each one by name.
 */
package com.obvalia.settings.databinding;

import android.view.View;

public abstract class LayoutSettingPermissionServiceBinding extends androidx.databinding.ViewDataBinding {
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    public final android.widget.TextView textFirst;
    public final android.widget.TextView textSecond;
    public final android.widget.TextView textThird;
    protected LayoutSettingPermissionServiceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar
        , android.widget.TextView textFirst
        , android.widget.TextView textSecond
        , android.widget.TextView textThird
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
    }
}
