/*
 * Holds the three views of the official schedule table screen as public final fields, so callers
 * reach them directly after inflation; the Impl subclass locates each view and passes it into the
 * protected constructor.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityOfficialScheduleTableBinding extends ViewDataBinding {

    public final ListView listView;

    public final NavigationBarNew navigationBar;

    public final RelativeLayout container;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged; the Impl passes 0.
     */
    protected ActivityOfficialScheduleTableBinding(Object _bindingComponent, View _root,
                                                   int _localFieldCount, ListView listView, NavigationBarNew navigationBar, RelativeLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.navigationBar = navigationBar;
        this.container = container;
    }
}
