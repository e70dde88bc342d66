/*
 * Abstract binding that stores the sixteen views of its layout as final fields. Each field is set
 * once by the constructor from a value a subclass passes in already cast. The views are typed by
 * their widget class, so callers reach ImageView, TextView, RecyclerView, ConstraintLayout and
 * LottieAnimationView methods without a cast. tabAppointment, tabRecord and viewNotch are typed as
 * plain Views. The binding component, root view and local field count go on to ViewDataBinding
 * unchanged.
 */
package com.obvalia.intensive_reading.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code intensive_reading_activity_interactive_picture_book_homepage_new}, with the views that the module's code reads.
 */
public abstract class IntensiveReadingActivityInteractivePictureBookHomepageNewBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imgTab;
    @NonNull
    public final android.view.View tabAppointment;
    @NonNull
    public final android.view.View tabRecord;
    @NonNull
    public final android.widget.ImageView imgBack;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutAppointment;
    /**
     * rvAppointment, rvLevel, rvUnit and rvRecord are RecyclerViews, and each needs an adapter and
     * a layout manager before it shows any items.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvAppointment;
    @NonNull
    public final android.widget.ImageView btnLearnProgress;
    @NonNull
    public final android.widget.ImageView btnReadStrategy;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutRecord;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvLevel;
    @NonNull
    public final android.widget.TextView tvLevelTip;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvUnit;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvRecord;
    @NonNull
    public final android.widget.TextView emptyView;
    /**
     * LottieAnimationView extends ImageView, so this one view can take either an animation or a
     * plain image.
     */
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView imgAdvert;
    @NonNull
    public final android.view.View viewNotch;

    /**
     * The arguments follow the field order exactly. Many of the sixteen views share a type, so a
     * swapped pair of same-typed arguments would still compile; the order therefore has to be kept
     * by hand.
     */
    protected IntensiveReadingActivityInteractivePictureBookHomepageNewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgTab, android.view.View tabAppointment, android.view.View tabRecord, android.widget.ImageView imgBack, androidx.constraintlayout.widget.ConstraintLayout layoutAppointment, androidx.recyclerview.widget.RecyclerView rvAppointment, android.widget.ImageView btnLearnProgress, android.widget.ImageView btnReadStrategy, androidx.constraintlayout.widget.ConstraintLayout layoutRecord, androidx.recyclerview.widget.RecyclerView rvLevel, android.widget.TextView tvLevelTip, androidx.recyclerview.widget.RecyclerView rvUnit, androidx.recyclerview.widget.RecyclerView rvRecord, android.widget.TextView emptyView, com.airbnb.lottie.LottieAnimationView imgAdvert, android.view.View viewNotch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgTab = imgTab;
        this.tabAppointment = tabAppointment;
        this.tabRecord = tabRecord;
        this.imgBack = imgBack;
        this.layoutAppointment = layoutAppointment;
        this.rvAppointment = rvAppointment;
        this.btnLearnProgress = btnLearnProgress;
        this.btnReadStrategy = btnReadStrategy;
        this.layoutRecord = layoutRecord;
        this.rvLevel = rvLevel;
        this.tvLevelTip = tvLevelTip;
        this.rvUnit = rvUnit;
        this.rvRecord = rvRecord;
        this.emptyView = emptyView;
        this.imgAdvert = imgAdvert;
        this.viewNotch = viewNotch;
    }
}
