/*
 * Binds layout moments_activity_topic_monments, which exposes no views and holds no variables. The
 * binding only wraps the root and keeps a dirty flag, which executeBindings clears without doing
 * any other work. The public constructor maps the tree into a one-slot array, and the private one
 * clears the root's tag and schedules a first rebind.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

/**
 * The generated binding of layout moments_activity_topic_monments (written: the data binding generator makes this class from
 * the layout, and the tree lacks it). Slot 0 is the root; the views of the binding follow, by id.
 */
public class MomentsActivityTopicMonmentsBindingImpl extends MomentsActivityTopicMonmentsBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        // Left empty: no view of this layout is bound by id, so mapBindings fills only slot 0.
        viewIdMap = new android.util.SparseIntArray();
    }

    public MomentsActivityTopicMonmentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap));
    }

    private MomentsActivityTopicMonmentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set. The initializer runs after super(...) returns, and invalidateAll
     * in the constructor then narrows the flags to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
