/*
 * Binds the customer profile layout. A static table assigns each view with an id a slot,
 * mapBindings fills a 33-slot array from the inflated tree, and the constructor casts each slot to
 * its view type for the base constructor. The layout has no variables or observable fields, so the
 * dirty flag is the only state and a binding pass just clears it.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class ActivityCustomerProfileBindingImpl extends ActivityCustomerProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps 32 view ids to slots 1 through 32. Slot 0 is kept for the root view, which is why
     * mapBindings is asked for 33 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers must stay in step with the casts in the private constructor. For example,
        // appBar goes to slot 2, and bindings[2] is cast to AppBarLayout as the first view
        // argument. A slot or type that changes without its cast makes construction throw a
        // ClassCastException.
        sViewsWithIds.put(R.id.contentView, 1);
        sViewsWithIds.put(R.id.appBar, 2);
        sViewsWithIds.put(R.id.toolbarLayout, 3);
        sViewsWithIds.put(R.id.imvBlur, 4);
        sViewsWithIds.put(R.id.vgAvatar, 5);
        sViewsWithIds.put(R.id.tvFollow, 6);
        sViewsWithIds.put(R.id.vgAvatarIcon, 7);
        sViewsWithIds.put(R.id.pvAvatar, 8);
        sViewsWithIds.put(R.id.tvPhotoCount, 9);
        sViewsWithIds.put(R.id.ivMessage, 10);
        sViewsWithIds.put(R.id.vgRole, 11);
        sViewsWithIds.put(R.id.imvRole, 12);
        sViewsWithIds.put(R.id.tvRole, 13);
        sViewsWithIds.put(R.id.vgServiceInfo, 14);
        sViewsWithIds.put(R.id.vgClockIn1, 15);
        sViewsWithIds.put(R.id.tvDailyCheckIn, 16);
        sViewsWithIds.put(R.id.tvDailyCheckInPrompt, 17);
        sViewsWithIds.put(R.id.vgFollowers, 18);
        sViewsWithIds.put(R.id.tvFollowers, 19);
        sViewsWithIds.put(R.id.vgPractice, 20);
        sViewsWithIds.put(R.id.tvPractice, 21);
        sViewsWithIds.put(R.id.vgStateNickname, 22);
        sViewsWithIds.put(R.id.tvNickname, 23);
        sViewsWithIds.put(R.id.toolBar, 24);
        sViewsWithIds.put(R.id.navBarBlack, 25);
        sViewsWithIds.put(R.id.viewPagerIndicator, 26);
        sViewsWithIds.put(R.id.viewPager, 27);
        sViewsWithIds.put(R.id.navBar, 28);
        sViewsWithIds.put(R.id.vgMomentGuide, 29);
        sViewsWithIds.put(R.id.imvFollowGuideMoment, 30);
        sViewsWithIds.put(R.id.tvClassmateMoments, 31);
        sViewsWithIds.put(R.id.ivAddPoster, 32);
    }

    public ActivityCustomerProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root once and places each view at the slot that the table
        // gives its id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private ActivityCustomerProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's alphabetical parameter order, not slot order. For
        // example, toolBar, from slot 24, is the twelfth view passed, and bindings[0], the root,
        // becomes rootLayout.
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[2]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[30]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.TextView) bindings[10]
                , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[28]
                , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[25]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.RelativeLayout) bindings[0]
                , (androidx.appcompat.widget.Toolbar) bindings[24]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[3]
                , (android.widget.TextView) bindings[31]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[13]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.RelativeLayout) bindings[29]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[22]
                , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[27]
                , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[26]
        );
        // Clears the root's layout tag, after which setRootTag stores this binding on the root
        // view so it can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so one binding pass is pending when
        // construction ends.
        invalidateAll();
    }

    /**
     * Begins with all bits set. Because invalidateAll assigns 1 during construction, only the
     * values 1 and 0 occur afterwards.
     */
    private long dirtyFlags = (long) -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = (long) 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial all-bits value, counts as pending.
            if (dirtyFlags != (long) 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are recognised, and the result is true for every id with nothing stored.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only resets the flag to 0. hasPendingBindings then
            // reports false until invalidateAll runs again.
            dirtyFlags = (long) 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }
}
