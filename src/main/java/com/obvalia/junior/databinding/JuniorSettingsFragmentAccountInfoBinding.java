/*
 * Declares the 41 views of the account-info fragment as final public fields, all set once by a
 * single constructor from the views a subclass maps; it carries no logic. Sixteen are TextViews
 * and thirteen are plain Views. Eight are layouts: three ConstraintLayout, two FrameLayout and
 * three RelativeLayout. The rest are two ImageViews, a NavigationBarNew and a VoicePlayView.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Holds the account-info fragment's views (the binding its Impl extends); each field is named after its view's id.
 */
public abstract class JuniorSettingsFragmentAccountInfoBinding extends ViewDataBinding {

    /**
     * Declared as plain View, so code reaching it gets only View methods unless it casts.
     */
    @NonNull
    public final View a;

    @NonNull
    public final View b;

    @NonNull
    public final ConstraintLayout j;

    @NonNull
    public final NavigationBarNew k;

    /**
     * Several field names differ only in case and hold different types, such as h here and H
     * below, or v as a FrameLayout and V as a TextView. Java keeps them separate, so one mistyped
     * letter can compile against the wrong view.
     */
    @NonNull
    public final ConstraintLayout h;

    @NonNull
    public final ConstraintLayout i;

    @NonNull
    public final View l;

    @NonNull
    public final View n;

    @NonNull
    public final FrameLayout v;

    @NonNull
    public final FrameLayout w;

    @NonNull
    public final View x;

    @NonNull
    public final View y;

    /**
     * B and D are the only two ImageViews, both typed as ImageView, so image setters need no cast.
     */
    @NonNull
    public final ImageView B;

    @NonNull
    public final ImageView D;

    @NonNull
    public final View F;

    @NonNull
    public final View G;

    @NonNull
    public final View H;

    @NonNull
    public final RelativeLayout J;

    @NonNull
    public final RelativeLayout K;

    @NonNull
    public final View M;

    @NonNull
    public final View N;

    @NonNull
    public final TextView O;

    @NonNull
    public final TextView P;

    @NonNull
    public final TextView Q;

    @NonNull
    public final TextView S;

    @NonNull
    public final TextView T;

    @NonNull
    public final TextView U;

    @NonNull
    public final TextView V;

    @NonNull
    public final TextView W;

    @NonNull
    public final TextView Y;

    @NonNull
    public final TextView Z;

    @NonNull
    public final TextView a0;

    @NonNull
    public final TextView b0;

    @NonNull
    public final TextView c0;

    @NonNull
    public final TextView d0;

    @NonNull
    public final TextView l0;

    @NonNull
    public final TextView n0;

    /**
     * u0 is the third RelativeLayout, after J and K; the constructor receives it near the end of
     * the list, between n0 and v0.
     */
    @NonNull
    public final RelativeLayout u0;

    @NonNull
    public final VoicePlayView v0;

    @NonNull
    public final View y0;

    @NonNull
    public final View z0;

    /**
     * All 41 arguments are positional and copied into the field of the same name, so a subclass
     * must pass them in exactly this order. Many neighbours share a type (O through n0 are all
     * TextView), so a shifted argument still compiles but binds the wrong view.
     */
    protected JuniorSettingsFragmentAccountInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , View a
            , View b
            , ConstraintLayout j
            , NavigationBarNew k
            , ConstraintLayout h
            , ConstraintLayout i
            , View l
            , View n
            , FrameLayout v
            , FrameLayout w
            , View x
            , View y
            , ImageView B
            , ImageView D
            , View F
            , View G
            , View H
            , RelativeLayout J
            , RelativeLayout K
            , View M
            , View N
            , TextView O
            , TextView P
            , TextView Q
            , TextView S
            , TextView T
            , TextView U
            , TextView V
            , TextView W
            , TextView Y
            , TextView Z
            , TextView a0
            , TextView b0
            , TextView c0
            , TextView d0
            , TextView l0
            , TextView n0
            , RelativeLayout u0
            , VoicePlayView v0
            , View y0
            , View z0) {
        // _localFieldCount passes straight to the base class; this class registers no observed
        // fields itself.
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.b = b;
        this.j = j;
        this.k = k;
        this.h = h;
        this.i = i;
        this.l = l;
        this.n = n;
        this.v = v;
        this.w = w;
        this.x = x;
        this.y = y;
        this.B = B;
        this.D = D;
        this.F = F;
        this.G = G;
        this.H = H;
        this.J = J;
        this.K = K;
        this.M = M;
        this.N = N;
        this.O = O;
        this.P = P;
        this.Q = Q;
        this.S = S;
        this.T = T;
        this.U = U;
        this.V = V;
        this.W = W;
        this.Y = Y;
        this.Z = Z;
        this.a0 = a0;
        this.b0 = b0;
        this.c0 = c0;
        this.d0 = d0;
        this.l0 = l0;
        this.n0 = n0;
        this.u0 = u0;
        this.v0 = v0;
        this.y0 = y0;
        this.z0 = z0;
    }
}
