/*
 * Concrete binding for the servicer homepage layout. mapBindings fills a 55-slot array from the
 * inflated tree, with the root in slot 0 and each id in the static table owning one slot. The
 * private constructor casts those slots into the abstract constructor's arguments. The fragment
 * variable is accepted through setVariable and setFragment, but no view reads it, so a binding
 * pass only clears the dirty flag. invalidateAll marks the binding dirty and requests a rebind,
 * and hasPendingBindings reports whether that mark is still present.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.BR;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.homepage.teacher.ServicerHomePageFragment;

public class FragmentServicerHomepageBindingImpl extends FragmentServicerHomepageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are the array indexes that the constructor's casts read. Changing one here
        // without changing the matching cast would hand a view of the wrong kind to a parameter
        // and throw ClassCastException at inflation. If the types happen to agree, it would bind
        // the wrong view without any error.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vgBaseInfo, 1);
        sViewsWithIds.put(R.id.imvBlur, 2);
        sViewsWithIds.put(R.id.vgSearch, 3);
        sViewsWithIds.put(R.id.tvFAQ, 4);
        sViewsWithIds.put(R.id.imvMedal, 5);
        sViewsWithIds.put(R.id.vgServicerBaseInfo, 6);
        sViewsWithIds.put(R.id.vgAvatar, 7);
        sViewsWithIds.put(R.id.pvAvatar, 8);
        sViewsWithIds.put(R.id.vStatus, 9);
        sViewsWithIds.put(R.id.vgRendaVelTeacher, 10);
        sViewsWithIds.put(R.id.tvNickname, 11);
        sViewsWithIds.put(R.id.tvTitle, 12);
        sViewsWithIds.put(R.id.vgStatus, 13);
        sViewsWithIds.put(R.id.tvSetStatus, 14);
        sViewsWithIds.put(R.id.tvStatus, 15);
        sViewsWithIds.put(R.id.vgServiceInfo, 16);
        sViewsWithIds.put(R.id.vgServiceTime, 17);
        sViewsWithIds.put(R.id.tvServiceTime, 18);
        sViewsWithIds.put(R.id.vgRating, 19);
        sViewsWithIds.put(R.id.tvRating, 20);
        sViewsWithIds.put(R.id.tvRatingInfo, 21);
        sViewsWithIds.put(R.id.vgFollowers, 22);
        sViewsWithIds.put(R.id.tvFollowers, 23);
        sViewsWithIds.put(R.id.linearProbation, 24);
        sViewsWithIds.put(R.id.tvProbation, 25);
        sViewsWithIds.put(R.id.vgAdvertiseDivider, 26);
        // The banner takes slot 27, yet the constructor passes it first as bannerView, so the cast
        // order follows the abstract constructor's parameters, not the slot order.
        sViewsWithIds.put(R.id.bvBanner, 27);
        sViewsWithIds.put(R.id.vgOfficialApply, 28);
        sViewsWithIds.put(R.id.officialApplyIcon, 29);
        sViewsWithIds.put(R.id.tvApplyStatus, 30);
        sViewsWithIds.put(R.id.tvApplyTip, 31);
        sViewsWithIds.put(R.id.imvChange, 32);
        sViewsWithIds.put(R.id.clBootCamp, 33);
        sViewsWithIds.put(R.id.campIcon, 34);
        sViewsWithIds.put(R.id.tvEnterCamp, 35);
        sViewsWithIds.put(R.id.tvCampTip, 36);
        sViewsWithIds.put(R.id.pbCamp, 37);
        sViewsWithIds.put(R.id.tvCampNum, 38);
        sViewsWithIds.put(R.id.rlPrepareLesson, 39);
        sViewsWithIds.put(R.id.llInformation, 40);
        sViewsWithIds.put(R.id.tvIntroducetitle, 41);
        sViewsWithIds.put(R.id.tvOfficialscore, 42);
        sViewsWithIds.put(R.id.rvPrepareLesson, 43);
        sViewsWithIds.put(R.id.ll_video_intro_container, 44);
        sViewsWithIds.put(R.id.img_video_intro_icon, 45);
        sViewsWithIds.put(R.id.text_video_intro_title, 46);
        sViewsWithIds.put(R.id.text_video_intro_tip, 47);
        sViewsWithIds.put(R.id.text_video_intro_status, 48);
        sViewsWithIds.put(R.id.gvFunctionEnter, 49);
        sViewsWithIds.put(R.id.discoverDivider1, 50);
        sViewsWithIds.put(R.id.discoverDivider2, 51);
        sViewsWithIds.put(R.id.gvDiscoveryEnter, 52);
        sViewsWithIds.put(R.id.tvTopCallStatus, 53);
        // The highest slot is 54; with the root at 0, this accounts for the 55 slots requested
        // below.
        sViewsWithIds.put(R.id.img_server_button, 54);
    }
    /**
     * All bits are set initially; the constructor's invalidateAll then replaces the value with 2,
     * and only executeBindings brings it to zero.
     */
    private long mDirtyFlags = -1L;

    public FragmentServicerHomepageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 55 is the slot count: index 0 for the root plus the 54 ids from the static table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 55, sIncludes, sViewsWithIds));
    }
    private FragmentServicerHomepageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments must line up with the abstract constructor's parameter list. For instance,
        // bindings[0], the root RelativeLayout, is the twentieth view argument and becomes
        // rootLayout, while slot 32 goes to the eleventh, imageView.
        super(bindingComponent, root, 0
            , (com.belrano.baselogic.banner.ShadowedBannerView) bindings[27]
            , (android.view.View) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.view.View) bindings[50]
            , (android.view.View) bindings[51]
            , (cn.cydevex.ui.widget.list.GridViewInScrollView) bindings[52]
            , (cn.cydevex.ui.widget.list.GridViewInScrollView) bindings[49]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ProgressBar) bindings[37]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[43]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[53]
            , (com.belrano.baselogic.widgets.StatusView) bindings[9]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[19]
            , (cn.obvalia.talk.module.homepage.teacher.view.SearchView) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[13]
            );
        // The root's tag is cleared only after the super call, because rootLayout is assigned
        // there. setRootTag then records this binding on the root so it can be found from the view
        // later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // runs a binding handler if there is a pending binding that requires it
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int index, Object localFieldId, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the fragment variable id is recognised and returns true; any other id returns
        // false, which tells the caller this layout has no such variable.
        if (BR.fragment == variableId) {
            setFragment((cn.obvalia.talk.module.homepage.teacher.ServicerHomePageFragment) variable);
            return true;
        }
        return false;
    }
    @Override
    public void setFragment(@Nullable ServicerHomePageFragment Fragment) {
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
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is the only flag this class sets; any non-zero value makes hasPendingBindings
            // true until executeBindings resets it.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to views, so a pass is just clearing the flag under the lock that
        // hasPendingBindings and invalidateAll also use.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
