package com.obvalia.course.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.course.R;

/**
 * Binding for the class course detail layout. It has 62 views mapped by id plus the root, and no
 * variables.
 */
public class ActivityClassCourseDetailBindingImpl extends ActivityClassCourseDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 62 follow the numbers in the id names. The only slots without a number in the
        // name are 15 (list_view), 23 (status_view), 34 (copyable_text_view), 45 (grid_view) and
        // 62 (navigation_bar). Slot 0 is the root.
        sViewsWithIds.put(R.id.frame_layout_1, 1);
        sViewsWithIds.put(R.id.view_pager, 2);
        sViewsWithIds.put(R.id.text_view_3, 3);
        sViewsWithIds.put(R.id.linear_layout_4, 4);
        sViewsWithIds.put(R.id.text_view_5, 5);
        sViewsWithIds.put(R.id.relative_layout_6, 6);
        sViewsWithIds.put(R.id.text_view_7, 7);
        sViewsWithIds.put(R.id.text_view_8, 8);
        sViewsWithIds.put(R.id.text_view_9, 9);
        sViewsWithIds.put(R.id.text_view_10, 10);
        sViewsWithIds.put(R.id.text_view_11, 11);
        sViewsWithIds.put(R.id.linear_layout_12, 12);
        sViewsWithIds.put(R.id.linear_layout_13, 13);
        sViewsWithIds.put(R.id.text_view_14, 14);
        sViewsWithIds.put(R.id.list_view, 15);
        sViewsWithIds.put(R.id.linear_layout_16, 16);
        sViewsWithIds.put(R.id.frame_layout_17, 17);
        sViewsWithIds.put(R.id.image_view_18, 18);
        sViewsWithIds.put(R.id.relative_layout_19, 19);
        sViewsWithIds.put(R.id.frame_layout_20, 20);
        sViewsWithIds.put(R.id.image_view_21, 21);
        sViewsWithIds.put(R.id.image_view_22, 22);
        sViewsWithIds.put(R.id.status_view, 23);
        sViewsWithIds.put(R.id.text_view_24, 24);
        sViewsWithIds.put(R.id.linear_layout_25, 25);
        sViewsWithIds.put(R.id.text_view_26, 26);
        sViewsWithIds.put(R.id.text_view_27, 27);
        sViewsWithIds.put(R.id.text_view_28, 28);
        sViewsWithIds.put(R.id.text_view_29, 29);
        sViewsWithIds.put(R.id.linear_layout_30, 30);
        sViewsWithIds.put(R.id.relative_layout_31, 31);
        sViewsWithIds.put(R.id.text_view_32, 32);
        sViewsWithIds.put(R.id.frame_layout_33, 33);
        sViewsWithIds.put(R.id.copyable_text_view, 34);
        sViewsWithIds.put(R.id.text_view_35, 35);
        sViewsWithIds.put(R.id.text_view_36, 36);
        sViewsWithIds.put(R.id.linear_layout_37, 37);
        sViewsWithIds.put(R.id.text_view_38, 38);
        sViewsWithIds.put(R.id.linear_layout_39, 39);
        sViewsWithIds.put(R.id.text_view_40, 40);
        sViewsWithIds.put(R.id.linear_layout_41, 41);
        sViewsWithIds.put(R.id.linear_layout_42, 42);
        sViewsWithIds.put(R.id.text_view_43, 43);
        sViewsWithIds.put(R.id.text_view_44, 44);
        sViewsWithIds.put(R.id.grid_view, 45);
        sViewsWithIds.put(R.id.linear_layout_46, 46);
        sViewsWithIds.put(R.id.text_view_47, 47);
        sViewsWithIds.put(R.id.text_view_48, 48);
        sViewsWithIds.put(R.id.linear_layout_49, 49);
        sViewsWithIds.put(R.id.linear_layout_50, 50);
        sViewsWithIds.put(R.id.text_view_51, 51);
        sViewsWithIds.put(R.id.frame_layout_52, 52);
        sViewsWithIds.put(R.id.text_view_53, 53);
        sViewsWithIds.put(R.id.frame_layout_54, 54);
        sViewsWithIds.put(R.id.text_view_55, 55);
        sViewsWithIds.put(R.id.linear_layout_56, 56);
        sViewsWithIds.put(R.id.linear_layout_57, 57);
        sViewsWithIds.put(R.id.text_view_58, 58);
        sViewsWithIds.put(R.id.linear_layout_59, 59);
        sViewsWithIds.put(R.id.text_view_60, 60);
        sViewsWithIds.put(R.id.text_view_61, 61);
        // The navigation bar takes the last slot, 62, so the bindings array needs 63 entries.
        sViewsWithIds.put(R.id.navigation_bar, 62);
    }

    public ActivityClassCourseDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 63 = the root at slot 0 plus 62 views mapped by id. A lower count would leave no room
        // for slot 62, and a view added with a new slot needs this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    private ActivityClassCourseDetailBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Each cast must match both the view's type in the layout and its parameter position in
        // the parent constructor. A wrong type throws ClassCastException when the layout is
        // inflated. A wrong position that still casts stores the view in the wrong field.
        super(bindingComponent, root, 0
            , (cn.cydevex.ui.widget.list.GridViewInScrollView) bindings[45]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.FrameLayout) bindings[52]
            , (cn.cydevex.ui.widget.list.ListViewInScrollView) bindings[15]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[62]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[35]
            , (com.obvalia.baselogic.widgets.CopyableTextView) bindings[34]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[27]
            , (com.obvalia.baselogic.widgets.StatusView) bindings[23]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.FrameLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.FrameLayout) bindings[1]
            , (cn.cydevex.ui.widget.InfiniteLoopViewPager) bindings[2]
            );
        // Clears the tag that mapping read, then setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit covers the layout because no variables are declared.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is accepted and ignored, since there is nothing to store.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a rebind only resets the flags to zero.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
