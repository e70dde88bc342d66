/*
 * Holds the nineteen views of the schedule-table layout as public final fields, filled once
 * through the protected constructor by the subclass that binds the layout. The constructor hands
 * the binding component, root view and local field count to ViewDataBinding, then stores each
 * view. The parameters are positional, so their order must match the order the subclass passes
 * them in. Swapping two views of the same type would still compile and bind the wrong view. There
 * are no binding variables or setters.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

/**
 * The base class of ViewOtherScheduleTableFragmentBindingImpl, which no file held: one field for
 * each id that the Impl maps, named after the id, in the order in which the Impl hands them in.
 */
public abstract class ViewOtherScheduleTableFragmentBinding extends ViewDataBinding {
    @NonNull public final NoShadowButton btnSendAskMessage;
    @NonNull public final NavigationBarNew clNavBar;
    /**
     * A ConstraintLayout Group has no size or children of its own. It only applies its visibility
     * to the views it references, so hiding it hides the banner views together.
     */
    @NonNull public final Group constrainBannerContent;
    @NonNull public final EditText editAskTeacherOpen;
    @NonNull public final ImageView imgAvatar;
    @NonNull public final ImageView imgFlag;
    @NonNull public final ImageView ivBannerClose;
    @NonNull public final ListView listScheduleOpenedDays;
    @NonNull public final LinearLayout llNoScheduleAvailableSingleClass;
    @NonNull public final LinearLayout llTeacherNoOpenTip;
    /**
     * Also a ConstraintLayout Group, so it switches the visibility of the header views it
     * references rather than containing them.
     */
    @NonNull public final Group relativeHead;
    @NonNull public final TextView textChangeTeacher;
    @NonNull public final TextView textNoScheduleAvailable;
    @NonNull public final TextView textRefund;
    @NonNull public final TextView textTeacherName;
    @NonNull public final TextView textTitle;
    @NonNull public final TextView tvBannerContent;
    @NonNull public final View viewDivider;
    @NonNull public final View viewForbidden;

    protected ViewOtherScheduleTableFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            NoShadowButton btnSendAskMessage, NavigationBarNew clNavBar, Group constrainBannerContent,
            EditText editAskTeacherOpen, ImageView imgAvatar, ImageView imgFlag, ImageView ivBannerClose,
            ListView listScheduleOpenedDays, LinearLayout llNoScheduleAvailableSingleClass,
            LinearLayout llTeacherNoOpenTip, Group relativeHead, TextView textChangeTeacher,
            TextView textNoScheduleAvailable, TextView textRefund, TextView textTeacherName, TextView textTitle,
            TextView tvBannerContent, View viewDivider, View viewForbidden) {
        // Java requires super first. ViewDataBinding keeps the root and the count of observed
        // local fields before any view is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSendAskMessage = btnSendAskMessage;
        this.clNavBar = clNavBar;
        this.constrainBannerContent = constrainBannerContent;
        this.editAskTeacherOpen = editAskTeacherOpen;
        this.imgAvatar = imgAvatar;
        this.imgFlag = imgFlag;
        this.ivBannerClose = ivBannerClose;
        this.listScheduleOpenedDays = listScheduleOpenedDays;
        this.llNoScheduleAvailableSingleClass = llNoScheduleAvailableSingleClass;
        this.llTeacherNoOpenTip = llTeacherNoOpenTip;
        this.relativeHead = relativeHead;
        this.textChangeTeacher = textChangeTeacher;
        this.textNoScheduleAvailable = textNoScheduleAvailable;
        this.textRefund = textRefund;
        this.textTeacherName = textTeacherName;
        this.textTitle = textTitle;
        this.tvBannerContent = tvBannerContent;
        this.viewDivider = viewDivider;
        this.viewForbidden = viewForbidden;
    }
}
