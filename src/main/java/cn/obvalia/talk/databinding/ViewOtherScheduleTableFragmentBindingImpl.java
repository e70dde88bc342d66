/*
 * Binds the schedule screen layout, which has no variables. The constructor resolves 22 views in
 * one pass over the hierarchy and hands 21 of them to the parent constructor in its parameter
 * order. It keeps the root layout itself and requests one bind. executeBindings only clears the
 * single dirty flag, so once bound the handle is a fixed set of view references.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

//@formatter:off
//Concrete
public class ViewOtherScheduleTableFragmentBindingImpl extends ViewOtherScheduleTableFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each layout id maps to a fixed slot in the bindings array; slot 0 is left for the root
        // layout, which is read as bindings[0].
        sViewsWithIds.put(R.id.navBar, 1);
        sViewsWithIds.put(R.id.cl_nav_bar, 2);
        sViewsWithIds.put(R.id.frameLayout, 3);
        sViewsWithIds.put(R.id.relativeHead, 4);
        sViewsWithIds.put(R.id.fl_avatar_container, 5);
        sViewsWithIds.put(R.id.img_avatar, 6);
        sViewsWithIds.put(R.id.img_flag, 7);
        sViewsWithIds.put(R.id.text_teacher_name, 8);
        sViewsWithIds.put(R.id.text_title, 9);
        sViewsWithIds.put(R.id.text_change_teacher, 10);
        sViewsWithIds.put(R.id.constrainBannerContent, 11);
        sViewsWithIds.put(R.id.tvBannerContent, 12);
        sViewsWithIds.put(R.id.ivBannerClose, 13);
        sViewsWithIds.put(R.id.viewDivider, 14);
        sViewsWithIds.put(R.id.list_schedule_opened_days, 15);
        sViewsWithIds.put(R.id.ll_teacher_no_open_tip, 16);
        sViewsWithIds.put(R.id.edit_ask_teacher_open, 17);
        // Slot 18, the send button, is passed first to the parent constructor despite its late
        // slot number.
        sViewsWithIds.put(R.id.btn_send_ask_message, 18);
        sViewsWithIds.put(R.id.text_refund, 19);
        sViewsWithIds.put(R.id.ll_no_schedule_available_single_class, 20);
        sViewsWithIds.put(R.id.text_no_schedule_available, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ViewOtherScheduleTableFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots: the root at 0 plus the 21 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ViewOtherScheduleTableFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must follow the parent parameter order, not the slot order. For example, slot 11,
        // the banner container, becomes bannerContent; slot 5 fills the avatar frame parameter;
        // and slot 20 becomes llNoScheduleAvailable.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[18]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.EditText) bindings[17]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ListView) bindings[15]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[16]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[14]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's tag removes the marker used while mapping, before setRootTag
        // attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag covers the whole layout, since there are no variables to track.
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
        boolean variableSet = true;
        // Any id returns true, and the value is not stored.
        return variableSet;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole bind; after it, hasPendingBindings returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
//@formatter:on
