/*
 * Binds a service item and forwards taps on its root ConstraintLayout to the presenter, together
 * with the current poster. The constructor maps the views, creates one click callback and sets
 * dirty bit 0x4. The first executeBindings consumes that bit and attaches the callback.
 * setPresenter and setPoster only store fields and set bits 0x1 and 0x2; those bits leave the
 * views alone, because onClicked reads the fields when a tap arrives. All flag reads and writes
 * happen inside synchronized blocks on this object.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.BR;
import com.rendavel.home.R;

public class JuniorHomeItemServiceBindingImpl extends JuniorHomeItemServiceBinding implements com.rendavel.home.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots: R.id.u to 1 (frameLayout), R.id.D0 to 2 (animationView), R.id.l0 to 3
        // (cornerImage), R.id.c2 to 4 (titleText); slot 0 is the root, so 5 slots are mapped.
        sViewsWithIds.put(R.id.u, 1);
        sViewsWithIds.put(R.id.D0, 2);
        sViewsWithIds.put(R.id.l0, 3);
        sViewsWithIds.put(R.id.c2, 4);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public JuniorHomeItemServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludedLayouts, sViewsWithIds));
    }
    private JuniorHomeItemServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root's lookup tag, then ties the root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.rendavel.home.generated.callback.OnClickListener(this, 1);
        // The callback exists before this call, so the pass it triggers attaches a real listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with bit 0x4 only, the one bit
                // executeBindings checks.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, even 0x1 or 0x2, which no binding step uses.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for BR.d or BR.c. A wrongly typed value fails the cast with
        // ClassCastException, and any other id returns false without side effects.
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
            // After setting bit 0x1 this notifies property-change callbacks with BR.d and
            // schedules a pass; the pass attaches nothing unless 0x4 is also set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.d);
        super.requestRebind();
    }
    public void setPoster(@Nullable com.obvalia.talk.baseservice.service.Poster Poster) {
        this.mPoster = Poster;
        synchronized(this) {
            // Same steps as setPresenter, but with bit 0x2 and BR.c.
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
            // The flags are copied and zeroed while the lock is held, so bits set by a concurrent
            // setter survive for the next pass. Example: flags 0x7 after construction and both
            // setters; 0x7 & 0x4 is 4, so the listener is set. Later flags of 0x3 give 0, so no
            // listener call is made.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback2);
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

        // With no presenter the tap is dropped. The poster is forwarded even if null, and sourceId
        // is not consulted.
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
