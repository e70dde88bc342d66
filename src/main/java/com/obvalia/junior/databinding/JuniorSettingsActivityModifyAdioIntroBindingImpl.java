/*
 * Connects the recording-screen layout to its binding. The static id table assigns six views to
 * slots 1 to 6, mapBindings walks the root into a seven-slot array with the root at slot 0, and
 * the private constructor casts slots 1 to 6, in order, into the base class's fields. The closing
 * invalidateAll raises the dirty flag and asks for a rebind. executeBindings then only clears that
 * flag, as no variable or observed field exists.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import android.util.SparseIntArray;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.obvalia.junior.R;

/**
 * Binds junior_settings_activity_modify_adio_intro: the views of JuniorSettingsActivityModifyAdioIntro, each under its own id.
 */
public class JuniorSettingsActivityModifyAdioIntroBindingImpl extends JuniorSettingsActivityModifyAdioIntroBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navBar, 1);
        sViewsWithIds.put(R.id.recordButton, 2);
        sViewsWithIds.put(R.id.tvDurationTip, 3);
        sViewsWithIds.put(R.id.tvRecordStatus, 4);
        sViewsWithIds.put(R.id.voicePlayView, 5);
        // voiceRecordView takes slot 6, the last index of the seven-slot array sized in the public
        // constructor.
        sViewsWithIds.put(R.id.voiceRecordView, 6);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public JuniorSettingsActivityModifyAdioIntroBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private JuniorSettingsActivityModifyAdioIntroBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order here must follow the id table: bindings[5] is cast to VoicePlayView because
        // R.id.voicePlayView was put at 5.
        super(bindingComponent, root, 0
                , (NavigationBarNew) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (VoicePlayView) bindings[5]
                , (VoiceRecordClickAndWaitView) bindings[6]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once mapping has read it, so the tag does not stay on the view.
        this.mboundView0.setTag(null);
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
            // True from construction until executeBindings has run, because the constructor's
            // invalidateAll leaves the flag at 1.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
}
