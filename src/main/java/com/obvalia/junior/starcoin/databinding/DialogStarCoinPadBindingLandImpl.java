/*
 * Shows three ShopMallBean entries as price and description text pairs in a layout rooted at a
 * HorizontalScrollView. The public constructor has mapBindings collect the views into a 25-slot
 * array, passes the typed views to the base class, clears their tags and calls invalidateAll to
 * schedule the first pass. setBeans stores a list, sets a dirty bit and requests a rebind.
 * executeBindings then takes and clears the bits under the object lock, reads list entries 0 to 2
 * and writes each price and description, hiding any description that is null or empty. The dirty
 * bits are shared by the setters and executeBindings, and every read or write of them after
 * construction happens inside a synchronized block.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.junior.starcoin.BR;
import com.obvalia.junior.starcoin.R;

public class DialogStarCoinPadBindingLandImpl extends DialogStarCoinPadBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Views that receive no bound value are listed here by id with their slot, filling slots 7
        // to 24. Slots 0 to 6 are left to the root and the six text views that get texts, which
        // mapBindings finds through their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.n, 7);
        sViewsWithIds.put(R.id.h, 8);
        sViewsWithIds.put(R.id.e, 9);
        sViewsWithIds.put(R.id.f, 10);
        sViewsWithIds.put(R.id.g, 11);
        sViewsWithIds.put(R.id.G, 12);
        sViewsWithIds.put(R.id.A, 13);
        sViewsWithIds.put(R.id.x, 14);
        sViewsWithIds.put(R.id.o, 15);
        sViewsWithIds.put(R.id.p, 16);
        sViewsWithIds.put(R.id.q, 17);
        sViewsWithIds.put(R.id.r, 18);
        sViewsWithIds.put(R.id.s, 19);
        sViewsWithIds.put(R.id.t, 20);
        sViewsWithIds.put(R.id.u, 21);
        sViewsWithIds.put(R.id.v, 22);
        sViewsWithIds.put(R.id.w, 23);
        sViewsWithIds.put(R.id.B, 24);
    }
    // views
    @NonNull
    private final android.widget.HorizontalScrollView mboundView0;

    public DialogStarCoinPadBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 25 passed to mapBindings is the slot count, one more than the highest slot 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private DialogStarCoinPadBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that no observable fields are tracked, and the casts must
        // stay in the order of the base constructor's parameters.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (View) bindings[24]
            , (android.widget.FrameLayout) bindings[12]
            );
        this.mboundView0 = (android.widget.HorizontalScrollView) bindings[0];
        // Once the views are found, the root and the six bound text views have their tags cleared
        // to null.
        this.mboundView0.setTag(null);
        this.tvFirstPrice.setTag(null);
        this.tvFirstDesc.setTag(null);
        this.tvSecondPrice.setTag(null);
        this.tvSecondDesc.setTag(null);
        this.tvThirdPrice.setTag(null);
        this.tvThirdDesc.setTag(null);
        setRootTag(root);
        // invalidateAll runs last so that every view field is assigned before the first pass. It
        // also replaces the all-ones start value of mDirtyFlags with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; executeBindings tests the mask 0x3, so this bit and
                // the list bit 0x1 lead to the same writes.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; executeBindings resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the dataListVariable id is handled, and its value must be a List or null or the
        // cast throws; any other id returns false and changes nothing.
        if (BR.dataListVariable == variableId) {
            setBeans((java.util.List) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBeans(@Nullable java.util.List Beans) {
        this.mBeans = Beans;
        synchronized(this) {
            // OR-ing in 0x1 keeps a pending 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dataListVariable);
        // requestRebind schedules executeBindings rather than running it here, so several setter
        // calls before the pass lead to a single pass over the latest list.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the bits in one locked step means a setter that runs during the
            // pass sets a new bit and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading mBeans once means a setBeans call during the pass cannot swap the list halfway
        // through.
        java.util.List beans = mBeans;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGetZero = null;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGetOne = null;
        com.obvalia.junior.starcoin.bean.ShopMallBean beansGetTwo = null;
        java.lang.String beansGetZeroDesc = null;
        java.lang.String beansGetZeroPrice = null;
        java.lang.String beansGetOneDesc = null;
        java.lang.String beansGetOnePrice = null;
        java.lang.String beansGetTwoDesc = null;
        java.lang.String beansGetTwoPrice = null;
        boolean beansGetZeroDescIsNull = false;
        boolean beansGetOneDescIsNull = false;
        boolean beansGetTwoDescIsNull = false;
        boolean beansGetZeroDescIsEmpty = false;
        boolean beansGetOneDescIsEmpty = false;
        boolean beansGetTwoDescIsEmpty = false;
        boolean descView0Hidden = true;
        boolean descView1Hidden = false;
        boolean descView2Hidden = false;
        int descView0Visibility = 0;
        int descView1Visibility = 0;
        int descView2Visibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null list leaves all entries null, so every text is set to null and every
                // description is hidden. A non-null list is read at indexes 0, 1 and 2 and each
                // element is cast to ShopMallBean, so it needs at least three elements of that
                // type.
                if (beans != null) {
                    // read beans.get(0)
                    beansGetZero = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(0));
                    // read beans.get(1)
                    beansGetOne = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(1));
                    // read beans.get(2)
                    beansGetTwo = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(2));
                }

                // A null entry leaves its price and description null, which gives the same result
                // as a null list for that pair.
                if (beansGetZero != null) {
                    // read beans.get(0).getDesc()
                    beansGetZeroDesc = beansGetZero.getDesc();
                    // read beans.get(0).getPrice()
                    beansGetZeroPrice = beansGetZero.getPrice();
                }
                if (beansGetOne != null) {
                    // read beans.get(1).getDesc()
                    beansGetOneDesc = beansGetOne.getDesc();
                    // read beans.get(1).getPrice()
                    beansGetOnePrice = beansGetOne.getPrice();
                }
                if (beansGetTwo != null) {
                    // read beans.get(2).getPrice()
                    beansGetTwoPrice = beansGetTwo.getPrice();
                    // read beans.get(2).getDesc()
                    beansGetTwoDesc = beansGetTwo.getDesc();
                }

                beansGetZeroDescIsNull = ((beansGetZeroDesc) == null);
                beansGetOneDescIsNull = ((beansGetOneDesc) == null);
                beansGetTwoDescIsNull = ((beansGetTwoDesc) == null);
            // These bits go only into the local copy: entry 0 gets 0x800 when its description is
            // null and 0x400 otherwise, entry 1 uses 0x8 and 0x4, and entry 2 uses 0x80 and 0x40.
            // The inner 0x3 test always holds inside this block.
            if((dirtyFlags & 0x3L) != 0) {
                if(beansGetZeroDescIsNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(beansGetOneDescIsNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(beansGetTwoDescIsNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

        // the emptiness checks only run for descriptions that are not null
        if ((dirtyFlags & 0x40L) != 0) {
                // read ("").equals(beans.get(2).getDesc())
                beansGetTwoDescIsEmpty = ("".equals(beansGetTwoDesc));
        }
        // For example, a description of "" sets 0x400 here and yields true, so entry 0's
        // description is hidden.
        if ((dirtyFlags & 0x400L) != 0) {
                // read ("").equals(beans.get(0).getDesc())
                beansGetZeroDescIsEmpty = ("".equals(beansGetZeroDesc));
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // read ("").equals(beans.get(1).getDesc())
                beansGetOneDescIsEmpty = ("".equals(beansGetOneDesc));
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // a null or empty description hides its view
                descView1Hidden = ((beansGetOneDescIsNull) ? (true) : (beansGetOneDescIsEmpty));
                // Null gives hidden without looking at the empty result, so that result matters
                // only for an existing string: null and "" both give GONE, while "Gift" gives
                // VISIBLE.
                descView2Hidden = ((beansGetTwoDescIsNull) ? (true) : (beansGetTwoDescIsEmpty));
                descView0Hidden = ((beansGetZeroDescIsNull) ? (true) : (beansGetZeroDescIsEmpty));
            // Like the earlier branch bits, 0x2000/0x1000, 0x20/0x10 and 0x200/0x100 record the
            // hidden choice for entries 1, 2 and 0 in the local copy only.
            if((dirtyFlags & 0x3L) != 0) {
                if(descView1Hidden) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(descView2Hidden) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(descView0Hidden) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // GONE takes a description out of the layout, so it leaves no empty gap.
                descView1Visibility = ((descView1Hidden) ? (View.GONE) : (View.VISIBLE));
                descView2Visibility = ((descView2Hidden) ? (View.GONE) : (View.VISIBLE));
                descView0Visibility = ((descView0Hidden) ? (View.GONE) : (View.VISIBLE));
        }

        // All nine writes share the 0x3 mask, so any list change rewrites every pair, not only the
        // pairs that differ.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirstPrice, beansGetZeroPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirstDesc, beansGetZeroDesc);
            // Only the description views have their visibility set; the price views are never
            // hidden here.
            this.tvFirstDesc.setVisibility(descView0Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecondPrice, beansGetOnePrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecondDesc, beansGetOneDesc);
            this.tvSecondDesc.setVisibility(descView1Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvThirdPrice, beansGetTwoPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvThirdDesc, beansGetTwoDesc);
            this.tvThirdDesc.setVisibility(descView2Visibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
