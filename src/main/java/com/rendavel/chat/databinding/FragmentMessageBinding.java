package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code fragment_message}, with the views that the message list (message/message/MessageFragment) reads.
 */
public abstract class FragmentMessageBinding extends ViewDataBinding {

    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView2 refreshRecyclerView;

    protected FragmentMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            com.obvalia.talk.baseui.widgets.NavigationBarNew navBar,
            cn.cydevex.ui.widget.queryview.QueryListView2 refreshRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navBar = navBar;
        this.refreshRecyclerView = refreshRecyclerView;
    }
}
