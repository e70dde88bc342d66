package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

/**
 * The recommended-teacher item (view_item_junior_homepage_recommend_teacher), which the module's
 * binding mapper names: written from JuniorHomepageRecTeacherAdapter, which reads the avatar, the
 * name and the profile's title, and binds the profile (BR.c) and the click presenter (BR.d).
 */
public abstract class ViewItemJuniorHomepageRecommendTeacherBinding extends androidx.databinding.ViewDataBinding {
    @NonNull public final com.obvalia.talk.baseui.widgets.CornerImageView cornerImage;
    @NonNull public final android.widget.TextView titleText;
    @NonNull public final android.widget.TextView profileTitleText;
    @Bindable protected com.rendavel.profile.domain.ServicerProfile mProfile;
    @Bindable protected com.obvalia.talk.baseui.databinding.ItemClickPresenter mPresenter;

    protected ViewItemJuniorHomepageRecommendTeacherBinding(Object _bindingComponent, View _root,
            int _localFieldCount, com.obvalia.talk.baseui.widgets.CornerImageView cornerImage,
            android.widget.TextView titleText, android.widget.TextView profileTitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cornerImage = cornerImage;
        this.titleText = titleText;
        this.profileTitleText = profileTitleText;
    }
}
