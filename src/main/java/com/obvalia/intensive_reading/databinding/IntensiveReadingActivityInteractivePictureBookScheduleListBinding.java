/*
 * Declares twelve view fields for the schedule-list layout. The protected constructor sets each
 * field once from the views a subclass passes in, in the parameter order a, b, g, h, i, j, k, n,
 * p, q, r, s.
 */
package com.obvalia.intensive_reading.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code intensive_reading_activity_interactive_picture_book_schedule_list}, with the views that the module's code reads.
 */
public abstract class IntensiveReadingActivityInteractivePictureBookScheduleListBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View a;
    @NonNull
    public final android.view.View b;
    @NonNull
    public final android.view.View g;
    @NonNull
    public final android.view.View h;
    /**
     * Filled from slot 5, the view found under id intensive_schedule_list_i.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView i;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView j;
    @NonNull
    public final android.widget.TextView k;
    @NonNull
    public final android.widget.TextView n;
    @NonNull
    public final android.widget.TextView p;
    @NonNull
    public final android.widget.TextView q;
    @NonNull
    public final android.widget.TextView r;
    @NonNull
    public final android.view.View s;

    /**
     * Argument order matters: the subclass passes its mapped slots 1 to 12 in this order. Swapping
     * two parameters of the same type, such as two of the TextViews k to r, would compile and
     * silently bind the wrong views.
     */
    protected IntensiveReadingActivityInteractivePictureBookScheduleListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View a, android.view.View b, android.view.View g, android.view.View h, androidx.recyclerview.widget.RecyclerView i, androidx.recyclerview.widget.RecyclerView j, android.widget.TextView k, android.widget.TextView n, android.widget.TextView p, android.widget.TextView q, android.widget.TextView r, android.view.View s) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.b = b;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.n = n;
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
    }
}
