/*
 * Builds the recording layout's binding. mapBindings walks the root once and fills a seven-slot
 * array, with the root at 0 and each id at the index viewIdMap gives it, and the private
 * constructor casts slots 1 to 6 into the base fields. The constructor then tags the root with
 * this binding and marks it dirty. Since no expressions are bound, executeBindings only clears
 * that flag.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

/**
 * The generated binding of layout moments_activity_poadcast_recording (written: the data binding generator makes this class from
 * the layout, and the tree lacks it). Slot 0 is the root; the views of the binding follow, by id.
 */
public class MomentsActivityPoadcastRecordingBindingImpl extends MomentsActivityPoadcastRecordingBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.imgRecord, 1);
        viewIdMap.put(R.id.navBar, 2);
        viewIdMap.put(R.id.textContent, 3);
        viewIdMap.put(R.id.textRecordStatus, 4);
        viewIdMap.put(R.id.voicePlayView, 5);
        viewIdMap.put(R.id.voiceRecordView, 6);
    }

    public MomentsActivityPoadcastRecordingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the root plus six ids; this count and viewIdMap must grow together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }

    private MomentsActivityPoadcastRecordingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.obvalia.talk.baseui.utils.voice.view.VoicePlayView) bindings[5]
            , (com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView) bindings[6]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 1, leaving one pending rebind that requestRebind
        // schedules.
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
        // Returns false because the layout observes no fields, matching the local field count of 0
        // passed to super.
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
