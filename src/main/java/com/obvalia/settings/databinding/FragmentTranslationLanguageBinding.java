/*
 * Holds typed references to a list view, a navigation bar and a root layout for one layout,
 * leaving variables and binding passes to a concrete subclass.
 */
package com.obvalia.settings.databinding;

import android.view.View;

public abstract class FragmentTranslationLanguageBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.ListView listView;
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    public final android.widget.RelativeLayout rootLayout;
    /**
     * The subclass constructor supplies each view once, and the fields are final, so the
     * references stay fixed for the binding's life.
     */
    protected FragmentTranslationLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ListView listView
        , com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar
        , android.widget.RelativeLayout rootLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.navigationBar = navigationBar;
        this.rootLayout = rootLayout;
    }
}
