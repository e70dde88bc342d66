/*
 * Connects the landscape study-diary share dialog layout to the same base binding type as the
 * portrait layout. The layout declares no variables. The root here is a FrameLayout that wraps
 * rlShareContent. Two base fields that the portrait layout fills have no view in this layout and
 * are passed as null.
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

public class JuniorDlgStudyDiaryShareBindingLandImpl extends JuniorDlgStudyDiaryShareBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Unlike the portrait layout, rlShareContent is slot 1 and is found by id, because slot 0
        // is the FrameLayout root.
        sViewsWithIds.put(R.id.rlShareContent, 1);
        sViewsWithIds.put(R.id.rlUserInfo, 2);
        sViewsWithIds.put(R.id.tvUserName, 3);
        sViewsWithIds.put(R.id.ivAvatar, 4);
        sViewsWithIds.put(R.id.ivAvatarFrame, 5);
        sViewsWithIds.put(R.id.llCourseInfo, 6);
        sViewsWithIds.put(R.id.llStudyInfo, 7);
        sViewsWithIds.put(R.id.tvCourseName, 8);
        sViewsWithIds.put(R.id.tvStarLabel, 9);
        sViewsWithIds.put(R.id.tvStarCount, 10);
        sViewsWithIds.put(R.id.tvStudyDuration, 11);
        sViewsWithIds.put(R.id.tvStudyDurationLabel, 12);
        sViewsWithIds.put(R.id.llStudyDuration, 13);
        sViewsWithIds.put(R.id.tvQrCodeTip, 14);
        sViewsWithIds.put(R.id.ivQrCode, 15);
        sViewsWithIds.put(R.id.ivClose, 16);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Starting at -1 makes hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public JuniorDlgStudyDiaryShareBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots, indexed 0 to 16, which covers the highest id slot above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private JuniorDlgStudyDiaryShareBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments must follow the base constructor's parameter order.
        super(bindingComponent, root, 0
                , (CornerImageView) bindings[4]
                , (ImageView) bindings[5]
                , (ImageView) bindings[16]
                , (ImageView) bindings[15]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[7]
                , (RelativeLayout) bindings[2]
                , (TextView) bindings[8]
                , (TextView) bindings[10]
                , (TextView) bindings[9]
                , (TextView) bindings[12]
                , (TextView) bindings[11]
                , (TextView) bindings[14]
                , (TextView) bindings[3]
                , null
                , null
                , (RelativeLayout) bindings[1]
        );
        // Slot 0 is the root FrameLayout, kept in a field of its own because the base class has no
        // parameter for it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value makes hasPendingBindings return true until executeBindings resets
            // it.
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
        // The layout has no variables, so nothing is stored and every id yields true.
        boolean variableSet = true;
            return variableSet;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound, so the pass only clears the pending flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
