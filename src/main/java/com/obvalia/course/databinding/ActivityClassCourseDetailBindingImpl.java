/*
 * Builds the class course detail binding: mapBindings walks the inflated tree once and fills a
 * 115-entry array using the id-to-slot table built in the static block, and the private
 * constructor casts each entry and hands all of them to the abstract binding in that class's
 * parameter order. After construction the only mutable state is mDirtyFlags, guarded by this
 * instance's lock. invalidateAll sets it to 1 and requests a rebind, executeBindings resets it to
 * 0 without updating any view, and hasPendingBindings reports whether it is non-zero.
 */
package com.obvalia.course.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.course.R;

/**
 * Binding for the class course detail layout. It has 114 views mapped by id plus the root, and no
 * variables.
 */
public class ActivityClassCourseDetailBindingImpl extends ActivityClassCourseDetailBinding  {

    /**
     * Null: there are no included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Key is a view id, value its slot in the array mapBindings fills; the private constructor
     * must read the same indexes.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Built once at class load and then only read, shared by every instance.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is never assigned here; the root takes it through its layout tag.
        sViewsWithIds.put(R.id.frame_layout_1, 1);
        // Slot 2 becomes viewPager, the last descriptive argument in the super call.
        sViewsWithIds.put(R.id.view_pager, 2);
        // Numbered ids keep this pattern up to slot 61: each takes the slot equal to its suffix,
        // so text_view_3 sits at 3 and linear_layout_4 at 4.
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
        // list_view breaks the numbering: slot 15 becomes listView, the sixth view argument.
        sViewsWithIds.put(R.id.list_view, 15);
        sViewsWithIds.put(R.id.linear_layout_16, 16);
        sViewsWithIds.put(R.id.frame_layout_17, 17);
        sViewsWithIds.put(R.id.image_view_18, 18);
        sViewsWithIds.put(R.id.relative_layout_19, 19);
        sViewsWithIds.put(R.id.frame_layout_20, 20);
        sViewsWithIds.put(R.id.image_view_21, 21);
        sViewsWithIds.put(R.id.image_view_22, 22);
        // status_view at 23 is cast to StatusView; another widget class at this id would throw
        // ClassCastException during construction.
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
        // copyable_text_view at 34 is cast to CopyableTextView and lands in copyableTextView.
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
        // grid_view at 45 is passed first of all views, because gridView heads the base
        // constructor's parameters.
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
        // Slot 61 closes the numbered run; slots 62 to 114 are taken, so a new view would need
        // slot 115 and a larger array count.
        sViewsWithIds.put(R.id.text_view_61, 61);
        // The navigation bar takes slot 62.
        sViewsWithIds.put(R.id.navigation_bar, 62);
        // The views the screen reads by the names of their ids take slots 63 to 114.
        sViewsWithIds.put(R.id.a, 63);
        // The slots in this run are consecutive, so each is 63 plus the key's position in the run:
        // the second key, R.id.b, gets 64.
        sViewsWithIds.put(R.id.b, 64);
        sViewsWithIds.put(R.id.c, 65);
        sViewsWithIds.put(R.id.d, 66);
        sViewsWithIds.put(R.id.e, 67);
        sViewsWithIds.put(R.id.f, 68);
        sViewsWithIds.put(R.id.g, 69);
        sViewsWithIds.put(R.id.h, 70);
        sViewsWithIds.put(R.id.j, 71);
        sViewsWithIds.put(R.id.k, 72);
        sViewsWithIds.put(R.id.l, 73);
        sViewsWithIds.put(R.id.n, 74);
        sViewsWithIds.put(R.id.o, 75);
        sViewsWithIds.put(R.id.p, 76);
        sViewsWithIds.put(R.id.q, 77);
        sViewsWithIds.put(R.id.r, 78);
        sViewsWithIds.put(R.id.s, 79);
        sViewsWithIds.put(R.id.t, 80);
        sViewsWithIds.put(R.id.u, 81);
        sViewsWithIds.put(R.id.v, 82);
        sViewsWithIds.put(R.id.w, 83);
        sViewsWithIds.put(R.id.x, 84);
        sViewsWithIds.put(R.id.y, 85);
        sViewsWithIds.put(R.id.z, 86);
        sViewsWithIds.put(R.id.A, 87);
        sViewsWithIds.put(R.id.B, 88);
        sViewsWithIds.put(R.id.C, 89);
        sViewsWithIds.put(R.id.D, 90);
        sViewsWithIds.put(R.id.E, 91);
        sViewsWithIds.put(R.id.F, 92);
        sViewsWithIds.put(R.id.G, 93);
        sViewsWithIds.put(R.id.H, 94);
        sViewsWithIds.put(R.id.I, 95);
        sViewsWithIds.put(R.id.J, 96);
        sViewsWithIds.put(R.id.K, 97);
        sViewsWithIds.put(R.id.L, 98);
        sViewsWithIds.put(R.id.M, 99);
        sViewsWithIds.put(R.id.N, 100);
        sViewsWithIds.put(R.id.S, 101);
        sViewsWithIds.put(R.id.V, 102);
        sViewsWithIds.put(R.id.W, 103);
        sViewsWithIds.put(R.id.X, 104);
        sViewsWithIds.put(R.id.Y, 105);
        sViewsWithIds.put(R.id.u0, 106);
        sViewsWithIds.put(R.id.v0, 107);
        sViewsWithIds.put(R.id.w0, 108);
        sViewsWithIds.put(R.id.x0, 109);
        sViewsWithIds.put(R.id.y0, 110);
        sViewsWithIds.put(R.id.z0, 111);
        sViewsWithIds.put(R.id.A0, 112);
        sViewsWithIds.put(R.id.B0, 113);
        sViewsWithIds.put(R.id.D0, 114);
    }

    /**
     * Entry point for inflation code: the array comes from a single mapBindings pass before any
     * field is set.
     */
    public ActivityClassCourseDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 115 = the root at slot 0 plus 114 views mapped by id. A lower count would leave no room
        // for slot 114, and a view added with a new slot needs this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 115, sIncludes, sViewsWithIds));
    }
    /**
     * Does no lookup of its own; it only casts array entries and forwards them. An id absent from
     * the inflated tree leaves its entry null, and that null passes through the cast into the
     * field.
     */
    private ActivityClassCourseDetailBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Arguments follow the base constructor, not slot order: 45, 22, 18, 49 and so on for the
        // descriptive views, then 63 through 114 in sequence for the rest; the leading 0 is the
        // local field count.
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
            , (cn.cydevex.ui.widget.list.GridViewInScrollView) bindings[63]
            , (android.widget.ImageView) bindings[64]
            , (android.widget.ImageView) bindings[65]
            , (android.widget.LinearLayout) bindings[66]
            , (android.view.View) bindings[67]
            , (cn.cydevex.ui.widget.list.ListViewInScrollView) bindings[68]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[69]
            , (android.widget.ImageView) bindings[70]
            , (android.view.View) bindings[71]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[73]
            , (android.view.View) bindings[74]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[79]
            , (android.widget.TextView) bindings[80]
            , (android.widget.TextView) bindings[81]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[83]
            , (android.widget.TextView) bindings[84]
            , (android.widget.TextView) bindings[85]
            , (android.widget.TextView) bindings[86]
            , (android.widget.TextView) bindings[87]
            , (android.widget.TextView) bindings[88]
            , (android.widget.TextView) bindings[89]
            , (android.widget.TextView) bindings[90]
            , (android.widget.TextView) bindings[91]
            , (android.widget.TextView) bindings[92]
            , (android.widget.TextView) bindings[93]
            , (android.widget.TextView) bindings[94]
            , (android.widget.TextView) bindings[95]
            , (android.widget.TextView) bindings[96]
            , (android.view.View) bindings[97]
            , (android.widget.TextView) bindings[98]
            , (com.obvalia.baselogic.widgets.StatusView) bindings[99]
            , (android.view.View) bindings[100]
            , (android.view.View) bindings[101]
            , (android.view.View) bindings[102]
            , (android.view.View) bindings[103]
            , (android.view.View) bindings[104]
            , (android.view.View) bindings[105]
            , (android.view.View) bindings[106]
            , (android.widget.LinearLayout) bindings[107]
            , (android.view.View) bindings[108]
            , (android.view.View) bindings[109]
            , (android.view.View) bindings[110]
            , (android.view.View) bindings[111]
            , (android.view.View) bindings[112]
            , (android.view.View) bindings[113]
            , (cn.cydevex.ui.widget.InfiniteLoopViewPager) bindings[114]
            );
        // The root carries a layout tag that mapBindings used to put it at slot 0; it is cleared
        // once read.
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so the runtime can find the binding from the
        // view.
        setRootTag(root);
        // Called last so the first rebind is requested only after every field is set. Until now
        // mDirtyFlags held all ones, the value its initializer gave it when super(...) returned;
        // this call narrows it to 0x1.
        invalidateAll();
    }

    /**
     * Sets the only bit this class uses and asks the runtime for a rebind; the request is made
     * outside the lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it inline, so several
        // invalidations before the next frame collapse into one pass.
        requestRebind();
    }

    /**
     * True from construction or any invalidateAll until executeBindings next runs: right after the
     * constructor it returns true, after the first executeBindings false.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts, so the all-ones initial value would also read as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every id and keeps nothing, since no variable field exists to hold a value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Never reports a change: the local field count passed to super is 0, so no observable field
     * is registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag; no view is written here, so there is nothing to update.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Reset under the same lock that invalidateAll and hasPendingBindings take, so the
            // three see one consistent value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
