/*
 * Binds the vice-course join footer: the one id'd view goes to the parent's courseJoinText, and
 * slot 0, the LinearLayout root, is kept privately. Two variables can be set by BR id or through
 * their setters. Each setter stores the value, raises bit 1 of the dirty flags under the lock and
 * schedules a rebind, and the rebind clears the flags.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.BR;
import cn.obvalia.junior.appointment.R;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

/**
 * Written: the data-binding compiler's class for layout junior_appointment_view_footer_vice_course_join (variables item, presenter; views found by id).
 */
public class JuniorAppointmentViewFooterViceCourseJoinBindingImpl extends JuniorAppointmentViewFooterViceCourseJoinBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.course_join_text, 1);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * All bits are set, so a freshly built binding counts as pending; invalidateAll in the
     * constructor then narrows the flags to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @Nullable
    private Object mItem;
    @Nullable
    private ItemClickPresenter mPresenter;

    public JuniorAppointmentViewFooterViceCourseJoinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    private JuniorAppointmentViewFooterViceCourseJoinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Dispatches by BR id: item and presenter are stored through their setters and return
        // true. Any other id returns false, so a caller can tell the layout has no such variable.
        if (BR.item == variableId) {
            setItem((Object) variable);
            return true;
        }
        if (BR.presenter == variableId) {
            setPresenter((ItemClickPresenter) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable Object item) {
        this.mItem = item;
        synchronized(this) {
            // Every change shares bit 1, so setting both variables before the next frame still
            // leads to a single rebind pass.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setPresenter(@Nullable ItemClickPresenter presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
