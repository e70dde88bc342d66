/*
 * Concrete binding for the lesson material layout. A static table maps 17 view IDs to slots 1 to
 * 17, and mapBindings fills an 18-slot array from the inflated view tree with the root in slot 0.
 * The private constructor then casts each slot into the superclass's view parameters. The layout
 * declares no variables or observed fields, so the dirty-flag methods only track whether a rebind
 * pass is still pending, and executeBindings has nothing to write into the views.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.afterclass.R;

public class ActivityLessonMaterialBindingImpl extends ActivityLessonMaterialBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        includedLayouts = null;
        // Slot numbers are positions in the array mapBindings returns; a new view ID needs the
        // next free slot, a larger count at the mapBindings call and a matching cast in the
        // private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_nav_bar, 1);
        sViewsWithIds.put(R.id.rl_textbook_container, 2);
        sViewsWithIds.put(R.id.layout_textbook, 3);
        sViewsWithIds.put(R.id.textbook_title, 4);
        sViewsWithIds.put(R.id.textbook_subtitle, 5);
        sViewsWithIds.put(R.id.rl_textbook_material_container, 6);
        sViewsWithIds.put(R.id.img_textbook_material_title_bg, 7);
        sViewsWithIds.put(R.id.textbook_material_title, 8);
        sViewsWithIds.put(R.id.ll_textbook_material_audio_container, 9);
        sViewsWithIds.put(R.id.rl_workbook_container, 10);
        sViewsWithIds.put(R.id.layout_workbook, 11);
        sViewsWithIds.put(R.id.workbook_title, 12);
        sViewsWithIds.put(R.id.workbook_subtitle, 13);
        sViewsWithIds.put(R.id.rl_workbook_material_container, 14);
        sViewsWithIds.put(R.id.img_workbook_material_title_bg, 15);
        sViewsWithIds.put(R.id.workbook_material_title, 16);
        sViewsWithIds.put(R.id.ll_workbook_material_audio_container, 17);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityLessonMaterialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 18 covers the root at slot 0 plus the 17 IDs registered in the static block.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 18, includedLayouts, sViewsWithIds));
    }
    private ActivityLessonMaterialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order: for example the first
        // TextView parameter takes slot 8 and the last one takes slot 12.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            );
        // Slot 0 holds the root of the inflated layout, kept here as a RelativeLayout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag attaches this binding to the root view, so
        // the binding can later be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first rebind pass gets scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables to track separately; the
                // write is synchronized with hasPendingBindings and executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from construction until executeBindings has run after the latest
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were passed to the superclass, so no field change ever leads to a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variable ID without storing anything, since this layout binds no
        // variables.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass; no view values depend on variables.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
