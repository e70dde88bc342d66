/*
 * Binds a teacher item: a ServicerProfile's name goes into nicknameText and its status into
 * statusView. setProfile(), reached through setVariable() under the BR.servicer ID, stores the
 * profile, sets bit 0 of dirtyFlags, notifies listeners and requests a rebind. executeBindings()
 * takes and clears the flags under the lock, and when bit 0 or 1 was set it writes both values,
 * which are null if the profile is null. The constructor maps 9 slots, clears tags on the root and
 * the two bound views, then calls invalidateAll() to schedule the first pass.
 */
package com.obvalia.topic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;


import com.obvalia.baselogic.widgets.StatusView;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.topic.BR;
import com.obvalia.topic.R;

public class ViewItemTopicTeacherBindingImpl extends ViewItemTopicTeacherBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Slots 3 to 8 come from view IDs; slots 0 to 2 (root, status view, nickname) are taken in the
     * constructor instead.
     */
    private static final SparseIntArray viewsWithIds;

    /**
     * The root RelativeLayout from slot 0, kept so its tag can be cleared at construction.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    // bit 0: profile changed, bit 1: everything invalidated
    private long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.vgAvatar, 3);
        sparseIntArray.put(R.id.pvAvatar, 4);
        sparseIntArray.put(R.id.pvFlag, 5);
        sparseIntArray.put(R.id.vgRendaVelTeacher, 6);
        sparseIntArray.put(R.id.vgStateNickname, 7);
        sparseIntArray.put(R.id.pvCall, 8);
    }

    public ViewItemTopicTeacherBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // 9 slots, one more than the highest index, 8.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, includedLayouts, viewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 forces the next executeBindings() to rewrite the nickname and status.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int position, Object object, int sourceId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object value) {
        // This binding's variable ID is BR.servicer; a non-null value that isn't a ServicerProfile
        // throws ClassCastException at the cast.
        if (BR.servicer != variableId) {
            return false;
        }
        setProfile((ServicerProfile) value);
        return true;
    }

    @Override // com.obvalia.topic.databinding.ViewItemTopicTeacherBinding
    public void setProfile(@Nullable ServicerProfile profile) {
        this.profile = profile;
        synchronized (this) {
            // Setting the bit under the lock keeps a change made during a pass for the next one,
            // because executeBindings() clears the flags under the same lock.
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.servicer);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        ServicerStatus status;
        long flags;
        String nickname;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ServicerProfile currentProfile = this.profile;
        // With flags 1 (after setProfile()) or 2 (after invalidateAll()), masking with 3 is
        // non-zero: a non-null profile supplies its name and status, while a null profile leaves
        // both null. With flags 0 nothing is read.
        if ((flags & 3) != 0) {
            if (currentProfile != null) {
                nickname = currentProfile.getName();
                status = currentProfile.getServicerStatus();
            } else {
                status = null;
                nickname = null;
            }
        } else {
            status = null;
            nickname = null;
        }
        if ((flags & 3) != 0) {
            // Both writes happen together, so the nickname and the status always come from the
            // same profile snapshot, or are both null.
            TextViewBindingAdapter.setText(this.nicknameText, nickname);
            this.statusView.setData(status);
        }
    }

    private ViewItemTopicTeacherBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 1 must be the StatusView and slot 2 the nickname TextView; a layout change that
        // alters either type makes these casts fail with ClassCastException.
        super(dataBindingComponent, view, 0, (ImageView) bindings[4], (ImageView) bindings[8], (ImageView) bindings[5], (TextView) bindings[2], (StatusView) bindings[1], (FrameLayout) bindings[3], (FrameLayout) bindings[6], (LinearLayout) bindings[7]);
        this.dirtyFlags = -1L;
        RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
        this.rootLayout = relativeLayout;
        // Clears the layout markers on the root and both bound views before setRootTag stores this
        // binding on the root.
        relativeLayout.setTag(null);
        this.nicknameText.setTag(null);
        this.statusView.setTag(null);
        setRootTag(view);
        // Replaces the -1 with 2 and requests the first pass, which writes the current, initially
        // null, profile.
        invalidateAll();
    }
}
