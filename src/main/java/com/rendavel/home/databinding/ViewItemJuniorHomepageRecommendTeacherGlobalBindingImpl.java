/*
 * Binds a list item whose root layout holds an image and a text view, and turns a tap on the root
 * into an item-click call that carries the current servicer profile. The presenter and profile
 * setters only store their values and mark dirty bits. executeBindings does no view work except
 * attaching the shared click listener after a full invalidation, and onClicked reads both values
 * at tap time. The constructor must end with invalidateAll so that the first binding pass attaches
 * the listener.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.BR;
import com.rendavel.home.R;

public class ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl extends ViewItemJuniorHomepageRecommendTeacherGlobalBinding implements com.rendavel.home.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with these ids fill binding slots 1 and 2, which the constructor casts to the
        // image and the text view; slot 0 is the root.
        sViewsWithIds.put(R.id.U, 1);
        sViewsWithIds.put(R.id.u1, 2);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of zero observable fields means no property callbacks are registered, which is
        // why onFieldChange handles no case.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        rootLayout.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.rendavel.home.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so 0x4 is left as the only pending bit, and it is the
                // bit executeBindings checks before attaching the listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.itemClickPresenter == variableId) {
            setItemClickPresenter((com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable);
        }
        else if (BR.servicerProfile == variableId) {
            setServicerProfile((com.rendavel.profile.domain.ServicerProfile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemClickPresenter(@Nullable com.obvalia.talk.baseui.databinding.ItemClickPresenter ItemClickPresenter) {
        this.mItemClickPresenter = ItemClickPresenter;
        synchronized(this) {
            // Bit 0x1 (and 0x2 below) only schedules a pass; executeBindings never tests them,
            // because the values are read when the click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemClickPresenter);
        super.requestRebind();
    }
    public void setServicerProfile(@Nullable com.rendavel.profile.domain.ServicerProfile ServicerProfile) {
        this.mServicerProfile = ServicerProfile;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.servicerProfile);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a setter running during this pass marks new
            // bits and triggers another pass rather than being lost.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onClicked(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemClickPresenter
        com.obvalia.talk.baseui.databinding.ItemClickPresenter itemClickPresenter = this.mItemClickPresenter;
        // servicerProfile
        com.rendavel.profile.domain.ServicerProfile servicerProfile = this.mServicerProfile;
        // itemClickPresenter != null
        boolean itemClickPresenterJavaLangObjectNull = false;



        itemClickPresenterJavaLangObjectNull = (itemClickPresenter) != (null);
        // With no presenter the tap is dropped; a null profile is still passed through.
        if (itemClickPresenterJavaLangObjectNull) {












            itemClickPresenter.onItemClick(callbackArg_0, servicerProfile);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
