/*
 * Binds layout moments_fragment_customer_profile, placing its fourteen id views into the
 * one-letter fields of MomentsFragmentCustomerProfileBinding. mapBindings fills a 15-slot array
 * from viewIdMap, and the private constructor casts slots 1 to 14 to each field's type. It then
 * clears the root's tag, registers the binding on the root and requests a first rebind. No
 * variable or observable exists, so the only work after construction is resetting the dirty flag.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

/**
 * The generated binding of layout moments_fragment_customer_profile (written: the data binding generator makes this class from
 * the layout, and the tree lacks it). Slot 0 is the root; the views of the binding follow, by id.
 */
public class MomentsFragmentCustomerProfileBindingImpl extends MomentsFragmentCustomerProfileBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        viewIdMap = new android.util.SparseIntArray();
        // Ids and slots follow the letters in order, a at 1 to s at 14, skipping letters with no
        // field. A cast in the private constructor fails if a slot's view is not of the field's
        // type, for example b needs a GridView.
        viewIdMap.put(R.id.a, 1);
        viewIdMap.put(R.id.b, 2);
        viewIdMap.put(R.id.c, 3);
        viewIdMap.put(R.id.d, 4);
        viewIdMap.put(R.id.e, 5);
        viewIdMap.put(R.id.f, 6);
        viewIdMap.put(R.id.i, 7);
        viewIdMap.put(R.id.j, 8);
        viewIdMap.put(R.id.l, 9);
        viewIdMap.put(R.id.m, 10);
        viewIdMap.put(R.id.n, 11);
        viewIdMap.put(R.id.o, 12);
        viewIdMap.put(R.id.r, 13);
        viewIdMap.put(R.id.s, 14);
    }

    public MomentsFragmentCustomerProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includedLayouts, viewIdMap));
    }

    private MomentsFragmentCustomerProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.ViewGroup) bindings[1]
            , (android.widget.GridView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[14]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets bit 0 and calls requestRebind, so hasPendingBindings is true until the scheduled
        // executeBindings clears the flags.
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
        // Nothing is observed, since the superclass got a local field count of 0, so no change can
        // dirty the binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
