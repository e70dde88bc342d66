/*
 * Binds a layout with eight mapped ids at slots 1 to 8 of a 9-slot array filled by mapBindings,
 * with the root ConstraintLayout at slot 0. The private constructor hands the parent two Groups,
 * three ImageViews, two TextViews and a plain View. It reads slots in the parent's parameter
 * order: 6, 1, 5, 4, 8, 3, 2, 7. No data is bound, so the dirty flag only records whether the
 * initial pass has run.
 */
package com.rendavel.classroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rendavel.classroom.R;

public class OnlineClassRoomUserViewSSBindingImpl extends OnlineClassRoomUserViewSSBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each slot number in this table is read back once in the constructor. Views of the same
        // type, such as the three ImageViews at slots 5, 4 and 8, would swap silently if an index
        // changed.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.t0, 1);
        sViewsWithIds.put(R.id.k2, 2);
        sViewsWithIds.put(R.id.G1, 3);
        sViewsWithIds.put(R.id.z0, 4);
        sViewsWithIds.put(R.id.x0, 5);
        sViewsWithIds.put(R.id.G, 6);
        sViewsWithIds.put(R.id.G2, 7);
        sViewsWithIds.put(R.id.B0, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    /**
     * Any nonzero value means a pass is pending; it starts at -1, is set to 1 by invalidateAll,
     * and is cleared by executeBindings.
     */
    private long mDirtyFlags = -1L;

    public OnlineClassRoomUserViewSSBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private OnlineClassRoomUserViewSSBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[7]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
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
