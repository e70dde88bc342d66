/*
 * Binds one banner item: the poster's title and icon URL go into a TextView and an ImageView, and
 * taps on the container LinearLayout are handed, with the poster, to an ItemClickPresenter.
 * Callers supply the presenter and the item through setVariable or the typed setters. Each setter
 * ORs a bit into mDirtyFlags and schedules a rebind. executeBindings later takes the flags and
 * zeroes them under the lock, then updates only the views whose bits are set. The click handler
 * reads presenter and poster at tap time, so the listener is installed only on a full invalidate.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.BR;
import com.rendavel.junior.home.generated.callback.OnClickListener;

public class JuniorHomeItemTabBannerGlobalBindingImpl extends JuniorHomeItemTabBannerGlobalBinding implements OnClickListener.Listener {

    /**
     * With no included layouts and no id map, mapBindings locates the three views only through
     * their binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Created once in the constructor; it routes container taps to onItemClick with flag 1.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    // dirty flags: 0x1 presenter, 0x2 poster, 0x4 all bindings
    private long mDirtyFlags = -1L;

    /**
     * Collects the views into a three-slot array: container in 0, icon in 1 and title in 2, as the
     * casts below show.
     */
    public JuniorHomeItemTabBannerGlobalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private JuniorHomeItemTabBannerGlobalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the tags that mapBindings used to find these views; setRootTag then tags the root
        // with this binding.
        this.icon.setTag(null);
        this.container.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // mDirtyFlags starts at -1 (all bits set); this narrows it to 0x4 and schedules the first
        // pass, which loads the poster views and installs the click listener.
        invalidateAll();
    }

    /**
     * True while any bit is set, that is, between a setter or invalidateAll and the next
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns false for any unknown id; a value of the wrong type fails its cast with
     * ClassCastException, while null passes and clears the field.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable);
        } else if (BR.item == variableId) {
            // The layout variable id item is stored as the poster.
            setPoster((com.obvalia.talk.baseservice.service.Poster) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The bit must be set before requestRebind so that the coming pass sees it.
     */
    public void setPoster(@Nullable com.obvalia.talk.baseservice.service.Poster poster) {
        this.mPoster = poster;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Sets bit 0x1, which executeBindings never tests, so a presenter change alone updates no view
     * and takes effect at the next tap.
     */
    public void setPresenter(@Nullable com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step means a setter running during this pass sets
            // a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String posterIconUrl = null;
        com.obvalia.talk.baseservice.service.Poster poster = mPoster;
        java.lang.String posterTitle = null;

        // 0x6 covers a poster change or a full invalidate: after setPoster the flags are 0x2 and
        // 0x2 & 0x6 = 0x2, so title and icon reload; after setPresenter, 0x1 & 0x6 = 0, so they
        // stay.
        if ((dirtyFlags & 0x6L) != 0) {
                // A null poster leaves both strings null, so the image and the text are set from
                // null rather than kept.
                if (poster != null) {
                    posterTitle = poster.getTitle();
                    posterIconUrl = poster.getIconUrl();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            com.obvalia.talk.baseui.ext.KotlinExtKt.loadImage(this.icon, posterIconUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, posterTitle);
        }
        // Only a full invalidate reinstalls the listener, since mCallback1 never changes.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    /**
     * Copies both fields to locals so the null check and the call see one pair; with no presenter
     * the tap is dropped, and a null poster is passed on as is.
     */
    @Override
    public final void onItemClick(int flag, View viewClicked){
        com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter = mPresenter;
        com.obvalia.talk.baseservice.service.Poster poster = mPoster;
        if (presenter != null) {
            presenter.onItemClicked(viewClicked, poster);
        }
    }

    /**
     * The constructor registered zero observable fields, so no field change ever asks for a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
