/*
 * Abstract holder for a recommended-teacher item: three views fixed by the constructor, plus a
 * presenter and a servicer profile in @Bindable fields that the subclass's setters assign.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

public abstract class ViewItemJuniorHomepageRecommendTeacherBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.CornerImageView avatar;
    @NonNull
    public final android.widget.TextView descText;
    @Bindable
    protected com.obvalia.talk.baseui.databinding.ItemClickPresenter mPresenter;
    @NonNull
    public final android.widget.TextView titleText;
    @Bindable
    protected com.obvalia.talk.profile.profile.ServicerProfile mProfile;

    protected ViewItemJuniorHomepageRecommendTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.CornerImageView avatar
        , android.widget.TextView descText
        , android.widget.TextView titleText
    ) {
        // Views arrive in the order avatar, descText, titleText, which subclasses must follow.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.descText = descText;
        this.titleText = titleText;
    }
}
