/*
 * Binds layout moments_fragment_customer_info, whose twenty id views become the final fields of
 * MomentsFragmentCustomerInfoBinding. The public constructor has mapBindings walk the root into a
 * 21-slot array using viewIdMap. The private one casts slots 1 to 20 in the superclass's parameter
 * order, clears the root's tag, records the binding on the root and calls invalidateAll. With no
 * variables or expressions, the dirty flag is the only state: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, each under the binding's own lock.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

/**
 * The generated binding of layout moments_fragment_customer_info (written: the data binding generator makes this class from
 * the layout, and the tree lacks it). Slot 0 is the root; the views of the binding follow, by id.
 */
public class MomentsFragmentCustomerInfoBindingImpl extends MomentsFragmentCustomerInfoBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Static and shared by every instance, filled once when the class loads.
     */
    private static final android.util.SparseIntArray viewIdMap;
    static {
        viewIdMap = new android.util.SparseIntArray();
        // Slots run 1 to 20 in alphabetical order of the ids, the same order as the casts in the
        // private constructor. Adding a view means a new slot here, a larger count in mapBindings
        // and a matching cast.
        viewIdMap.put(R.id.appBarLayout, 1);
        viewIdMap.put(R.id.btnMessage, 2);
        viewIdMap.put(R.id.btnPublish, 3);
        viewIdMap.put(R.id.imgAvatar, 4);
        viewIdMap.put(R.id.imgBackground, 5);
        viewIdMap.put(R.id.navBar, 6);
        viewIdMap.put(R.id.navBarCollapsed, 7);
        viewIdMap.put(R.id.tabIndicator, 8);
        viewIdMap.put(R.id.tvCurriculumCount, 9);
        viewIdMap.put(R.id.tvFollow, 10);
        viewIdMap.put(R.id.tvFollowerCount, 11);
        viewIdMap.put(R.id.tvIpRegion, 12);
        viewIdMap.put(R.id.tvLessonCount, 13);
        viewIdMap.put(R.id.vgFollowers, 14);
        viewIdMap.put(R.id.vgFollowing, 15);
        viewIdMap.put(R.id.vgHeader, 16);
        viewIdMap.put(R.id.vgLessons, 17);
        viewIdMap.put(R.id.vgRoot, 18);
        viewIdMap.put(R.id.viewCollapsedBg, 19);
        viewIdMap.put(R.id.viewPager, 20);
    }

    public MomentsFragmentCustomerInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 21 is the root in slot 0 plus the twenty mapped ids. A count at or below the largest
        // index in viewIdMap leaves no room for that view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, includedLayouts, viewIdMap));
    }

    private MomentsFragmentCustomerInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[6]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[7]
            , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[19]
            , (androidx.viewpager.widget.ViewPager) bindings[20]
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
        // Returns true for any id, though the layout declares no variable and nothing is stored.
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

    private long mDirtyFlags = 0xffffffffffffffffL;
}
