/*
 * Binds one language row. The item and presenter are stored by their setters, and the first pass
 * attaches a single click listener to the row's root layout. On a click, onViewClick reads the
 * current presenter and item and calls presenter.onItemClick with the clicked view and the item.
 * Because both values are read at click time, a new item or presenter needs no rebinding of the
 * listener. The flags are 0x1 for the presenter, 0x2 for the item and 0x4 for a full pass.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.BR;
import com.obvalia.settings.R;

public class ItemLanguageBindingImpl extends ItemLanguageBinding implements com.obvalia.settings.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 and 2 come from these ids for the title view and the radio button, and slot 0 is
        // the root, so mapBindings is sized at 3.
        sViewsWithIds.put(R.id.E0, 1);
        sViewsWithIds.put(R.id.q, 2);
    }
    // listeners
    private final android.view.View.OnClickListener mClickListener;

    public ItemLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new com.obvalia.settings.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit that executeBindings acts on, so this is what makes the
                // listener get attached.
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

    /**
     * The presenter arrives under BR.extra and the item under BR.content; any other id returns
     * false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.extra == variableId) {
            setPresenter((com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable);
        }
        else if (BR.content == variableId) {
            setItem((kotlin.Triple) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(kotlin.Triple Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 on its own does nothing in executeBindings; the rebind requested below only
            // clears the flags.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.content);
        super.requestRebind();
    }
    public void setPresenter(com.obvalia.talk.baseui.databinding.ItemClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.extra);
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
            mDirtyFlags = 0;
        }
        // For example, after setItem the snapshot is 0x2; 0x2 & 0x4 is 0, so the listener is not
        // reattached.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(mClickListener);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        // presenter
        com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter = mPresenter;
        // item
        kotlin.Triple item = mItem;


        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        presenterJavaLangObjectNull = (presenter) != (null);
        // A null presenter drops the click. A null item is still passed on, so onItemClick can
        // receive null.
        if (presenterJavaLangObjectNull) {


            presenter.onItemClick(callbackArg_1, item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
