/*
 * Concrete item binding that shows a poster's name in textLabel and forwards row taps to a
 * presenter. Setters store the value, set a dirty bit and request a rebind. executeBindings
 * snapshots and clears the bits, then updates only the views those bits cover. A tap calls back
 * here, reading the presenter and poster current at that moment.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.obvalia.talk.BR;
import cn.obvalia.talk.R;
import cn.obvalia.talk.generated.callback.OnClickListener;

import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public class ItemMyMineBindingImpl extends ItemMyMineBinding implements cn.obvalia.talk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 has no entry because textLabel is located through the layout's binding tag rather
        // than an id; slot 0 is the root.
        sViewsWithIds.put(R.id.adView, 2);
        sViewsWithIds.put(R.id.img_paint, 3);
        sViewsWithIds.put(R.id.redPointView, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ItemMyMineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemMyMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.CommonAdFloatingButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.obvalia.talk.baseui.widgets.RedPointNumberView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tag on textLabel that mapBindings used to place it in slot 1.
        this.textLabel.setTag(null);
        setRootTag(root);
        mCallback5 = new OnClickListener(this, 1);
        // runs a binding handler if there is a pending binding that requires it
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int index, Object localFieldId, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.presenter == variableId) {
            setPresenter((com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable);
            return true;
        } else if (BR.poster == variableId) {
            setPoster((com.obvalia.talk.baseservice.service.Poster) variable);
            return true;
        }
        return false;
    }
    public void setPoster(@Nullable Poster Poster) {
        this.mPoster = Poster;
        synchronized(this) {
            // Bit 2 marks the poster. It falls inside mask 6, so the next pass re-reads the name,
            // but not inside mask 4, so the click listener is left as it is.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.poster);
        super.requestRebind();
    }
    public void setPresenter(@Nullable ItemClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 1 marks the presenter, which no view shows. Since 1 & 6 and 1 & 4 are both zero,
            // the pass touches nothing, and the new presenter takes effect because the click
            // handler reads the field at tap time.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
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
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 is the full-refresh bit. It replaces the initial -1, and since 4 & 6 is
            // non-zero, the label is rebound as well as the listener.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under one lock means a setter that runs during this pass sets its
        // bit again and requests another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String poster1 = null;
        com.obvalia.talk.baseservice.service.Poster poster = mPoster;

        if ((dirtyFlags & 6L) != 0) {
                // A null poster leaves poster1 null, and that null is what the label receives.
                if (poster != null) {
                    // read poster.getName()
                    poster1 = poster.getName();
                }
        }
        if ((dirtyFlags & 4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 6L) != 0) {
            TextViewBindingAdapter.setText(this.textLabel, poster1);
        }
    }
    @Override
    public final void __internalCallbackOnClickItem(int index, android.view.View callbackArg_0) {
        // locals
        com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter = mPresenter;
        com.obvalia.talk.baseservice.service.Poster po = mPoster;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        presenterJavaLangObjectNull = (presenter) != (null);
        // A null presenter makes the tap do nothing; the poster is passed on even when it is null.
        if (presenterJavaLangObjectNull) {
            presenter.onItemClick(callbackArg_0, po);
        }
    }
}
