/*
 * Binds a nullable list of ShopMallBean items to three price and description TextView pairs in a
 * tablet-style dialog layout rooted in a ScrollView, through the DialogStarCoinPadBinding
 * superclass. The public constructor maps 25 view slots, hands them to that superclass and calls
 * invalidateAll, which sets dirty bit 0x2 and requests a rebind. setBeans, direct or via
 * setVariable, records the list, sets bit 0x1 and requests a rebind. executeBindings takes and
 * resets the shared mDirtyFlags under the object lock, reads items 0 to 2, hides each empty or
 * null description and then writes the texts.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.junior.starcoin.BR;
import com.obvalia.junior.starcoin.R;

public class DialogStarCoinPadBindingImpl extends DialogStarCoinPadBinding {

    /**
     * No included layouts exist, so mapBindings creates no include sub-bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Places view ids in slots 7 to 24, with the second item's group in 15 to 17 and the first
     * item's in 18 to 20. Slots 0 to 6 are not listed; they hold the root and the six TextViews
     * whose tags the constructor resets.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.headerLayout, 7);
        sViewsWithIds.put(R.id.tvHeader, 8);
        sViewsWithIds.put(R.id.lottieAnimFirst, 9);
        sViewsWithIds.put(R.id.lottieAnimSecond, 10);
        sViewsWithIds.put(R.id.tvAnimText, 11);
        sViewsWithIds.put(R.id.bottomContainer, 12);
        sViewsWithIds.put(R.id.itemsLayout, 13);
        sViewsWithIds.put(R.id.itemsBackground, 14);
        sViewsWithIds.put(R.id.secondItemLayout, 15);
        sViewsWithIds.put(R.id.secondItemImage, 16);
        sViewsWithIds.put(R.id.secondItemIcon, 17);
        sViewsWithIds.put(R.id.firstItemLayout, 18);
        sViewsWithIds.put(R.id.firstItemImage, 19);
        sViewsWithIds.put(R.id.firstItemIcon, 20);
        sViewsWithIds.put(R.id.thirdItemLayout, 21);
        sViewsWithIds.put(R.id.thirdItemImage, 22);
        sViewsWithIds.put(R.id.thirdItemIcon, 23);
        sViewsWithIds.put(R.id.bottomDivider, 24);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * Builds the binding for an inflated root; 25 is the slot count needed for indices up to 24.
     */
    public DialogStarCoinPadBindingImpl(
            @NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private DialogStarCoinPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // Passes the mapped views to the superclass by slot, each cast to its required type, so a
        // view of another type throws ClassCastException here. After the first item's group (18 to
        // 20) come slots 4 and 3, after the second's (15 to 17) slots 2 and 1, and after the
        // third's slots 6 and 5.
        super(bindingComponent, root, 0
                , (com.airbnb.lottie.LottieAnimationView) bindings[9]
                , (com.airbnb.lottie.LottieAnimationView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (android.widget.RelativeLayout) bindings[18]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.RelativeLayout) bindings[15]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.RelativeLayout) bindings[21]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (android.view.View) bindings[24]
                , (android.widget.FrameLayout) bindings[12]
        );
        // Slot 0 is the root ScrollView.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Bound views lose their tags once mapping is finished; setRootTag then tags the root with
        // this binding.
        this.mboundView0.setTag(null);
        this.tvFirstPrice.setTag(null);
        this.tvFirstDesc.setTag(null);
        this.tvSecondPrice.setTag(null);
        this.tvSecondDesc.setTag(null);
        this.tvThirdPrice.setTag(null);
        this.tvThirdDesc.setTag(null);
        setRootTag(root);
        // Requests the first bind so the views show whatever mBeans holds, even before any
        // setBeans call.
        invalidateAll();
    }

    /**
     * Stores exactly 0x2, replacing the all-ones starting value; a set 0x1 or 0x2 bit makes
     * executeBindings rewrite all six views.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit remains; executeBindings sets the field to 0, so this is false
     * right after a bind.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Responds only to BR.dataListVariable, casting the value to a ShopMallBean list; every other
     * id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.dataListVariable == variableId) {
            setBeans((java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Assigning the list before setting bit 0x1 under the lock means a bind that sees the bit also
     * sees this list. A null argument is allowed and empties all three pairs on the next bind.
     */
    @Override
    public void setBeans(@Nullable java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> Beans) {
        this.mBeans = Beans;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dataListVariable);
        super.requestRebind();
    }

    /**
     * No observable fields are tracked, so this never requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Copying and zeroing the flags under the lock lets a setBeans made during the bind raise a
     * new bit and start another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading mBeans once keeps this pass on one list even if setBeans replaces it
        // concurrently.
        java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> beans = mBeans;
        boolean beansGet1GetDescEquals = false;
        boolean beansGet2GetDescIsEmpty = false;
        java.lang.String beansGet1GetDesc = null;
        java.lang.String beansGet2GetPrice = null;
        java.lang.String beansGet0GetPrice = null;
        java.lang.String beansGet2GetDesc = null;
        boolean beansGet1GetDescIsEmpty = false;
        java.lang.String beansGet0GetDesc = null;
        boolean beansGet0GetDescIsEmpty = false;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGet2 = null;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGet0 = null;
        boolean beansGet0GetDescEquals = false;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGet1 = null;
        java.lang.String beansGet1GetPrice = null;
        boolean beansGet2GetDescEquals = false;
        boolean beansGet0GetDescIsNull = false;
        boolean beansGet1GetDescIsNull = false;
        boolean beansGet2GetDescIsNull = false;
        int beansGet0GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int beansGet1GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int beansGet2GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = 0;

        // Bit 0x1 (list changed) or 0x2 (invalidated) makes every value recompute; with neither,
        // nothing is written.
        if ((dirtyFlags & 0x3L) != 0) {


                // A null list leaves all three items null. A non-null list needs three or more
                // elements, because List.get throws IndexOutOfBoundsException past the end;
                // anything after index 2 is ignored.
                if (beans != null) {
                    // read Beans.get(0)
                    beansGet0 = beans.get(0);
                    // read Beans.get(1)
                    beansGet1 = beans.get(1);
                    // read Beans.get(2)
                    beansGet2 = beans.get(2);
                }


                // A null item keeps its price and description null, which blanks its texts and
                // hides its description.
                if (beansGet0 != null) {
                    // read Beans.get(0).getDesc()
                    beansGet0GetDesc = beansGet0.getDesc();
                    // read Beans.get(0).getPrice()
                    beansGet0GetPrice = beansGet0.getPrice();
                }
                if (beansGet1 != null) {
                    // read Beans.get(1).getDesc()
                    beansGet1GetDesc = beansGet1.getDesc();
                    // read Beans.get(1).getPrice()
                    beansGet1GetPrice = beansGet1.getPrice();
                }
                if (beansGet2 != null) {
                    // read Beans.get(2).getPrice()
                    beansGet2GetPrice = beansGet2.getPrice();
                    // read Beans.get(2).getDesc()
                    beansGet2GetDesc = beansGet2.getDesc();
                }


                // read Beans.get(0).getDesc() == null
                beansGet0GetDescIsNull = beansGet0GetDesc == null;
                // read Beans.get(1).getDesc() == null
                beansGet1GetDescIsNull = beansGet1GetDesc == null;
                // read Beans.get(2).getDesc() == null
                beansGet2GetDescIsNull = beansGet2GetDesc == null;

            // Local bits note whether each description is null (0x800, 0x8, 0x80 for items 0, 1,
            // 2) or non-null (0x400, 0x4, 0x40); the non-null bits gate the comparisons with ""
            // that follow.
            if ((dirtyFlags & 0x3L) != 0) {
                if (beansGet0GetDescIsNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (beansGet1GetDescIsNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (beansGet2GetDescIsNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // a description is only compared with "" when it is not null
        if ((dirtyFlags & 0x40L) != 0) {
                // read Beans.get(2).getDesc().equals("")
                beansGet2GetDescEquals = "".equals(beansGet2GetDesc);
        }
        // Only evaluated when item 0's description is non-null; otherwise the comparison stays
        // false and IsNull makes it empty.
        if ((dirtyFlags & 0x400L) != 0) {
                // read Beans.get(0).getDesc().equals("")
                beansGet0GetDescEquals = "".equals(beansGet0GetDesc);
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // read Beans.get(1).getDesc().equals("")
                beansGet1GetDescEquals = "".equals(beansGet1GetDesc);
        }
        // Null or "" counts as empty. For item descriptions "Stars", null and "" at indices 0, 1,
        // 2 the results are false, true, true.
        if ((dirtyFlags & 0x3L) != 0) {

                // read (Beans.get(1).getDesc() == null) ? true : Beans.get(1).getDesc().equals("")
                beansGet1GetDescIsEmpty = beansGet1GetDescIsNull ? true : beansGet1GetDescEquals;
                // read (Beans.get(2).getDesc() == null) ? true : Beans.get(2).getDesc().equals("")
                beansGet2GetDescIsEmpty = beansGet2GetDescIsNull ? true : beansGet2GetDescEquals;
                // read (Beans.get(0).getDesc() == null) ? true : Beans.get(0).getDesc().equals("")
                beansGet0GetDescIsEmpty = beansGet0GetDescIsNull ? true : beansGet0GetDescEquals;

            if ((dirtyFlags & 0x3L) != 0) {
                if (beansGet1GetDescIsEmpty) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (beansGet2GetDescIsEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (beansGet0GetDescIsEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read empty Beans.get(1).getDesc() ? View.GONE : View.VISIBLE
                beansGet1GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = ((beansGet1GetDescIsEmpty) ? (View.GONE) : (View.VISIBLE));
                // read empty Beans.get(0).getDesc() ? View.GONE : View.VISIBLE
                beansGet0GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = ((beansGet0GetDescIsEmpty) ? (View.GONE) : (View.VISIBLE));
                // read empty Beans.get(2).getDesc() ? View.GONE : View.VISIBLE
                beansGet2GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = ((beansGet2GetDescIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }

        // Writes the six views together under the 0x1 or 0x2 condition, setting each description's
        // visibility before its text. In the example above only item 0's description stays VISIBLE
        // and the other two become GONE, while every price text is written as read, null included.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirstPrice, beansGet0GetPrice);
            this.tvFirstDesc.setVisibility(beansGet0GetDependencyJavaLangObjectNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirstDesc, beansGet0GetDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecondPrice, beansGet1GetPrice);
            this.tvSecondDesc.setVisibility(beansGet1GetDependencyJavaLangObjectNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecondDesc, beansGet1GetDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvThirdPrice, beansGet2GetPrice);
            this.tvThirdDesc.setVisibility(beansGet2GetDependencyJavaLangObjectNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvThirdDesc, beansGet2GetDesc);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
