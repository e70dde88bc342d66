/*
 * Holds final, non-null references to six views of a layout: an icon ImageView, the navigation
 * bar, the root RelativeLayout, and title, subtitle and status TextViews. A subclass constructor
 * passes them by position after giving the base ViewDataBinding the binding component, root and
 * local field count. The three TextViews must therefore arrive in title, subtitle, status order,
 * or they swap silently.
 */
package com.obvalia.pay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityTransferDetailBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final NavigationBarNew navigationBar;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView statusText;

    protected ActivityTransferDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView iconImage
    , NavigationBarNew navigationBar
    , RelativeLayout rootLayout
    , TextView titleText
    , TextView subtitleText
    , TextView statusText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.navigationBar = navigationBar;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
    }

}
