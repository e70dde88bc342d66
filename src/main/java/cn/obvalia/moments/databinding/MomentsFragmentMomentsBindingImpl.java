/*
 * Binds layout moments_fragment_moments, whose seven id views, from the action row to the pager,
 * fill the fields MomentsFragmentMomentsBinding declares. An eight-slot array from mapBindings is
 * cast slot by slot in the superclass's parameter order. The root then loses its layout tag and
 * gains this binding as its root tag, and the binding is marked dirty. Its evaluate step has
 * nothing to apply, so a rebind only clears the flag.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

/**
 * The generated binding of layout moments_fragment_moments (written: the data binding generator makes this class from
 * the layout, and the tree lacks it). Slot 0 is the root; the views of the binding follow, by id.
 */
public class MomentsFragmentMomentsBindingImpl extends MomentsFragmentMomentsBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        viewIdMap = new android.util.SparseIntArray();
        // The superclass parameters are in this same order, actionContainer at 1 to viewPager at
        // 7. actionContainer and mineButton are both plain View, so swapping their slots would
        // compile yet bind the wrong views.
        viewIdMap.put(R.id.actionContainer, 1);
        viewIdMap.put(R.id.indicator, 2);
        viewIdMap.put(R.id.mineButton, 3);
        viewIdMap.put(R.id.navBar, 4);
        viewIdMap.put(R.id.publishIcon, 5);
        viewIdMap.put(R.id.publishText, 6);
        viewIdMap.put(R.id.viewPager, 7);
    }

    public MomentsFragmentMomentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
    }

    private MomentsFragmentMomentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[2]
            , (android.view.View) bindings[3]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.viewpager.widget.ViewPager) bindings[7]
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
        // Clears every bit under the same lock that invalidateAll and hasPendingBindings use, so a
        // reader never sees a half-written long.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
