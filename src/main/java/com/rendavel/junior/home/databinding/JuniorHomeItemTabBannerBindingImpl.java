/*
 * Binds one tab banner item. The poster's icon and title are pushed into the views on rebind. A
 * click on the container goes through mCallback1 to onItemClick, which hands the clicked view and
 * the current poster to the presenter. Setters raise bits in mDirtyFlags and schedule a rebind,
 * and executeBindings takes the mask and touches only views whose inputs changed. Nothing is
 * observed, so field change callbacks never cause work.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.rendavel.junior.home.BR;
import com.rendavel.junior.home.generated.callback.OnClickListener;
import com.obvalia.talk.baseui.ext.KotlinExtKt;

public class JuniorHomeItemTabBannerBindingImpl extends JuniorHomeItemTabBannerBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view ids are mapped. All three views are found by their binding tags, in slots 0 to
        // 2.
        sViewsWithIds = null;
    }
    /**
     * A single listener per binding, with source id 1, that forwards clicks to onItemClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public JuniorHomeItemTabBannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private JuniorHomeItemTabBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because the poster and presenter are plain values, not
        // observables.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.icon.setTag(null);
        this.container.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Created before invalidateAll because the first executeBindings attaches it to the
        // container.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes both the 0x6 test for icon and title and the 0x4 test for attaching
                // the listener.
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
        if (BR.presenter == variableId) {
            setPresenter((com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable);
        }
        else if (BR.poster == variableId) {
            setPoster((com.obvalia.talk.baseservice.service.Poster) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 is not tested by any view update in executeBindings. A new presenter takes effect
     * only because onItemClick reads mPresenter at click time.
     */
    public void setPresenter(@Nullable com.obvalia.talk.baseui.databinding.ItemClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    /**
     * Bit 0x2 passes the 0x6 test, so the next rebind reloads the icon and title.
     */
    public void setPoster(@Nullable com.obvalia.talk.baseservice.service.Poster Poster) {
        this.mPoster = Poster;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.poster);
        super.requestRebind();
    }

    /**
     * Nothing is observed, so this always declines and no rebind follows.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvalia.talk.baseservice.service.Poster poster = mPoster;
        java.lang.String posterIcon = null;
        java.lang.String posterTitle = null;

        // 0x6 means the poster changed or everything was invalidated. With a null poster, the icon
        // and title stay null and are still passed on below.
        if ((dirtyFlags & 0x6L) != 0 && poster != null) {
            posterTitle = poster.getTitle();
            posterIcon = poster.getIcon();
        }
        if ((dirtyFlags & 0x6L) != 0) {
            KotlinExtKt.loadImage(this.icon, posterIcon);
            TextViewBindingAdapter.setText(this.titleText, posterTitle);
        }
        // The listener is attached only on a full invalidate, normally once after construction,
        // since it reads the presenter and poster afresh on each click.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }
    /**
     * Without a presenter the click is dropped. The poster is passed on even when it is null.
     */
    @Override
    public final void onItemClick(int sourceId, android.view.View view) {
        com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter = mPresenter;
        boolean PresenterJavaLangObjectNull = false;
        com.obvalia.talk.baseservice.service.Poster poster = mPoster;

        PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {

            presenter.onItemClicked(view, poster);
        }
    }
    // dirty flag: 0x1 presenter, 0x2 poster, 0x4 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
