package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

/**
 * The recommended-course item (view_item_junior_homepage_rec_course), which the module's binding
 * mapper names: written from JuniorHomepageRecCourseAdapter, which loads the poster into the image,
 * shades the root, and binds the poster (BR.c) and the click presenter (BR.d).
 */
public abstract class ViewItemJuniorHomepageRecCourseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull public final android.view.ViewGroup rootLayout;
    @NonNull public final com.obvalia.talk.baseui.widgets.SmartImageView imageView;
    @Bindable protected com.obvalia.talk.baseservice.service.Poster mPoster;
    @Bindable protected com.obvalia.talk.baseui.databinding.ItemClickPresenter mPresenter;

    protected ViewItemJuniorHomepageRecCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.view.ViewGroup rootLayout, com.obvalia.talk.baseui.widgets.SmartImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }
}
