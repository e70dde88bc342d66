/*
 * Abstract holder for the global appointment card's views. A subclass passes every view into the
 * protected constructor, which copies them into public final fields that callers read directly. It
 * owns no bindable variables. The local field count it forwards tells the base class how many
 * observable fields to track.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ViewAppointmentBigCardGlobalBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clUnAppointment;

    @NonNull
    public final android.widget.LinearLayout flAvatarContainer;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout frameCourseWareContainer;

    @NonNull
    public final android.widget.ImageView imgAvatar;

    /**
     * A CornerImageView from the shared UI widgets rather than a plain ImageView; the subclass
     * cast must use this type.
     */
    @NonNull
    public final com.obvalia.talk.baseui.widgets.CornerImageView imgCourseWare;

    @NonNull
    public final android.widget.ImageView ivCourseBorder;

    @NonNull
    public final android.widget.ImageView ivLookAll;

    @NonNull
    public final android.widget.LinearLayout llEnter;

    @NonNull
    public final android.widget.RelativeLayout relativeLastCourse;

    @NonNull
    public final android.widget.LinearLayout rlCardContainer;

    @NonNull
    public final android.widget.TextView textAppointmentTime;

    @NonNull
    public final android.widget.TextView textAppointmentTimeTitle;

    /**
     * Typed as ImageView, so callers get image methods rather than text methods on it.
     */
    @NonNull
    public final android.widget.ImageView textCancelAppointment;

    @NonNull
    public final android.widget.TextView textEnter;

    @NonNull
    public final android.widget.TextView textPreview;

    @NonNull
    public final android.widget.TextView tvAppointment;

    @NonNull
    public final android.widget.TextView tvCourseTitle;

    @NonNull
    public final android.widget.TextView tvTeacherName;

    @NonNull
    public final android.widget.TextView tvUnitTitle;

    /**
     * Held as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final android.view.View viewDivider;

    /**
     * Parameters are in alphabetical order and arrive by position, so a subclass must follow this
     * order exactly; swapping two views of the same type still compiles but wires the wrong view.
     */
    protected ViewAppointmentBigCardGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clUnAppointment
        , android.widget.LinearLayout flAvatarContainer
        , androidx.constraintlayout.widget.ConstraintLayout frameCourseWareContainer
        , android.widget.ImageView imgAvatar
        , com.obvalia.talk.baseui.widgets.CornerImageView imgCourseWare
        , android.widget.ImageView ivCourseBorder
        , android.widget.ImageView ivLookAll
        , android.widget.ImageView ivUnAppointment
        , android.widget.LinearLayout llButtons
        , android.widget.LinearLayout llEnter
        , android.widget.RelativeLayout relativeLastCourse
        , android.widget.LinearLayout rlCardContainer
        , android.widget.TextView textAppointmentTime
        , android.widget.TextView textAppointmentTimeTitle
        , android.widget.ImageView textCancelAppointment
        , android.widget.TextView textEnter
        , android.widget.TextView textPreview
        , android.widget.TextView tvAppointment
        , android.widget.TextView tvCourseTitle
        , android.widget.TextView tvTeacherName
        , android.widget.TextView tvUnAppointment
        , android.widget.TextView tvUnitTitle
        , android.view.View viewDivider
    ) {
        // The subclass passes 0 here, so the base tracks no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.clUnAppointment = clUnAppointment;
        this.flAvatarContainer = flAvatarContainer;
        this.frameCourseWareContainer = frameCourseWareContainer;
        this.imgAvatar = imgAvatar;
        this.imgCourseWare = imgCourseWare;
        this.ivCourseBorder = ivCourseBorder;
        this.ivLookAll = ivLookAll;
        this.llEnter = llEnter;
        this.relativeLastCourse = relativeLastCourse;
        this.rlCardContainer = rlCardContainer;
        this.textAppointmentTime = textAppointmentTime;
        this.textAppointmentTimeTitle = textAppointmentTimeTitle;
        this.textCancelAppointment = textCancelAppointment;
        this.textEnter = textEnter;
        this.textPreview = textPreview;
        this.tvAppointment = tvAppointment;
        this.tvCourseTitle = tvCourseTitle;
        this.tvTeacherName = tvTeacherName;
        this.tvUnitTitle = tvUnitTitle;
        this.viewDivider = viewDivider;
    }

}
