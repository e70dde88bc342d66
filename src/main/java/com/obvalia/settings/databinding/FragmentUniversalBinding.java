/*
 * Exposes two ViewStubProxy handles whose layouts are inflated later on demand, so callers reach
 * each part through its proxy rather than through a view.
 */
package com.obvalia.settings.databinding;

import android.view.View;

public abstract class FragmentUniversalBinding extends androidx.databinding.ViewDataBinding {
    public final androidx.databinding.ViewStubProxy firstStub;
    public final androidx.databinding.ViewStubProxy secondStub;
    protected FragmentUniversalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.databinding.ViewStubProxy firstStub
        , androidx.databinding.ViewStubProxy secondStub
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstStub = firstStub;
        this.secondStub = secondStub;
    }
}
