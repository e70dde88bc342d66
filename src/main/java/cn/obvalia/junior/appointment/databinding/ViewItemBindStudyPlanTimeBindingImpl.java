/*
 * Binds a study plan time row and forwards clicks on it. The constructor maps the ConstraintLayout
 * root and three views, creates one click callback and invalidates all, so the first
 * executeBindings attaches that callback to the root. setPresenter and setScheduleItem each store
 * their value, set their own dirty bit, notify listeners and request a rebind. A click reads both
 * fields and passes the clicked view and the schedule item to the presenter.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.BR;
import cn.obvalia.junior.appointment.R;
import cn.obvalia.junior.appointment.generated.callback.OnClickListener;
import cn.obvalia.junior.appointment.studyplan.model.ScheduleItem;

import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public class ViewItemBindStudyPlanTimeBindingImpl extends ViewItemBindStudyPlanTimeBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.J0, 1);
        sViewsWithIds.put(R.id.U2, 2);
        sViewsWithIds.put(R.id.O2, 3);
    }
    private final ConstraintLayout mboundView0;
    /**
     * A single listener with callback id 1, created once and reused. It routes clicks to
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback1;

    public ViewItemBindStudyPlanTimeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewItemBindStudyPlanTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Assigned before invalidateAll so the listener exists when the first pass attaches it.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit; 0x1 is the presenter and 0x2 the schedule
                // item.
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
        // Both BR.presenter and BR.item are accepted, and unknown ids return false. A cast throws
        // ClassCastException if the object has the wrong type.
        if (BR.presenter == variableId) {
            setPresenter((ItemClickPresenter) variable);
        }
        else if (BR.item == variableId) {
            setScheduleItem((ScheduleItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setScheduleItem(ScheduleItem ScheduleItem) {
        this.scheduleItem = ScheduleItem;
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
        // Only the full-invalidation bit attaches the listener. After construction the flags are
        // 0x4, so the root gets mCallback1. A later setPresenter sets just 0x1, so its pass
        // attaches nothing, and the existing listener reads the new presenter at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        ItemClickPresenter mPresenter = this.mPresenter;
        // Copies both fields to locals so the null check and the call below use the same
        // references even if a setter runs meanwhile.
        ScheduleItem scheduleItem = this.scheduleItem;


        // A click before any presenter is set is dropped. A null schedule item is still passed on.
        if (mPresenter != null) {
            mPresenter.onItemClick(callbackArg_0, scheduleItem);
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
