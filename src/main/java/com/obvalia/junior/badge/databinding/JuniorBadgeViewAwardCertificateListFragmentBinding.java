package com.obvalia.junior.badge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code junior_badge_view_award_certificate_list_fragment}, with the views that the module's code reads.
 */
public abstract class JuniorBadgeViewAwardCertificateListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.GridView certificateGrid;

    protected JuniorBadgeViewAwardCertificateListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.GridView certificateGrid) {
        super(_bindingComponent, _root, _localFieldCount);
        this.certificateGrid = certificateGrid;
    }
}
