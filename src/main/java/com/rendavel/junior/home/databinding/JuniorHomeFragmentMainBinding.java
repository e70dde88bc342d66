/*
 * Declares the views and bindable data of the home screen's main layout. There is one final
 * reference per exposed view, three bindable LiveData slots and abstract setters for them.
 * JuniorHomeFragmentMainBindingImpl finds the views, passes them into the constructor by position,
 * and implements the setters. Each LiveData is observed, and its current value is pushed into a
 * few of these views during executeBindings. Callers reach views through the public fields and
 * supply data only through the three setters.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.list.GridViewInScrollView;

import com.rendavel.junior.model.AppointmentAndCourseData;
import com.rendavel.junior.model.HomepageThirdGroupData;
import com.rendavel.junior.view.AppointmentCardBigView;
import com.rendavel.junior.view.HomepageCourseView;
import com.rendavel.junior.view.HomepageThirdGroupView;
import com.rendavel.junior.view.HomepageTopCard;
import com.rendavel.junior.view.HomepageTrialCard;
import com.rendavel.junior.view.HomepagerRecTeacherView;
import com.rendavel.junior.view.InteractivePictureBookCardView;
import com.rendavel.junior.view.NavigationBarHomepage;
import com.rendavel.junior.view.RefundView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.talk.baseui.widgets.AnimationView;
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;
import com.obvalia.talk.baseui.widgets.ObservableScrollView;

import java.util.ArrayList;

/**
 * Abstract so that view lookup and update logic live in the subclass. Every field is final and
 * assigned once in the constructor.
 */
public abstract class JuniorHomeFragmentMainBinding extends ViewDataBinding {

    /**
     * Most views here are only located by id and are never written by the subclass's bindings;
     * only the eight views noted below receive data, visibility or margin from the LiveData
     * inputs.
     */
    @NonNull
    public final AppointmentCardBigView appointmentCard;

    @NonNull
    public final AnimationView avHomeLoading;

    @NonNull
    public final ShadowedBannerView banner;

    /**
     * On each rebind this receives the list held by mSecondGroupData, or null when that LiveData
     * or its value is null.
     */
    @NonNull
    public final HomepageThirdGroupView thirdGroupFirst;

    @NonNull
    public final ConstraintLayout makeupAmountLayout;

    @NonNull
    public final NavigationBarHomepage navBar;

    @NonNull
    public final RefundView refundView;

    @NonNull
    public final LinearLayout leftAdvertiseLayout;

    @NonNull
    public final LinearLayout rightAdvertiseLayout;

    @NonNull
    public final FrameLayout lazyLoadingLayout;

    @NonNull
    public final FrameLayout lessonIntroduceLayout;

    @NonNull
    public final View goBackupDivider;

    @NonNull
    public final View guideLine;

    @NonNull
    public final GridViewInScrollView lockedGrid;

    /**
     * Receives the whole current AppointmentAndCourseData value, or null when the LiveData or its
     * value is null.
     */
    @NonNull
    public final HomepageCourseView courseView;

    @NonNull
    public final HomepagerRecTeacherView recTeacherView;

    @NonNull
    public final HomepageTrialCard trialCard;

    @NonNull
    public final View freeTrialGuideImage;

    @NonNull
    public final InteractivePictureBookCardView pictureBookCard;

    @NonNull
    public final CommonAdFloatingButton connectServiceButton;

    @NonNull
    public final ImageView leftAdvertiseImage;

    @NonNull
    public final ImageView makeupAmountImage;

    @NonNull
    public final ImageView rightAdvertiseImage;

    @NonNull
    public final LinearLayout linearAdvertiseLayout;

    /**
     * Visible only when the second group list holds at least three items. A null list or one with
     * two items hides it.
     */
    @NonNull
    public final LinearLayout topCardsLayout;

    @NonNull
    public final LinearLayout lockedLayout;

    @NonNull
    public final LinearLayout payfishIntroLayout;

    /**
     * Visible only when the first group list holds at least three items. A null list hides it.
     */
    @NonNull
    public final LinearLayout groupLayout;

    @NonNull
    public final LinearLayout topCardsContainer;

    /**
     * Visible when the appointment-course value has a non-null appointment, or has none but
     * reports a course. Otherwise it is hidden, including when the value is null.
     */
    @NonNull
    public final LinearLayout bottomSectionLayout;

    @NonNull
    public final ObservableScrollView scrollView;

    /**
     * On each rebind this receives the list held by mFirstGroupData, or null when that LiveData or
     * its value is null.
     */
    @NonNull
    public final HomepageThirdGroupView secondThirdGroupView;

    @NonNull
    public final RecyclerView tabBannerList;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * Root of the layout. The subclass takes it from bindings slot 0.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Its top margin is set to 0 when the course section is shown and to 20 when it is hidden.
     */
    @NonNull
    public final FrameLayout lessonIntroFrame;

    @NonNull
    public final HomepageTopCard topCard;

    @NonNull
    public final TextView govBackupText;

    @NonNull
    public final TextView govBackupText2;

    @NonNull
    public final TextView icpText;

    @NonNull
    public final TextView leftAdvertiseText;

    @NonNull
    public final TextView lockTitleText;

    @NonNull
    public final TextView rendaVelIntroText;

    @NonNull
    public final TextView rightAdvertiseText;

    /**
     * Observed in slot 0. A new value raises dirty bit 0x1, which rebinds groupLayout and
     * secondThirdGroupView.
     */
    @Bindable
    protected LiveData<ArrayList<HomepageThirdGroupData>> mFirstGroupData;

    /**
     * Observed in slot 1. A new value raises dirty bit 0x2, which rebinds thirdGroupFirst and
     * topCardsLayout.
     */
    @Bindable
    protected LiveData<ArrayList<HomepageThirdGroupData>> mSecondGroupData;

    /**
     * Observed in slot 2. A new value raises dirty bit 0x4, which rebinds courseView,
     * bottomSectionLayout and lessonIntroFrame.
     */
    @Bindable
    protected LiveData<AppointmentAndCourseData> mAppointmentCourseData;

    /**
     * Views are matched to parameters purely by position, and many share a type. Reordering
     * parameters without reordering the subclass's argument list would therefore store the wrong
     * views while still compiling. _localFieldCount is the number of observable slots the base
     * binding tracks; the subclass passes 3, one per LiveData.
     */
    protected JuniorHomeFragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppointmentCardBigView appointmentCard, AnimationView avHomeLoading, ShadowedBannerView banner,
        HomepageThirdGroupView thirdGroupFirst, ConstraintLayout makeupAmountLayout, NavigationBarHomepage navBar,
        RefundView refundView, LinearLayout leftAdvertiseLayout, LinearLayout rightAdvertiseLayout,
        FrameLayout lazyLoadingLayout, FrameLayout lessonIntroduceLayout, FrameLayout rendaVelIntroFrame,
        View goBackupDivider, View guideLine, GridViewInScrollView lockedGrid, HomepageCourseView courseView,
        HomepagerRecTeacherView recTeacherView, HomepageTrialCard trialCard, View freeTrialGuideImage,
        InteractivePictureBookCardView pictureBookCard, CommonAdFloatingButton connectServiceButton,
        ImageView leftAdvertiseImage, ImageView makeupAmountImage, ImageView rightAdvertiseImage,
        LinearLayout linearAdvertiseLayout, LinearLayout topCardsLayout, LinearLayout lockedLayout,
        LinearLayout payfishIntroLayout, LinearLayout groupLayout, LinearLayout topCardsContainer,
        LinearLayout bottomSectionLayout, ObservableScrollView scrollView, HomepageThirdGroupView secondThirdGroupView,
        RecyclerView tabBannerList, SmartRefreshLayout refreshLayout, RelativeLayout rootLayout,
        FrameLayout lessonIntroFrame, HomepageTopCard topCard, TextView govBackupText, TextView govBackupText2,
        TextView icpText, TextView leftAdvertiseText, TextView lessonIntroduceText, TextView lockTitleText,
        TextView rendaVelIntroText, TextView rightAdvertiseText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appointmentCard = appointmentCard;
        this.avHomeLoading = avHomeLoading;
        this.banner = banner;
        this.thirdGroupFirst = thirdGroupFirst;
        this.makeupAmountLayout = makeupAmountLayout;
        this.navBar = navBar;
        this.refundView = refundView;
        this.leftAdvertiseLayout = leftAdvertiseLayout;
        this.rightAdvertiseLayout = rightAdvertiseLayout;
        this.lazyLoadingLayout = lazyLoadingLayout;
        this.lessonIntroduceLayout = lessonIntroduceLayout;
        this.goBackupDivider = goBackupDivider;
        this.guideLine = guideLine;
        this.lockedGrid = lockedGrid;
        this.courseView = courseView;
        this.recTeacherView = recTeacherView;
        this.trialCard = trialCard;
        this.freeTrialGuideImage = freeTrialGuideImage;
        this.pictureBookCard = pictureBookCard;
        this.connectServiceButton = connectServiceButton;
        this.leftAdvertiseImage = leftAdvertiseImage;
        this.makeupAmountImage = makeupAmountImage;
        this.rightAdvertiseImage = rightAdvertiseImage;
        this.linearAdvertiseLayout = linearAdvertiseLayout;
        this.topCardsLayout = topCardsLayout;
        this.lockedLayout = lockedLayout;
        this.payfishIntroLayout = payfishIntroLayout;
        this.groupLayout = groupLayout;
        this.topCardsContainer = topCardsContainer;
        this.bottomSectionLayout = bottomSectionLayout;
        this.scrollView = scrollView;
        this.secondThirdGroupView = secondThirdGroupView;
        this.tabBannerList = tabBannerList;
        this.refreshLayout = refreshLayout;
        this.rootLayout = rootLayout;
        this.lessonIntroFrame = lessonIntroFrame;
        this.topCard = topCard;
        this.govBackupText = govBackupText;
        this.govBackupText2 = govBackupText2;
        this.icpText = icpText;
        this.leftAdvertiseText = leftAdvertiseText;
        this.lockTitleText = lockTitleText;
        this.rendaVelIntroText = rendaVelIntroText;
        this.rightAdvertiseText = rightAdvertiseText;
    }

    /**
     * Null stops observation of the previous LiveData. The next rebind then hides groupLayout and
     * hands null to secondThirdGroupView.
     */
    public abstract void setFirstGroupData(@Nullable LiveData<ArrayList<HomepageThirdGroupData>> firstGroupData);

    /**
     * Null stops observation of the previous LiveData. The next rebind then hides topCardsLayout
     * and hands null to thirdGroupFirst.
     */
    public abstract void setSecondGroupData(
            @Nullable LiveData<ArrayList<HomepageThirdGroupData>> secondGroupData);

    /**
     * Null stops observation of the previous LiveData. The next rebind then passes null to
     * courseView, hides bottomSectionLayout and sets lessonIntroFrame's top margin to 20.
     */
    public abstract void setAppointmentCourseData(
            @Nullable LiveData<AppointmentAndCourseData> appointmentCourseData);
}
