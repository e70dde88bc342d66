/*
 * Concrete binding for the student account info layout. mapBindings walks the root view and fills
 * a 32-slot array: slot 0 is the root and slots 1 to 31 hold the views listed in the static id
 * table. The constructor casts each slot to its widget type and forwards it by position to the
 * base class. The binding holds no variables, so its dirty flag only records whether the initial
 * binding pass has run.
 */
package com.obvalia.junior.databinding;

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

import cn.cydevex.ui.widget.PictureView;

import com.obvalia.junior.R;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public class JuniorSettingActivityStudentAccountInfoBindingImpl extends JuniorSettingActivityStudentAccountInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The number paired with each id is its slot in the bindings array. The constructor reads
        // the slots in the base class's parameter order, not slot order: for example, btnCommit at
        // 30 is passed first and navBar at 31 fourth.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vgAvatar, 1);
        sViewsWithIds.put(R.id.pvAvatar, 2);
        sViewsWithIds.put(R.id.vgNickname, 3);
        sViewsWithIds.put(R.id.tvNickname, 4);
        sViewsWithIds.put(R.id.vgEnglishName, 5);
        sViewsWithIds.put(R.id.tvEnglishName, 6);
        sViewsWithIds.put(R.id.vgGender, 7);
        sViewsWithIds.put(R.id.tvGender, 8);
        sViewsWithIds.put(R.id.vgBirthday, 9);
        sViewsWithIds.put(R.id.tvBirthDay, 10);
        sViewsWithIds.put(R.id.vgPhoneInfo, 11);
        sViewsWithIds.put(R.id.vgPhoneNumber, 12);
        sViewsWithIds.put(R.id.tvPhoneNumber, 13);
        sViewsWithIds.put(R.id.vgPassword, 14);
        sViewsWithIds.put(R.id.tvModifyPassword, 15);
        sViewsWithIds.put(R.id.vgSign, 16);
        sViewsWithIds.put(R.id.tvSignTitle, 17);
        sViewsWithIds.put(R.id.tvSign, 18);
        sViewsWithIds.put(R.id.tvSignIncomplete, 19);
        sViewsWithIds.put(R.id.vgRecording, 20);
        sViewsWithIds.put(R.id.tvRecording, 21);
        sViewsWithIds.put(R.id.viewVoicePlay, 22);
        sViewsWithIds.put(R.id.tvRecordIncomplete, 23);
        sViewsWithIds.put(R.id.ivChangeRecording, 24);
        sViewsWithIds.put(R.id.rl_video_intro_container, 25);
        sViewsWithIds.put(R.id.text_video_intro_title, 26);
        sViewsWithIds.put(R.id.text_video_intro, 27);
        sViewsWithIds.put(R.id.vgTags, 28);
        sViewsWithIds.put(R.id.ivChangeTags, 29);
        sViewsWithIds.put(R.id.btnCommit, 30);
        sViewsWithIds.put(R.id.navBar, 31);
    }

    /**
     * -1 has every bit set, so the binding counts as pending from construction until the first
     * executeBindings.
     */
    private long dirtyFlags = -1;

    public JuniorSettingActivityStudentAccountInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The 32 is one root slot plus the 31 ids in the table. The count must grow whenever an id
        // is added.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 32, sIncludes, sViewsWithIds));
    }

    private JuniorSettingActivityStudentAccountInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the widget actually inflated at that slot, or construction throws
        // ClassCastException. Slot 0, the root, is passed as a RelativeLayout, and slot 22, the
        // VoicePlayView, is passed last.
        super(bindingComponent, root, 0
            , (NoShadowButton) bindings[30]
            , (ImageView) bindings[24]
            , (ImageView) bindings[29]
            , (NavigationBar) bindings[31]
            , (PictureView) bindings[2]
            , (RelativeLayout) bindings[25]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[27]
            , (TextView) bindings[26]
            , (TextView) bindings[10]
            , (TextView) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[15]
            , (TextView) bindings[4]
            , (TextView) bindings[13]
            , (TextView) bindings[23]
            , (TextView) bindings[21]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[17]
            , (RelativeLayout) bindings[1]
            , (LinearLayout) bindings[9]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[3]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[11]
            , (RelativeLayout) bindings[12]
            , (RelativeLayout) bindings[20]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[28]
            , (VoicePlayView) bindings[22]
            );
        // Clears the root view's tag, then setRootTag stores this binding on the root so the
        // binding can be recovered from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1 and the 1 set by
            // invalidateAll.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would do here; 1 is enough to make hasPendingBindings true until
            // executeBindings runs.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
      // Accepts every variable id without storing it.
      return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to bind, the pass only resets the flag to 0 so hasPendingBindings
            // returns false.
            this.dirtyFlags = 0;
        }
    }
}
