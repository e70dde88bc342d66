/*
 * Binds a Topic's introduction into two text views of a topic-detail header, while every other
 * view is only located and handed to the base class. The constructor maps the layout's views into
 * a 20-slot array, clears the tags on the bound views and calls invalidateAll() to schedule the
 * first pass. setTopic() (directly or through setVariable()) sets bit 0 of dirtyFlags and requests
 * a rebind. executeBindings() then takes and clears the flags under the same lock and writes the
 * introduction when bit 0 or 1 was set. hasPendingBindings() reports whether any flag is still
 * waiting for that pass.
 */
package com.obvalia.topic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.obvalia.topic.model.Topic;

import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.topic.BR;
import com.obvalia.topic.R;

public class ViewHeaderTopicDetailBindingImpl extends ViewHeaderTopicDetailBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view IDs to their slot in the bindings array for indexes 3 to 19; slots 0 to 2 are not
     * listed here and the constructor takes them as the root and the two CopyableTextViews.
     */
    private static final SparseIntArray viewsWithIds;

    // bit 0: topic changed, bit 1: everything invalidated
    private long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.vgTop, 3);
        sparseIntArray.put(R.id.imvPreface, 4);
        sparseIntArray.put(R.id.vgTopicTitle, 5);
        sparseIntArray.put(R.id.tvTopicName, 6);
        sparseIntArray.put(R.id.tvTopicMember, 7);
        sparseIntArray.put(R.id.divider1, 8);
        sparseIntArray.put(R.id.vgTopicDescription, 9);
        sparseIntArray.put(R.id.vgSign, 10);
        sparseIntArray.put(R.id.tvMore, 11);
        sparseIntArray.put(R.id.vgInfoDivider, 12);
        sparseIntArray.put(R.id.vgTeachers, 13);
        sparseIntArray.put(R.id.tvMoreTeachers, 14);
        sparseIntArray.put(R.id.gvTeachers, 15);
        sparseIntArray.put(R.id.vgDivider2, 16);
        sparseIntArray.put(R.id.vgDiscussion, 17);
        sparseIntArray.put(R.id.tvDescription, 18);
        sparseIntArray.put(R.id.tvWriteComment, 19);
    }

    public ViewHeaderTopicDetailBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // 20 is the array size, one more than the highest slot index, 19, used in viewsWithIds.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 20, includedLayouts, viewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero from construction or after setTopic() or invalidateAll(), until
            // executeBindings() clears it.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Setting bit 1 forces executeBindings() to rebind every view whether or not the topic changed.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int position, Object object, int sourceId) {
        // The constructor passes 0 as the local field count, so no observable fields are
        // registered and there is nothing to react to.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Any other variable ID returns false so the caller knows this binding doesn't own it; a
        // non-null value that isn't a Topic fails the cast below with ClassCastException, while
        // null passes through.
        if (BR.topic != variableId) {
            return false;
        }
        setTopic((Topic) value);
        return true;
    }

    @Override // com.obvalia.topic.databinding.ViewHeaderTopicDetailBinding
    public void setTopic(@Nullable Topic topic) {
        this.topic = topic;
        synchronized (this) {
            // The flag is set under the lock that executeBindings() uses, so a change made during a rebind is
            // kept for the next pass.
            this.dirtyFlags |= 1L;
        }
        // Listeners registered for BR.topic are told of the change, and requestRebind() then
        // schedules executeBindings().
        notifyPropertyChanged(BR.topic);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Topic currentTopic = this.topic;
        // Masking with 3 tests bits 0 and 1 together: after setTopic() flags is 1, after
        // invalidateAll() it is 2, and both give a non-zero result and read the introduction,
        // while 0 skips both the read and the writes. A null topic yields null, which is then
        // written to both views.
        String introduction = ((flags & 3) == 0 || currentTopic == null) ? null : currentTopic.getIntroduction();
        if ((flags & 3) != 0) {
            // Both views receive the same introduction string.
            TextViewBindingAdapter.setText(this.tagText, introduction);
            TextViewBindingAdapter.setText(this.contentText, introduction);
        }
    }

    private ViewHeaderTopicDetailBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Each slot cast here must match the type of the view at that index, as listed in
        // viewsWithIds or as taken for slots 0 to 2; if a layout change alters a view's type, the
        // cast fails with ClassCastException.
        super(dataBindingComponent, view, 0, (View) bindings[8], (GridViewInScrollView) bindings[15], (ImageView) bindings[4], (RelativeLayout) bindings[0], (TextView) bindings[18], (TextView) bindings[11], (TextView) bindings[14], (CopyableTextView) bindings[2], (CopyableTextView) bindings[1], (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[19], (RelativeLayout) bindings[17], (LinearLayout) bindings[16], (LinearLayout) bindings[12], (FrameLayout) bindings[10], (RelativeLayout) bindings[13], (FrameLayout) bindings[3], (RelativeLayout) bindings[9], (LinearLayout) bindings[5]);
        // All bits set means the first executeBindings() writes every bound view.
        this.dirtyFlags = -1L;
        // Clearing the tags removes the layout markers before setRootTag attaches this binding to the
        // root.
        this.infoLayout.setTag(null);
        this.tagText.setTag(null);
        this.contentText.setTag(null);
        // setRootTag stores this binding on the root view.
        setRootTag(view);
        // invalidateAll() replaces the -1 with 2 before the first pass, which still passes the
        // mask test in executeBindings().
        invalidateAll();
    }
}
