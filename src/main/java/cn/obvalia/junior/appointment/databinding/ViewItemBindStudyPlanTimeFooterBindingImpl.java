/*
 * Binds the study plan footer row and forwards clicks on it. The constructor maps the
 * ConstraintLayout root and one text view, creates the click callback and invalidates all, so the
 * first executeBindings attaches that callback to the root. setText and setPresenter each store
 * their value, set a dirty bit and request a rebind. A click passes the clicked view and the
 * current text to the presenter.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.BR;
import cn.obvalia.junior.appointment.R;
import cn.obvalia.junior.appointment.generated.callback.OnClickListener;

import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public class ViewItemBindStudyPlanTimeFooterBindingImpl extends ViewItemBindStudyPlanTimeFooterBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // One mapped id goes in slot 1 and slot 0 is the root, which gives the count of 2 below.
        sViewsWithIds.put(R.id.V1, 1);
    }
    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback2;

    public ViewItemBindStudyPlanTimeFooterBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewItemBindStudyPlanTimeFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Callback id 1 is the sole source id created here, and _internalCallbackOnClick does not
        // read it.
        mCallback2 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 stands for all. setPresenter uses 0x1 and setText uses 0x2.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((ItemClickPresenter) variable);
        }
        else if (BR.item == variableId) {
            // The text is set under the BR.item id, the same id that setText notifies. A
            // non-String value makes the cast throw ClassCastException.
            setText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(java.lang.String Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setPresenter(ItemClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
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
        // Text and presenter changes set only 0x1 or 0x2, so the listener is attached once after
        // each full invalidation. The click handler picks up new values directly from the fields.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        ItemClickPresenter mPresenter = this.mPresenter;
        // Locals keep the null check and the call on one reference each, even if a setter runs on
        // another thread.
        java.lang.String mText = this.mText;


        if (mPresenter != null) {
            mPresenter.onItemClick(callbackArg_0, mText);
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
