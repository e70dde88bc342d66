/*
 * Binds a nullable list of ShopMallBean items to three price and description TextView pairs in a
 * dialog layout whose root is a ScrollView. The public constructor maps 25 view slots, passes them
 * to DialogStarCoinBinding and calls invalidateAll, which sets dirty bit 0x2 and requests a
 * rebind. setBeans, called directly or through setVariable, stores the list, sets bit 0x1 and
 * requests a rebind. executeBindings then takes and clears the shared mDirtyFlags under the object
 * lock, reads items 0 to 2, and hides each description that is null or empty before writing all
 * texts.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.junior.starcoin.BR;
import com.obvalia.junior.starcoin.R;

public class DialogStarCoinBindingImpl extends DialogStarCoinBinding {

    /**
     * No included layouts, so mapBindings has no include sub-bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 7 to 24 of the bindings array; here the second item's group takes 15
     * to 17 and the first item's 18 to 20. Slots 0 to 6 are not in this map: they hold the root
     * and the six TextViews whose tags the constructor clears.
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
     * Builds the binding for an inflated root; 25 is the slot count, one more than the highest
     * slot, 24, used in sViewsWithIds.
     */
    public DialogStarCoinBindingImpl(
            @NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private DialogStarCoinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // Hands the mapped views to the superclass by slot, casting each to the type the layout
        // must give it, so a mismatched view throws ClassCastException here. Slots 4 and 3 follow
        // the first item's group (18 to 20), slots 2 and 1 follow the second's (15 to 17), and
        // slots 6 and 5 follow the third's.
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
        // Slot 0 is the layout's root view.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tags on the bound views once mapping is done; the root then gets the
        // binding's own tag from setRootTag.
        this.mboundView0.setTag(null);
        this.tvFirstPrice.setTag(null);
        this.tvFirstDesc.setTag(null);
        this.tvSecondPrice.setTag(null);
        this.tvSecondDesc.setTag(null);
        this.tvThirdPrice.setTag(null);
        this.tvThirdDesc.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the six TextViews are filled from whatever mBeans holds
        // even before setBeans is called.
        invalidateAll();
    }

    /**
     * Assigns 0x2 instead of OR-ing it in, which also replaces the all-ones start value of the
     * field; any value with bit 0x1 or 0x2 makes executeBindings rewrite every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any flag bit is set; executeBindings resets the field to 0, so this turns false
     * after a bind.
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
     * Handles only BR.dataListVariable, casting the value to a ShopMallBean list; any other id
     * returns false and changes nothing.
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
     * The list is stored before bit 0x1 is set under the lock, so a bind that sees the bit also
     * sees the new list. Null is accepted and blanks all three pairs on the next bind.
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
     * No observable fields are registered, so a field change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Flags are copied and cleared inside the lock, so a setBeans arriving mid-bind sets a fresh
     * bit and causes another bind instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mBeans is read once, so the whole pass works on one list even if setBeans replaces it
        // meanwhile.
        java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> beans = mBeans;
        java.lang.String beansGet0GetDesc = null;
        java.lang.String beansGet0GetPrice = null;
        java.lang.String beansGet1GetDesc = null;
        java.lang.String beansGet2GetPrice = null;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGet2 = null;
        boolean beansGet1GetDescIsEmpty = false;
        boolean beansGet1GetDescEquals = false;
        boolean beansGet2GetDescIsEmpty = false;
        java.lang.String beansGet2GetDesc = null;
        boolean beansGet0GetDescIsEmpty = false;
        boolean beansGet2GetDescEquals = false;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGet0 = null;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGet1 = null;
        boolean beansGet0GetDescEquals = false;
        java.lang.String beansGet1GetPrice = null;
        boolean beansGet0GetDescIsNull = false;
        boolean beansGet1GetDescIsNull = false;
        boolean beansGet2GetDescIsNull = false;
        int beansGet0GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int beansGet1GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int beansGet2GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = 0;

        // Bit 0x1 (new list) or 0x2 (invalidated) means every value is recomputed; with neither
        // set, the method writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {


                // A null list leaves all three items null. A non-null list must hold at least
                // three elements, since List.get throws IndexOutOfBoundsException past its size;
                // later elements are ignored.
                if (beans != null) {
                    // read Beans.get(0)
                    beansGet0 = beans.get(0);
                    // read Beans.get(1)
                    beansGet1 = beans.get(1);
                    // read Beans.get(2)
                    beansGet2 = beans.get(2);
                }


                // A null item leaves its price and description null, which later blanks its texts
                // and hides its description.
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

            // Local bits record whether each description is null (0x800, 0x8, 0x80 for items 0, 1,
            // 2) or not (0x400, 0x4, 0x40); only the not-null bits are read below, to gate the
            // comparisons with "".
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
        // Skipped when item 0's description is null, leaving the comparison false; the IsNull flag
        // then makes it count as empty.
        if ((dirtyFlags & 0x400L) != 0) {
                // read Beans.get(0).getDesc().equals("")
                beansGet0GetDescEquals = "".equals(beansGet0GetDesc);
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // read Beans.get(1).getDesc().equals("")
                beansGet1GetDescEquals = "".equals(beansGet1GetDesc);
        }
        // A description is empty when it is null or equals "". For descriptions null, "" and
        // "Bonus" on items 0, 1, 2 the results are true, true, false.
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
                // read empty Beans.get(2).getDesc() ? View.GONE : View.VISIBLE
                beansGet2GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = ((beansGet2GetDescIsEmpty) ? (View.GONE) : (View.VISIBLE));
                // read empty Beans.get(0).getDesc() ? View.GONE : View.VISIBLE
                beansGet0GetDependencyJavaLangObjectNullViewGONEViewVISIBLE = ((beansGet0GetDescIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }

        // Writes all six views under the same 0x1 or 0x2 condition, setting each description's
        // visibility before its text. In the example above the first two descriptions become GONE
        // and the third VISIBLE, while every price text is set as read, null included.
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
