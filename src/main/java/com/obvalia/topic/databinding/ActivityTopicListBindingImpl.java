/*
 * Concrete binding for activity_topic_list that pushes the topicListAdapter variable into the
 * QueryListView. Setting the adapter, either directly or through setVariable, raises dirty bit 0x1
 * and requests a rebind, while invalidateAll sets bit 0x2. executeBindings copies and clears the
 * bits under the lock, then calls setAdapter if either bit was set.
 */
package com.obvalia.topic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.topic.view.topic_list.TopicListAdapter;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.topic.BR;
import com.obvalia.topic.R;

public class ActivityTopicListBindingImpl extends ActivityTopicListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the navigation bar is found by id, in slot 2; slot 1 holds topicList, which is
        // located through its binding tag.
        sViewsWithIds.put(R.id.navBar, 2);
    }

    public ActivityTopicListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 slots are the root, topicList and navBar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityTopicListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (NavigationBar)bindings[2], (QueryListView)bindings[1], (RelativeLayout)bindings[0]);
        // Clears the tags that were used to locate these views.
        this.topicList.setTag(null);
        this.rootView.setTag(null);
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
            // Copying and then zeroing inside the lock means a setter that runs during the bind
            // raises its bit again for the next pass rather than losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TopicListAdapter topicListAdapter = this.topicListAdapter;
        // Example: after setTopicListAdapter the flags are 0x1, and after invalidateAll they are
        // 0x2; both meet the 0x3 mask, so the current adapter is set even when it is null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.topicList.setAdapter(topicListAdapter);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.topicAdapter is accepted; any other id returns false and leaves the adapter
        // unchanged.
        if (BR.topicAdapter == variableId) {
            setTopicListAdapter((TopicListAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTopicListAdapter(@Nullable TopicListAdapter topicListAdapter) {
        this.topicListAdapter = topicListAdapter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Property listeners are told about the change before the rebind that applies the adapter
        // to the list.
        notifyPropertyChanged(BR.topicAdapter);
        super.requestRebind();
    }

    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): topicListAdapter
    flag mapping end*/
}
