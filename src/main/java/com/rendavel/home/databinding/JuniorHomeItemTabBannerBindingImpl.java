/*
 * Binds a tab banner item and routes taps on its root ConstraintLayout to the presenter with the
 * current poster. The constructor maps five view slots, builds one click callback and sets dirty
 * bit 0x4. The next executeBindings attaches that callback and clears the flags. The setters store
 * their values and set bits 0x1 or 0x2, which change no view; onClicked reads mPresenter and
 * mPoster afresh on each tap. Flag access is guarded by this object's monitor.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.BR;
import com.rendavel.home.R;

public class JuniorHomeItemTabBannerBindingImpl extends JuniorHomeItemTabBannerBinding implements com.rendavel.home.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots: R.id.u to 1 (frameLayout), R.id.D0 to 2 (animationView), R.id.o0 to 3
        // (imageView), R.id.a2 to 4 (titleText); the root fills slot 0, hence 5.
        sViewsWithIds.put(R.id.u, 1);
        sViewsWithIds.put(R.id.D0, 2);
        sViewsWithIds.put(R.id.o0, 3);
        sViewsWithIds.put(R.id.a2, 4);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public JuniorHomeItemTabBannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludedLayouts, sViewsWithIds));
    }
    private JuniorHomeItemTabBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order, so bindings[0], the root, goes third as
        // rootLayout.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root's lookup tag, then links the root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.rendavel.home.generated.callback.OnClickListener(this, 1);
        // Called after the callback exists, so the pass it schedules never attaches a null
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set; it replaces the all-ones start value and is the sole bit
                // executeBindings tests.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits no binding step acts on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.d and BR.c are the only ids accepted. A value of the wrong type throws
        // ClassCastException, and other ids return false.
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
            // Bit 0x1 and the BR.d notification reach property-change callbacks, but the pass then
            // scheduled leaves the listener alone unless 0x4 is set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.d);
        super.requestRebind();
    }
    public void setPoster(@Nullable com.obvalia.talk.baseservice.service.Poster Poster) {
        this.mPoster = Poster;
        synchronized(this) {
            // Mirrors setPresenter with bit 0x2 and BR.c.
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
            // The flags are copied and zeroed in one locked block, so a setter racing with the
            // pass keeps its bit. Example: 0x4 | 0x1 = 0x5 gives 0x5 & 0x4 = 4, so the listener is
            // attached; 0x1 alone gives 0, so it is skipped.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback3);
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

        // A missing presenter drops the tap; the poster, possibly null, is passed on, and sourceId
        // is unused.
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
