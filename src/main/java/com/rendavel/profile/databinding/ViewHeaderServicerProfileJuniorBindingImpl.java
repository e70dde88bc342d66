/*
 * Builds the servicer header binding by having mapBindings walk the inflated tree once into a
 * 38-cell array, using a static table that gives each of 37 ids its slot, then passes the cast
 * views to the base constructor. A single dirtyFlags value, guarded by the object's lock, is the
 * only state: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings tests it. Nothing is bound to data, so setVariable returns true for any id
 * and onFieldChange never marks the binding dirty.
 */
package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout view_header_servicer_profile_junior (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It has no variables and no observed fields, so only a dirty bit is tracked.
 */
public class ViewHeaderServicerProfileJuniorBindingImpl extends ViewHeaderServicerProfileJuniorBinding {

    /**
     * Starts at -1, all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;

    /**
     * Shared by every instance and filled once when the class is initialized; it maps a layout id
     * to an array slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is kept for the root, so numbering starts at 1 and follows the order of the base
        // constructor's view parameters.
        sViewsWithIds.put(com.rendavel.profile.R.id.bannerView, 1);
        sViewsWithIds.put(com.rendavel.profile.R.id.imgAvatar, 2);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvName, 3);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvUserId, 4);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvFollowers, 5);
        sViewsWithIds.put(com.rendavel.profile.R.id.btnFollow, 6);
        sViewsWithIds.put(com.rendavel.profile.R.id.btnChat, 7);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvIpRegion, 8);
        sViewsWithIds.put(com.rendavel.profile.R.id.voicePlayer, 9);
        sViewsWithIds.put(com.rendavel.profile.R.id.vExtraInfo, 10);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvFullNameLabel, 11);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvFullName, 12);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvTeachingAge, 13);
        sViewsWithIds.put(com.rendavel.profile.R.id.vExtraInfoDivider, 14);
        sViewsWithIds.put(com.rendavel.profile.R.id.vSignContainer, 15);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvSignFull, 16);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvSignCollapsed, 17);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvSignToggle, 18);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvIntroTitle, 19);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvIntro, 20);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvLabelsTitle, 21);
        sViewsWithIds.put(com.rendavel.profile.R.id.flowLabels, 22);
        sViewsWithIds.put(com.rendavel.profile.R.id.vOfficialScore, 23);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvOfficialScore, 24);
        sViewsWithIds.put(com.rendavel.profile.R.id.vRatingSection, 25);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvRatingScore, 26);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvRatingsMore, 27);
        sViewsWithIds.put(com.rendavel.profile.R.id.llComments, 28);
        sViewsWithIds.put(com.rendavel.profile.R.id.vRatingDivider, 29);
        sViewsWithIds.put(com.rendavel.profile.R.id.vClassroom, 30);
        sViewsWithIds.put(com.rendavel.profile.R.id.imgClassroomThumbnail, 31);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvClassroomMsg, 32);
        sViewsWithIds.put(com.rendavel.profile.R.id.vBadgeSection, 33);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvCertificationsTitle, 34);
        sViewsWithIds.put(com.rendavel.profile.R.id.rvCertifications, 35);
        sViewsWithIds.put(com.rendavel.profile.R.id.tvAchievementsTitle, 36);
        // Last entry; its slot, 37, matches the last view parameter, rvAchievements.
        sViewsWithIds.put(com.rendavel.profile.R.id.rvAchievements, 37);
    }

    /**
     * The count must exceed the highest slot in sViewsWithIds, 37, so every mapped id has a cell
     * in the array.
     */
    public ViewHeaderServicerProfileJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // the root and 37 views with ids
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, null, sViewsWithIds));
    }
    /**
     * Private: reached only through the public constructor, which supplies the filled array.
     */
    private ViewHeaderServicerProfileJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes bindings[k] for the k-th view parameter, so adding a view means changing
        // the id table, the array size and this list together; a mismatched view type throws
        // ClassCastException here.
        super(bindingComponent, root, 0,
            (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[1],
            (android.widget.ImageView) bindings[2],
            (android.widget.TextView) bindings[3],
            (android.widget.TextView) bindings[4],
            (android.widget.TextView) bindings[5],
            (android.widget.TextView) bindings[6],
            (android.widget.TextView) bindings[7],
            (android.widget.TextView) bindings[8],
            (com.obvalia.talk.baseui.utils.voice.view.VoicePlayView) bindings[9],
            (android.view.View) bindings[10],
            (android.widget.TextView) bindings[11],
            (android.widget.TextView) bindings[12],
            (android.widget.TextView) bindings[13],
            (android.view.View) bindings[14],
            (android.view.View) bindings[15],
            (android.widget.TextView) bindings[16],
            (android.widget.TextView) bindings[17],
            (android.widget.TextView) bindings[18],
            (android.widget.TextView) bindings[19],
            (android.widget.TextView) bindings[20],
            (android.widget.TextView) bindings[21],
            (cn.cydevex.ui.widget.FlowLayout) bindings[22],
            (android.view.View) bindings[23],
            (android.widget.TextView) bindings[24],
            (android.view.View) bindings[25],
            (android.widget.TextView) bindings[26],
            (android.widget.TextView) bindings[27],
            (android.widget.LinearLayout) bindings[28],
            (android.view.View) bindings[29],
            (android.view.View) bindings[30],
            (android.widget.ImageView) bindings[31],
            (android.widget.TextView) bindings[32],
            (android.view.View) bindings[33],
            (android.widget.TextView) bindings[34],
            (androidx.recyclerview.widget.RecyclerView) bindings[35],
            (android.widget.TextView) bindings[36],
            (androidx.recyclerview.widget.RecyclerView) bindings[37]);
        ((View) bindings[0]).setTag(null);
        // Registers this binding on the root view so the library can map the root back to it.
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind, whose executeBindings clears the
        // flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever set, as there are no variables or observed fields needing
                // bits of their own.
                dirtyFlags = 0x1L;
        }
        // Called after the lock is released, so the rebind request is not made while holding this
        // object's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; every variable id is reported as accepted.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change ever makes the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view needs updating, so this only clears the flag; hasPendingBindings stays false
            // until invalidateAll runs again.
            this.dirtyFlags = 0;
        }
    }
}
