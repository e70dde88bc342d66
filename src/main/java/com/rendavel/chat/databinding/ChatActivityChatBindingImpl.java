/*
 * Builds the chat screen's binding by mapping eleven view ids to array slots, walking the root
 * once to collect those views, and passing them in slot order to the abstract binding's
 * constructor. The constructor then clears the root's tag, tags the root with this binding and
 * marks it dirty. The layout has no variables or observed fields, so a rebind only resets the
 * flag.
 */
package com.rendavel.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.chat.R;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code chat_activity_chat}
 * has no variables or expressions, so binding only finds its views.
 */
public class ChatActivityChatBindingImpl extends ChatActivityChatBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 11 match the order of the superclass constructor's view parameters.
        // Reordering these entries without reordering the casts hands a view to the wrong field or
        // makes a cast throw.
        sViewsWithIds.put(R.id.message_list_view, 1);
        sViewsWithIds.put(R.id.extra_items_group, 2);
        sViewsWithIds.put(R.id.input_bar, 3);
        sViewsWithIds.put(R.id.voice_record_view, 4);
        sViewsWithIds.put(R.id.dialog_promotion_tip, 5);
        sViewsWithIds.put(R.id.announcement_container, 6);
        sViewsWithIds.put(R.id.voice_item, 7);
        sViewsWithIds.put(R.id.video_item, 8);
        sViewsWithIds.put(R.id.camera_item, 9);
        sViewsWithIds.put(R.id.album_item, 10);
        sViewsWithIds.put(R.id.inter_student_hidden_view, 11);
    }

    private long mDirtyFlags = -1;

    public ChatActivityChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 12 is the root at slot 0 plus eleven mapped slots, one more than the highest
        // index, 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ChatActivityChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, so no observable is registered and onFieldChange has nothing to
        // react to. Each cast must match the widget class the layout declares under that id.
        super(bindingComponent, root, 0
            , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.obvalia.baselogic.voice.VoiceRecordPressAndHoldView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[11]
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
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
}
