/*
 * Holds the fourteen views of the remark layout as public final fields, so the screen reads them
 * straight off the binding instead of looking each one up; ActivityAdviceBindingImpl builds it and
 * hands each view to the constructor below in slot order 1 to 14.
 */
package com.rendavel.rating.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NoShadowButton;
import com.rendavel.rating.teacher.widgets.RatingStarView;

/**
 * The teacher's remark screen (AdviceActivity): the order's payment and student, the remark, the star
 * widget and the follow box; no variables.
 */
public abstract class ActivityAdviceBinding extends ViewDataBinding {
    @NonNull
    public final NoShadowButton a;

    @NonNull
    public final CheckBox b;

    @NonNull
    public final View c;

    @NonNull
    public final EditText d;

    @NonNull
    public final TextView e;

    @NonNull
    public final ImageView g;

    @NonNull
    public final TextView i;

    @NonNull
    public final TextView j;

    @NonNull
    public final TextView k;

    @NonNull
    public final TextView m;

    @NonNull
    public final TextView n;

    @NonNull
    public final TextView o;

    @NonNull
    public final RatingStarView p;

    @NonNull
    public final RelativeLayout r;

    /**
     * Takes the views in the same order as their slots in the subclass's id table, so reordering
     * one side alone would hand a view to the wrong field or fail its cast. The local field count
     * passes through unchanged to ViewDataBinding, and the subclass passes 0.
     */
    protected ActivityAdviceBinding(Object _bindingComponent, View _root, int _localFieldCount, NoShadowButton a, CheckBox b, View c, EditText d, TextView e, ImageView g, TextView i, TextView j, TextView k, TextView m, TextView n, TextView o, RatingStarView p, RelativeLayout r) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.g = g;
        this.i = i;
        this.j = j;
        this.k = k;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.r = r;
    }
}
