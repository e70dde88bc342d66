/*
 * Concrete binding for activity_topic_teacher_list that puts the teacherAdapter variable on the
 * grid view. setTeacherAdapter, called directly or through setVariable, raises bit 0x1, and
 * invalidateAll sets bit 0x2. executeBindings clears both under the lock and sets the adapter when
 * either was present.
 */
package com.obvalia.topic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.topic.view.teacher_list.TopicTeacherAdapter;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.topic.BR;
import com.obvalia.topic.R;

public class ActivityTopicTeacherListBindingImpl extends ActivityTopicTeacherListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 2 is the view whose id is rootView and slot 3 is the nav bar; slot 0 is the
        // inflated root itself and slot 1 is the grid, found by its tag.
        sViewsWithIds.put(R.id.rootView, 2);
        sViewsWithIds.put(R.id.navBar, 3);
    }

    public ActivityTopicTeacherListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 slots are the root, the grid, the rootView view and the nav bar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityTopicTeacherListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (NavigationBar)bindings[3], (QueryGridView)bindings[1], (RelativeLayout)bindings[2]);
        // The inflated root is kept here, apart from the view with id rootView that goes to the
        // base class.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.teacherList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the invalidate-all bit, separate from 0x1 for the adapter.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            // The bits are copied and cleared together under the lock, so a setter called during
            // the bind marks the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TopicTeacherAdapter teacherAdapter = this.teacherAdapter;
        // Example: invalidateAll leaves 0x2, and 0x2 & 0x3 is nonzero, so the adapter is set even
        // if setTeacherAdapter was never called, in which case it is null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.teacherList.setAdapter(teacherAdapter);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.teacherListAdapter is accepted; any other id returns false.
        if (BR.teacherListAdapter == variableId) {
            setTeacherAdapter((TopicTeacherAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTeacherAdapter(@Nullable TopicTeacherAdapter teacherAdapter) {
        this.teacherAdapter = teacherAdapter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Listeners are notified under BR.teacherListAdapter before the rebind that applies the
        // adapter.
        notifyPropertyChanged(BR.teacherListAdapter);
        super.requestRebind();
    }

    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    @NonNull
    private final RelativeLayout mboundView0;

    /* flag mapping
        flag 0 (0x1L): teacherAdapter
    flag mapping end*/
}
