/*
 * Holds a navigation bar and five text views for one layout, each set once through the
 * constructor.
 */
package com.obvalia.settings.databinding;

import android.view.View;

public abstract class LayoutSettingPermissionJuniorBinding extends androidx.databinding.ViewDataBinding {
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    public final android.widget.TextView textFirst;
    public final android.widget.TextView textFifth;
    public final android.widget.TextView textFourth;
    public final android.widget.TextView textSecond;
    public final android.widget.TextView textThird;
    /**
     * The parameters arrive in the order first, second, third, fourth, fifth, which differs from
     * the order the fields are declared in. Assignment is by name, so each field still gets its
     * own parameter, and a subclass must pass its views in parameter order.
     */
    protected LayoutSettingPermissionJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar
        , android.widget.TextView textFirst
        , android.widget.TextView textSecond
        , android.widget.TextView textThird
        , android.widget.TextView textFourth
        , android.widget.TextView textFifth
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.textFirst = textFirst;
        this.textFifth = textFifth;
        this.textFourth = textFourth;
        this.textSecond = textSecond;
        this.textThird = textThird;
    }
}
