/*
 * Binds one list-item layout (a root ConstraintLayout, a CornerImageView and four TextViews) to a
 * presenter and a profile, and forwards a tap on the root to the presenter. The constructor maps
 * the views into a six-slot array, hands them to the superclass, creates one click listener with
 * index 1 and calls invalidateAll. invalidateAll sets the 0x4 bit, and that bit makes
 * executeBindings attach the listener. setPresenter and setProfile only store their value and set
 * their own dirty bit. executeBindings takes and clears the flags under the lock and acts on 0x4
 * alone, so a click reads whatever presenter and profile are current at that moment.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.BR;
import com.rendavel.junior.home.R;
import com.rendavel.junior.home.generated.callback.OnClickListener;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.talk.profile.profile.ServicerProfile;

public class ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl extends ViewItemJuniorHomepageRecommendTeacherGlobalBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray idToIndex;

    static {
        // Maps each layout view id to its slot in the bindings array; slot 0 is the root, which
        // mapBindings fills without an entry here, and the constructor's casts rely on exactly
        // this slot order.
        idToIndex = new SparseIntArray();
        idToIndex.put(R.id.img_avatar, 1);
        idToIndex.put(R.id.text_title, 2);
        idToIndex.put(R.id.text_desc, 3);
        idToIndex.put(R.id.text_desc1, 4);
        idToIndex.put(R.id.text_desc2, 5);
    }

    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, idToIndex));
    }

    private ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The superclass arguments do not follow slot order: bindings[2] (text_title) is passed
        // after bindings[3] to bindings[5].
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so pending presenter or profile bits are dropped;
            // neither bit drives any view update.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so every change reports false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        ItemClickPresenter presenter = this.mPresenter;
        com.obvalia.talk.profile.profile.ServicerProfile profile = this.mProfile;

        // A null presenter turns the click into a no-op; the profile is passed as is, even when
        // null.
        if ((presenter != null ? 1 : 0) != 0) {
            presenter.onItemClick(callbackArg_0, profile);
        }
    }

    @Override
    public boolean setVariable(int id, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == id) {
            setPresenter((ItemClickPresenter) variable);
        } else if (BR.profile == id) {
            setProfile((ServicerProfile) variable);
        } else {
            // Unknown ids return false so the caller can tell the variable does not belong to this
            // layout.
            variableSet = false;
        }
        return variableSet;
    }

    public void setProfile(@Nullable ServicerProfile profile) {
        // Only bit 0x2 is set, and executeBindings ignores it, so nothing on screen changes; the
        // new profile is first used at the next click.
        this.mProfile = profile;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.profile);
        super.requestRebind();
    }

    public void setPresenter(@Nullable ItemClickPresenter presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter running during binding sets its
            // bit for the next pass instead of losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only the 0x4 bit does work, so the listener is attached once after each invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): profile
        flag 2 (0x4L): null
    flag mapping end*/
}
