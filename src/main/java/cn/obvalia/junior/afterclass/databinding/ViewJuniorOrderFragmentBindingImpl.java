/*
 * Connects the order fragment layout to its base binding. The title bar, notice bar with its
 * flipper, order list, ad container, floating ad button and action sheet become base fields. The
 * layout declares no variables, so the binding's only state is the pending flag that invalidateAll
 * sets and executeBindings clears.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ui.widget.queryview.QueryListView2;
import cn.obvalia.junior.afterclass.R;

import com.obvalia.baselogic.popup.dialog.PopUpActionSheet;
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;

public class ViewJuniorOrderFragmentBindingImpl extends ViewJuniorOrderFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1–10 are found by id. Slot 0 is the root, read as rlRoot in the constructor.
        sViewsWithIds.put(R.id.clTitleBar, 1);
        sViewsWithIds.put(R.id.tvPageTitle, 2);
        sViewsWithIds.put(R.id.tvOrderTip, 3);
        sViewsWithIds.put(R.id.clNoticeBar, 4);
        sViewsWithIds.put(R.id.ivNoticeIcon, 5);
        sViewsWithIds.put(R.id.vfNotice, 6);
        sViewsWithIds.put(R.id.qvOrderList, 7);
        sViewsWithIds.put(R.id.flAdContainer, 8);
        sViewsWithIds.put(R.id.btnAdFloating, 9);
        sViewsWithIds.put(R.id.popupActionSheet, 10);
    }
    /**
     * Starting at -1 reports pending bindings until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ViewJuniorOrderFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots, indexed 0 to 10, which covers the highest id slot above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ViewJuniorOrderFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, so slot 0 lands in the seventh
        // position as rlRoot and slot 1 in the ninth as the title bar.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[4]
                , (FrameLayout) bindings[8]
                , (CommonAdFloatingButton) bindings[9]
                , (ImageView) bindings[5]
                , (PopUpActionSheet) bindings[10]
                , (QueryListView2) bindings[7]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[3]
                , (ConstraintLayout) bindings[1]
                , (TextView) bindings[2]
                , (ViewFlipper) bindings[6]
        );
        this.rlRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A non-zero flag makes hasPendingBindings return true.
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
        // The layout has no variables, so any id yields true and nothing is stored.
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
        // With no bound expressions, the pass only resets the pending flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
