/*
 * Binds one time-slot row: date_text goes to the parent's dateText, and the LinearLayout root
 * stays in slot 0. The model (an OpenTime) and the presenter are set by BR id or directly, and
 * each setter marks bit 1 dirty and schedules a rebind. executeBindings turns the pair into a
 * click listener on the root that reports the model to the presenter.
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
 * Written: the data-binding compiler's class for layout junior_appointment_view_item_item_select_date (variables model, presenter; a tap on the rootLayout hands model to presenter; views found by id).
 */
public class JuniorAppointmentViewItemItemSelectDateBindingImpl extends JuniorAppointmentViewItemItemSelectDateBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.date_text, 1);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * All bits are set until invalidateAll narrows the flags to 1, and either way
     * hasPendingBindings is true until the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @Nullable
    private cn.obvalia.junior.appointment.model.OpenTime mModel;
    @Nullable
    private ItemClickPresenter mPresenter;

    public JuniorAppointmentViewItemItemSelectDateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    private JuniorAppointmentViewItemItemSelectDateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // This layout takes BR.model rather than BR.item, so setting item here returns false and
        // stores nothing.
        if (BR.model == variableId) {
            setModel((cn.obvalia.junior.appointment.model.OpenTime) variable);
            return true;
        }
        if (BR.presenter == variableId) {
            setPresenter((ItemClickPresenter) variable);
            return true;
        }
        return false;
    }

    public void setModel(@Nullable cn.obvalia.junior.appointment.model.OpenTime model) {
        this.mModel = model;
        // The lock pairs with the clear in executeBindings. A setter racing a pass either lands
        // before the clear and is picked up, or sets the bit again after it and schedules another
        // pass.
        synchronized(this) {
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
        final ItemClickPresenter presenter = mPresenter;
        // The model is captured as of this pass: a tap calls presenter.onItemClick with the
        // clicked root and that model. A null presenter clears the listener instead.
        final Object model = mModel;
        rootLayout.setOnClickListener(presenter == null ? null : v -> presenter.onItemClick(v, model));
    }
}
