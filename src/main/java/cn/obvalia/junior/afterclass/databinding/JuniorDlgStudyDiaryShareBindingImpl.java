/*
 * Connects the portrait study-diary share dialog layout to its base binding. The layout declares
 * no variables, so the class only hands the views to the base fields and keeps the dirty flag the
 * base class polls.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.junior.afterclass.R;

import cn.obvalia.talk.utils.widgets.CornerImageView;

public class JuniorDlgStudyDiaryShareBindingImpl extends JuniorDlgStudyDiaryShareBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1–17 are found by id. Slot 0 is the root, which mapBindings fills and the
        // constructor reads as rlShareContent.
        sViewsWithIds.put(R.id.rlUserInfo, 1);
        sViewsWithIds.put(R.id.tvUserName, 2);
        sViewsWithIds.put(R.id.tvUserDesc, 3);
        sViewsWithIds.put(R.id.ivAvatar, 4);
        sViewsWithIds.put(R.id.ivAvatarFrame, 5);
        sViewsWithIds.put(R.id.llCourseInfo, 6);
        sViewsWithIds.put(R.id.llStudyInfo, 7);
        sViewsWithIds.put(R.id.tvCourseName, 8);
        sViewsWithIds.put(R.id.viewSplitLine, 9);
        sViewsWithIds.put(R.id.tvStarLabel, 10);
        sViewsWithIds.put(R.id.tvStarCount, 11);
        sViewsWithIds.put(R.id.tvStudyDuration, 12);
        sViewsWithIds.put(R.id.tvStudyDurationLabel, 13);
        sViewsWithIds.put(R.id.llStudyDuration, 14);
        sViewsWithIds.put(R.id.tvQrCodeTip, 15);
        sViewsWithIds.put(R.id.ivQrCode, 16);
        sViewsWithIds.put(R.id.ivClose, 17);
    }
    /**
     * Starting at -1 makes hasPendingBindings report true until the first executeBindings clears
     * it.
     */
    private long mDirtyFlags = -1L;

    public JuniorDlgStudyDiaryShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots, indexed 0 to 17, matching the highest id slot listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private JuniorDlgStudyDiaryShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order. The final
        // argument, slot 0, becomes rlShareContent.
        super(bindingComponent, root, 0
                , (CornerImageView) bindings[4]
                , (ImageView) bindings[5]
                , (ImageView) bindings[17]
                , (ImageView) bindings[16]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[14]
                , (LinearLayout) bindings[7]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[8]
                , (TextView) bindings[11]
                , (TextView) bindings[10]
                , (TextView) bindings[13]
                , (TextView) bindings[12]
                , (TextView) bindings[15]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (View) bindings[9]
                , (RelativeLayout) bindings[0]
        );
        this.rlShareContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value counts as pending, and executeBindings resets it to zero.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist for this layout, so nothing is stored and the method returns true for
        // any id.
        boolean variableSet = true;
            return variableSet;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound, so the pass only clears the flag that hasPendingBindings
        // checks.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
