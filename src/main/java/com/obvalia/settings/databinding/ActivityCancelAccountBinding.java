package com.obvalia.settings.databinding;

import android.view.View;

/**
 * The binding of layout activity_cancel_account (written: the data-binding compiler makes it, and the tree lacks it):
 * the cancel-account screen: the texts, rows and button its screen reads (under the names it reads).
 */
public abstract class ActivityCancelAccountBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.TextView f;
    public final android.widget.TextView i;
    public final android.widget.TextView j;
    public final android.widget.TextView k;
    public final android.widget.TextView l;
    public final android.view.View m;
    public final android.view.View q;

    protected ActivityCancelAccountBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView f
        , android.widget.TextView i
        , android.widget.TextView j
        , android.widget.TextView k
        , android.widget.TextView l
        , android.view.View m
        , android.view.View q) {
        super(_bindingComponent, _root, _localFieldCount);
        this.f = f;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.q = q;
    }
}
