/*
 * Binds a certification item layout whose root frame forwards taps to a presenter. The constructor
 * maps the views, creates one click listener and marks everything dirty, and the first
 * executeBindings pass attaches that listener to the root frame. setPresenter and setItem only
 * record values and dirty bits. The click callback reads both fields at tap time and passes the
 * tapped view and the item to onItemClick.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

//@formatter:off
//Concrete
public class ViewItemTeacherCertificationBindingImpl extends ViewItemTeacherCertificationBinding implements cn.obvalia.talk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 of the bindings array is the image view; slot 0 goes to the root frame, which the
        // private constructor reads as bindings[0].
        sViewsWithIds.put(R.id.img_certification, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout avatarContainer;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ViewItemTeacherCertificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root frame at 0 and the image at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewItemTeacherCertificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.avatarContainer = (android.widget.FrameLayout) bindings[0];
        this.avatarContainer.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new cn.obvalia.talk.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x4 bit is set, so the next pass re-attaches the listener; the variable
                // bits 0x1 and 0x2 cause no view work in executeBindings.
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
        if (cn.obvalia.talk.BR.presenter == variableId) {
            setPresenter((com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable);
        }
        else if (cn.obvalia.talk.BR.item == variableId) {
            setItem(variable);
        }
        else {
            // Unknown ids return false so the caller can tell that the variable does not belong to
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.obvalia.talk.baseui.databinding.ItemClickPresenter Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(cn.obvalia.talk.BR.presenter);
        super.requestRebind();
    }
    public void setItem(@Nullable Object Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(cn.obvalia.talk.BR.item);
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
            // Flags are cleared under the lock before the views are updated, so a setter that runs
            // during this pass schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.avatarContainer.setOnClickListener(clickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.obvalia.talk.baseui.databinding.ItemClickPresenter Presenter = presenter;
        // Reading the fields once keeps presenter and item consistent for this click even if a
        // setter runs meanwhile; with no presenter the tap is ignored.
        Object item = this.item;
        // Presenter != null
        boolean PresenterJavaLangObjectNull = false;



        PresenterJavaLangObjectNull = (Presenter) != (null);


        if (PresenterJavaLangObjectNull) {


            Presenter.onItemClick(callbackArg_0, item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Presenter
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
//@formatter:on
