/*
 * Holds typed, final references to seven views of the award layout: two RelativeLayout containers,
 * two GridViews and three TextViews. A subclass locates the views and passes them to the protected
 * constructor. That constructor forwards the binding component, root and local field count to
 * ViewDataBinding and stores each view exactly once.
 */
package com.obvalia.junior.badge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code junior_badge_award_badge_and_certificate}, with the views that the module's code reads.
 */
public abstract class JuniorBadgeAwardBadgeAndCertificateBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView badgeTitle;
    @NonNull
    public final android.widget.RelativeLayout rlAwardBadgeContainer;
    @NonNull
    public final android.widget.GridView badgeGrid;
    @NonNull
    public final android.widget.TextView badgeCountText;
    @NonNull
    public final android.widget.RelativeLayout rlAwardCertificateContainer;
    @NonNull
    public final android.widget.GridView certificateGrid;
    @NonNull
    public final android.widget.TextView badgeEmptyText;

    /**
     * Arguments are matched by position, so each view must go to the parameter for its role. The
     * two grids, the two containers and the three TextViews share types, so a swapped pair would
     * still compile but point fields at the wrong views.
     */
    protected JuniorBadgeAwardBadgeAndCertificateBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView badgeTitle, android.widget.RelativeLayout rlAwardBadgeContainer, android.widget.GridView badgeGrid, android.widget.TextView badgeCountText, android.widget.RelativeLayout rlAwardCertificateContainer, android.widget.GridView certificateGrid, android.widget.TextView badgeEmptyText) {
        // _localFieldCount sets how many observable fields ViewDataBinding keeps listeners for.
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeTitle = badgeTitle;
        this.rlAwardBadgeContainer = rlAwardBadgeContainer;
        this.badgeGrid = badgeGrid;
        this.badgeCountText = badgeCountText;
        this.rlAwardCertificateContainer = rlAwardCertificateContainer;
        this.certificateGrid = certificateGrid;
        this.badgeEmptyText = badgeEmptyText;
    }
}
