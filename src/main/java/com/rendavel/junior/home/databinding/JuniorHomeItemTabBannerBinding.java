/*
 * Declares the three views of one tab banner item and the two bindable values that fill it: a
 * Poster supplying icon and title, and an ItemClickPresenter told about clicks.
 * JuniorHomeItemTabBannerBindingImpl locates the views and performs the binding.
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

public abstract class JuniorHomeItemTabBannerBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    /**
     * Read when a click happens rather than at bind time, so replacing it needs no view update.
     */
    @Bindable
    protected ItemClickPresenter mPresenter;

    @Bindable
    protected Poster mPoster;

    protected JuniorHomeItemTabBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView icon, LinearLayout container, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.container = container;
        this.titleText = titleText;
    }
}
