/*
 * Binds the global tab banner item and sends taps on its root ConstraintLayout to the presenter
 * with the current poster. The constructor maps the views, creates one click callback and sets bit
 * 0x4. The first executeBindings takes that bit, attaches the callback and zeroes the flags.
 * Setting the presenter or poster only stores the value and sets bit 0x1 or 0x2; onClicked reads
 * both fields when a tap happens, so the listener is never re-attached for them. Every flag access
 * is synchronized on this object.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.BR;
import com.rendavel.home.R;

public class JuniorHomeItemTabBannerGlobalBindingImpl extends JuniorHomeItemTabBannerGlobalBinding implements com.rendavel.home.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // R.id.u goes to slot 1 (frameLayout), R.id.D0 to 2 (animationView), R.id.o0 to 3
        // (imageView) and R.id.a2 to 4 (titleText); the root adds slot 0, so 5 slots are mapped.
        sViewsWithIds.put(R.id.u, 1);
        sViewsWithIds.put(R.id.D0, 2);
        sViewsWithIds.put(R.id.o0, 3);
        sViewsWithIds.put(R.id.a2, 4);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public JuniorHomeItemTabBannerGlobalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludedLayouts, sViewsWithIds));
    }
    private JuniorHomeItemTabBannerGlobalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are ordered by superclass parameter, so the root in bindings[0] is passed
        // third.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root's lookup tag and registers the root view with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.rendavel.home.generated.callback.OnClickListener(this, 1);
        // Placed after the callback is built, so the pass it schedules attaches a non-null
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with just bit 0x4, the only bit
                // executeBindings looks at.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, even one that no binding step uses.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.d and BR.c are handled. A wrongly typed value throws ClassCastException from the
        // cast, and any other id returns false and stores nothing.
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
            // Sets bit 0x1, notifies BR.d observers and schedules a pass; without 0x4 that pass
            // does not touch the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.d);
        super.requestRebind();
    }
    public void setPoster(@Nullable com.obvalia.talk.baseservice.service.Poster Poster) {
        this.mPoster = Poster;
        synchronized(this) {
            // Same sequence as setPresenter, using bit 0x2 and BR.c.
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
            // The copy and the reset happen under one lock, so a bit set during the pass is kept.
            // Example: 0x6 & 0x4 = 4 attaches the listener, while 0x2 & 0x4 = 0 skips it.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback4);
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

        // A null presenter makes the tap a no-op; the poster is forwarded even when null, and
        // sourceId is ignored.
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
