/*
 * Binds a topic-list item: its constructor locates the layout's views and passes them to the base
 * class. Unlike the header binding, setTopic() here only stores the reference; it neither marks
 * the binding dirty nor requests a rebind, and executeBindings() writes no views. The dirty flags
 * exist only so hasPendingBindings() reports pending work between construction or invalidateAll()
 * and the next pass.
 */
package com.obvalia.topic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.topic.model.Topic;

import com.obvalia.topic.BR;
import com.obvalia.topic.R;

public class ViewItemTopicListBindingImpl extends ViewItemTopicListBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Slots 1 to 6 come from view IDs; slot 0 is the root, taken in the constructor as vgRoot.
     */
    private static final SparseIntArray viewsWithIds;

    // bit 1: everything invalidated
    private long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.imvPreface, 1);
        sparseIntArray.put(R.id.tvJoined, 2);
        sparseIntArray.put(R.id.vgTopicInfo, 3);
        sparseIntArray.put(R.id.tvTopicName, 4);
        sparseIntArray.put(R.id.tvTopicMembers, 5);
        sparseIntArray.put(R.id.view, 6);
    }

    public ViewItemTopicListBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // 7 slots cover the root at index 0 plus the six ID-mapped views.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, includedLayouts, viewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll() until executeBindings() runs; setTopic()
            // never changes it.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 marks the binding as fully invalid even though executeBindings() has nothing to write.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int position, Object object, int sourceId) {
        // No observable fields are registered, since the constructor passes 0 as the field count.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Other variable IDs return false; a non-null value that isn't a Topic throws
        // ClassCastException at the cast.
        if (BR.topic != variableId) {
            return false;
        }
        setTopic((Topic) value);
        return true;
    }

    @Override // com.obvalia.topic.databinding.ViewItemTopicListBinding
    public void setTopic(@Nullable Topic topic) {
        // No notifyPropertyChanged() or requestRebind() follows, so listeners aren't told and no
        // pass is scheduled by this call.
        this.topic = topic;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flags, so hasPendingBindings() reports clean after each pass.
            this.dirtyFlags = 0L;
        }
    }

    private ViewItemTopicListBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The argument order must follow the base constructor's parameters: slot 0 becomes vgRoot,
        // slot 3 is passed as the RelativeLayout argument, and slot 6 becomes view.
        super(dataBindingComponent, view, 0, (ImageView) bindings[1], (LinearLayout) bindings[0], (TextView) bindings[2], (TextView) bindings[5], (TextView) bindings[4], (RelativeLayout) bindings[3], (View) bindings[6]);
        // All bits set so hasPendingBindings() reports pending work until the first pass runs.
        this.dirtyFlags = -1L;
        // Clears the layout marker on the root before setRootTag stores this binding there.
        this.vgRoot.setTag(null);
        setRootTag(view);
        // Overwrites the -1 with 2 and requests the first pass, which then resets the flags to 0.
        invalidateAll();
    }
}
