/*
 * Declares a tab banner item's views (icon, container and title text) and its bindable
 * ItemClickPresenter and Poster. The constructor stores the views once in the order icon,
 * container, title, and any subclass must pass its located views in that order.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public abstract class JuniorHomeItemTabBannerGlobalBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    @Bindable
    protected ItemClickPresenter mPresenter;

    @Bindable
    protected Poster mPoster;

    protected JuniorHomeItemTabBannerGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView icon, LinearLayout container, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.container = container;
        this.titleText = titleText;
    }
}
