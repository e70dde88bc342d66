/*
 * Keeps the check-in share layout's navigation bar as a public final field, set once in the
 * constructor from slot 1 of the subclass's mapped array; the local field count goes through
 * unchanged.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * The check-in share record screen (CheckInShareRecordActivity): its navigation bar; no variables.
 */
public abstract class ActivityShareCheckInRecordBinding extends ViewDataBinding {
    @NonNull
    public final NavigationBarNew navigationBar;

    protected ActivityShareCheckInRecordBinding(Object _bindingComponent, View _root, int _localFieldCount, NavigationBarNew navigationBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
    }
}
