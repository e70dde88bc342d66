/*
 * Binds a course-ad list item and sends taps on its root ConstraintLayout to an ItemClickPresenter
 * along with the current Poster. mapBindings finds the root and one SmartImageView, and the
 * superclass constructor stores them. The constructor then creates one click callback and marks
 * the listener bit dirty. The setters store values and set dirty bits; executeBindings later
 * clears the bits under this object's lock and attaches the listener only when bit 0x4 is set.
 * Presenter and poster are read at tap time, so replacing them never requires re-attaching the
 * listener.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.BR;
import com.rendavel.home.R;

public class ItemJuniorHomepageCourseAdBindingImpl extends ItemJuniorHomepageCourseAdBinding implements com.rendavel.home.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The view with R.id.f0 goes to slot 1 of the bindings array and slot 0 holds the root,
        // which is why mapBindings is asked for 2 slots.
        sViewsWithIds.put(R.id.f0, 1);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemJuniorHomepageCourseAdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludedLayouts, sViewsWithIds));
    }
    private ItemJuniorHomepageCourseAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.obvalia.talk.baseui.widgets.SmartImageView) bindings[1]
            );
        // Clearing the root's tag and calling setRootTag ties the root view to this binding
        // instead of the lookup tag.
        this.constraintLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.rendavel.home.generated.callback.OnClickListener(this, 1);
        // The callback is created before invalidateAll, so the first binding pass attaches a
        // non-null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set here, which replaces the all-ones start value of
                // mDirtyFlags; executeBindings tests no other bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, including 0x1 or 0x2, even though those bits
            // change no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value of the wrong type throws ClassCastException from the cast, while null is stored
        // as it is; an unknown id returns false and changes nothing.
        if (BR.d == variableId) {
            setPresenter((com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable);
        }
        else if (BR.c == variableId) {
            setPoster((com.obvalia.talk.baseservice.service.Poster) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.obvalia.talk.baseui.databinding.ItemClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 alone makes executeBindings touch no view; onClicked picks up the new
            // presenter on the next tap.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.d);
        super.requestRebind();
    }
    public void setPoster(@Nullable com.obvalia.talk.baseservice.service.Poster Poster) {
        this.mPoster = Poster;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.c);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared in one locked step, so a setter that runs during
            // the pass sets a fresh bit rather than being lost. Example: after construction and
            // setPoster the flags are 0x6, and 0x6 & 0x4 is nonzero, so the listener is attached;
            // a later setPoster alone leaves 0x2, and 0x2 & 0x4 is 0, so nothing is re-attached.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.constraintLayout.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onClicked(int sourceId, android.view.View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter = mPresenter;
        // poster
        com.obvalia.talk.baseservice.service.Poster poster = mPoster;

        // The presenter is read into a local once, and if it is null the tap is dropped. Poster is
        // passed through even when null, and sourceId is ignored because this class has one
        // callback.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onItemClick(callbackArg_0, poster);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): poster
        flag 2 (0x4L): null
    flag mapping end*/
}
