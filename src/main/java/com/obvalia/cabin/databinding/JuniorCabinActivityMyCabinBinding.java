/*
 * Data-binding base class for the cabin page layout: it keeps typed references to the layout's
 * views, so the activity reads them as fields instead of looking them up by id. Subclasses call
 * the constructor with the root view and every bound view in a fixed order. The constructor passes
 * the binding component, root and local field count to ViewDataBinding and stores eleven views as
 * public final fields. The content, guideline, landPanel, title and label parameters are accepted
 * but not kept.
 */
package com.obvalia.cabin.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.cabin.CabinGoodsContainer;
import com.obvalia.cabin.widgets.SprayView;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

/**
 * The cabin page's binding (layout junior_cabin_activity_my_cabin), in no file: written from its three Impls'
 * constructor calls (the views in their order, by type) and the fields MyCabinActivity reads; a view of a type
 * read under one name only is given that name.
 */
public abstract class JuniorCabinActivityMyCabinBinding extends ViewDataBinding {
    /**
     * Marked non-null, so readers use these fields without checks; a subclass that passed null
     * would break that.
     */
    @NonNull
    public final CabinGoodsContainer cabinLiveView;
    @NonNull
    public final View newGiftNotice;
    @NonNull
    public final ImageView backView;
    @NonNull
    public final ImageView navBarRightView;
    @NonNull
    public final View cabinRoot;
    @NonNull
    public final SprayView cabinSaveView;
    @NonNull
    public final ViewPagerIndicator indicatorView;
    @NonNull
    public final TextView cabinCountView;
    @NonNull
    public final TextView shareViewText;
    @NonNull
    public final LinearLayout cabinShareLayout;
    @NonNull
    public final ViewPagerFixed titleViewPager;

    /**
     * Views are matched by position alone. Four TextViews (cabinCountView, title, shareViewText,
     * label) and two ImageViews sit side by side, so a swapped argument still compiles and binds
     * the wrong view.
     */
    protected JuniorCabinActivityMyCabinBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            CabinGoodsContainer cabinLiveView, ConstraintLayout content, Guideline guideline, View newGiftNotice,
            ImageView backView, ImageView navBarRightView, LinearLayout landPanel, View cabinRoot, SprayView cabinSaveView,
            ViewPagerIndicator indicatorView, TextView cabinCountView, TextView title, TextView shareViewText,
            TextView label, LinearLayout cabinShareLayout, ViewPagerFixed titleViewPager) {
        // localFieldCount tells ViewDataBinding how many observable fields this binding tracks.
        super(bindingComponent, root, localFieldCount);
        this.cabinLiveView = cabinLiveView;
        this.newGiftNotice = newGiftNotice;
        this.backView = backView;
        this.navBarRightView = navBarRightView;
        this.cabinRoot = cabinRoot;
        this.cabinSaveView = cabinSaveView;
        this.indicatorView = indicatorView;
        this.cabinCountView = cabinCountView;
        this.shareViewText = shareViewText;
        this.cabinShareLayout = cabinShareLayout;
        this.titleViewPager = titleViewPager;
    }
}
