package com.obvalia.settings.databinding;

import android.view.View;

/**
 * The binding of layout fragment_change_language (written: the data-binding compiler makes it, and the tree lacks it):
 * the app-language list: its navigation bar and list.
 */
public abstract class FragmentChangeLanguageBinding extends androidx.databinding.ViewDataBinding {
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected FragmentChangeLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar
        , androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.recyclerView = recyclerView;
    }
}
