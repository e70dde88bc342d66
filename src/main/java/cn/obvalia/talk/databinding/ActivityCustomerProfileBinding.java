/*
 * Holds the profile views that other code reaches through the binding: app bar, toolbar, the two
 * navigation bars, avatar, role badge, counter texts, moment guide, and the view pager with its
 * indicator. The constructor receives every mapped view of the layout but keeps only these. As a
 * result, the collapsing toolbar, content view, nickname and grouping containers cannot be reached
 * through this type. A subclass calls the constructor after mapping the inflated views.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public abstract class ActivityCustomerProfileBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageView imvRole;
    @NonNull
    public final ImageView ivAddPoster;
    /**
     * ivMessage is a TextView, so it cannot be used as an ImageView despite its prefix.
     */
    @NonNull
    public final TextView ivMessage;
    @NonNull
    public final NavigationBarNew navBar;
    @NonNull
    public final NavigationBarNew navBarBlack;
    @NonNull
    public final ImageView pvAvatar;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final Toolbar toolBar;
    @NonNull
    public final TextView tvClassmateMoments;
    @NonNull
    public final TextView tvDailyCheckIn;
    @NonNull
    public final TextView tvFollow;
    @NonNull
    public final TextView tvFollowers;
    @NonNull
    public final TextView tvPhotoCount;
    @NonNull
    public final TextView tvPractice;
    @NonNull
    public final TextView tvRole;
    @NonNull
    public final RelativeLayout vgMomentGuide;
    @NonNull
    public final LinearLayout vgRole;
    @NonNull
    public final ViewPagerFixed viewPager;
    @NonNull
    public final ViewPagerIndicator viewPagerIndicator;

    /**
     * Takes 33 views in alphabetical order of their names. Thirteen of them, such as contentView,
     * imvBlur, toolbarLayout and tvNickname, are dropped after this call, while the other 20 are
     * stored in final fields.
     */
    protected ActivityCustomerProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             AppBarLayout appBar, CoordinatorLayout contentView,
                                             ImageView imvBlur, ImageView imvFollowGuideMoment, ImageView imvRole, ImageView ivAddPoster,
                                             TextView ivMessage, NavigationBarNew navBar,
                                             NavigationBarNew navBarBlack, ImageView pvAvatar, RelativeLayout rootLayout,
                                             Toolbar toolBar, CollapsingToolbarLayout toolbarLayout, TextView tvClassmateMoments,
                                             TextView tvDailyCheckIn, TextView tvDailyCheckInPrompt, TextView tvFollow,
                                             TextView tvFollowers, TextView tvNickname, TextView tvPhotoCount, TextView tvPractice,
                                             TextView tvRole, LinearLayout vgAvatar, FrameLayout vgAvatarIcon, LinearLayout vgClockIn1,
                                             LinearLayout vgFollowers, RelativeLayout vgMomentGuide, LinearLayout vgPractice,
                                             LinearLayout vgRole, LinearLayout vgServiceInfo, LinearLayout vgStateNickname,
                                             ViewPagerFixed viewPager, ViewPagerIndicator viewPagerIndicator) {
        // _localFieldCount tells the base how many observable fields to track. The subclass passes
        // 0.
        super(_bindingComponent, _root, _localFieldCount);
        // To expose another mapped view, it needs a field and an assignment here as well as its
        // constructor parameter.
        this.appBar = appBar;
        this.imvRole = imvRole;
        this.ivAddPoster = ivAddPoster;
        this.ivMessage = ivMessage;
        this.navBar = navBar;
        this.navBarBlack = navBarBlack;
        this.pvAvatar = pvAvatar;
        this.rootLayout = rootLayout;
        this.toolBar = toolBar;
        this.tvClassmateMoments = tvClassmateMoments;
        this.tvDailyCheckIn = tvDailyCheckIn;
        this.tvFollow = tvFollow;
        this.tvFollowers = tvFollowers;
        this.tvPhotoCount = tvPhotoCount;
        this.tvPractice = tvPractice;
        this.tvRole = tvRole;
        this.vgMomentGuide = vgMomentGuide;
        this.vgRole = vgRole;
        this.viewPager = viewPager;
        this.viewPagerIndicator = viewPagerIndicator;
    }
}
