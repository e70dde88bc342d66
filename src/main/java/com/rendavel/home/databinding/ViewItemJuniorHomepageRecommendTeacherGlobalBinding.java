package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

/**
 * The recommended-teacher item of the global style (view_item_junior_homepage_recommend_teacher_global):
 * written from its Impl (the views it hands on, the variables it keeps) and
 * JuniorHomepageRecTeacherAdapter (the names it reads).
 */
public abstract class ViewItemJuniorHomepageRecommendTeacherGlobalBinding extends androidx.databinding.ViewDataBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.obvalia.talk.baseui.widgets.CornerImageView cornerImage;
    @NonNull public final android.widget.TextView titleText;
    @Bindable protected com.obvalia.talk.baseui.databinding.ItemClickPresenter mItemClickPresenter;
    @Bindable protected com.rendavel.profile.domain.ServicerProfile mServicerProfile;

    protected ViewItemJuniorHomepageRecommendTeacherGlobalBinding(Object _bindingComponent, View _root,
            int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout rootLayout,
            com.obvalia.talk.baseui.widgets.CornerImageView cornerImage, android.widget.TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.cornerImage = cornerImage;
        this.titleText = titleText;
    }
}
