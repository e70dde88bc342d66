/*
 * Hands the rating form's views to the fragment as final fields, which the constructor sets once
 * and nothing reassigns. The three star rows are tied together only by the suffix 1, 2 or 3 shared
 * across the ratingLayout, ratingBar, starText and labelLayout fields. Nothing here links a bar to
 * its text or labels, so whoever uses the binding must do that pairing.
 */
package com.rendavel.rating.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.FlowLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;
import com.rendavel.rating.teacher.widgets.RatingStarView;

/**
 * The single-class rating form (RatingSingleClassFragment): three star rows with their texts and labels,
 * the comment, the follow box and the submit button; no variables.
 */
public abstract class FragmentRatingSingleClassBinding extends ViewDataBinding {
    @NonNull
    public final NoShadowButton submitButton;

    @NonNull
    public final CheckBox followCheckBox;

    @NonNull
    public final NavigationBarNew navBar;

    @NonNull
    public final EditText commentInput;

    @NonNull
    public final FrameLayout classTipView;

    /**
     * The rows are declared in the order 2, 3, 1, here and in the constructor, so a row's views do
     * not sit next to each other.
     */
    @NonNull
    public final FlowLayout labelLayout2;

    @NonNull
    public final FlowLayout labelLayout3;

    @NonNull
    public final FlowLayout labelLayout1;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView flagImage;

    @NonNull
    public final LinearLayout ratingLayout2;

    @NonNull
    public final LinearLayout ratingLayout3;

    @NonNull
    public final LinearLayout ratingLayout1;

    @NonNull
    public final RatingStarView ratingBar2;

    @NonNull
    public final RatingStarView ratingBar3;

    @NonNull
    public final RatingStarView ratingBar1;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ScrollView scrollView;

    /**
     * The texts follow the same 2, 3, 1 order as the other row groups, with teacherNameText
     * between starText3 and starText1.
     */
    @NonNull
    public final TextView starText2;

    @NonNull
    public final TextView starText3;

    @NonNull
    public final TextView teacherNameText;

    @NonNull
    public final TextView starText1;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments are positional and match the field declarations one for one, including the 2, 3, 1
     * order within each row group. Swapping two arguments of the same type, such as two
     * RatingStarView rows, still compiles and silently mixes up the rows.
     */
    protected FragmentRatingSingleClassBinding(Object _bindingComponent, View _root, int _localFieldCount, NoShadowButton submitButton, CheckBox followCheckBox, NavigationBarNew navBar, EditText commentInput, FrameLayout classTipView, FlowLayout labelLayout2, FlowLayout labelLayout3, FlowLayout labelLayout1, ImageView avatarImage, ImageView flagImage, LinearLayout ratingLayout2, LinearLayout ratingLayout3, LinearLayout ratingLayout1, RatingStarView ratingBar2, RatingStarView ratingBar3, RatingStarView ratingBar1, RelativeLayout rootLayout, ScrollView scrollView, TextView starText2, TextView starText3, TextView teacherNameText, TextView starText1, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.followCheckBox = followCheckBox;
        this.navBar = navBar;
        this.commentInput = commentInput;
        this.classTipView = classTipView;
        this.labelLayout2 = labelLayout2;
        this.labelLayout3 = labelLayout3;
        this.labelLayout1 = labelLayout1;
        this.avatarImage = avatarImage;
        this.flagImage = flagImage;
        this.ratingLayout2 = ratingLayout2;
        this.ratingLayout3 = ratingLayout3;
        this.ratingLayout1 = ratingLayout1;
        this.ratingBar2 = ratingBar2;
        this.ratingBar3 = ratingBar3;
        this.ratingBar1 = ratingBar1;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.starText2 = starText2;
        this.starText3 = starText3;
        this.teacherNameText = teacherNameText;
        this.starText1 = starText1;
        this.titleText = titleText;
    }
}
