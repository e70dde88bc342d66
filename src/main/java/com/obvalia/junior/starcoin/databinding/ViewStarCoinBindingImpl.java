/*
 * Shows three ShopMallBean entries as clickable price and description items and forwards clicks on
 * them to a StarCoinView. The constructor has mapBindings gather views from every root into 21
 * slots, clears the tags of the bound views, builds three click listeners and calls invalidateAll.
 * setBeans and setStarCoinView store their value, set dirty bit 0x1 or 0x2 and request a rebind.
 * executeBindings takes and clears the bits under the object lock, rewrites texts and description
 * visibility when the list or a full rebind is pending, and attaches the listeners only on a full
 * rebind. A click comes back through onViewClick, which reads the current list and StarCoinView
 * and calls handleTaskClick with the entry index and its route.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.junior.starcoin.BR;
import com.obvalia.junior.starcoin.R;

public class ViewStarCoinBindingImpl extends ViewStarCoinBinding implements com.obvalia.junior.starcoin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Slots 12 to 20 come from this map; slots 0 to 11 are left for views that mapBindings
        // finds by their tags across all roots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.s, 12);
        sViewsWithIds.put(R.id.t, 13);
        sViewsWithIds.put(R.id.p, 14);
        sViewsWithIds.put(R.id.q, 15);
        sViewsWithIds.put(R.id.v, 16);
        sViewsWithIds.put(R.id.w, 17);
        sViewsWithIds.put(R.id.D, 18);
        sViewsWithIds.put(R.id.E, 19);
        sViewsWithIds.put(R.id.B, 20);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView11;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ViewStarCoinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // mapBindings walks every root in the array, and 21 is the slot count, one more than the
        // highest slot 20.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 21, sIncludes, sViewsWithIds));
    }
    private ViewStarCoinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Only roots[0] goes to the base class as its root, and the 0 means no observable fields
        // are tracked.
        super(bindingComponent, roots[0], 0
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[0]
            , (View) bindings[20]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            );
        // Slot 11 is stored as mboundView0 and slot 7 as mboundView11; the latter is the clickable
        // view for entry 2.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[11];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView11.setTag(null);
        this.itemInfoFirst.setTag(null);
        this.priceView0.setTag(null);
        this.descView0.setTag(null);
        this.itemInfoSecond.setTag(null);
        this.priceView1.setTag(null);
        this.descView1.setTag(null);
        this.priceView2.setTag(null);
        this.descView2.setTag(null);
        this.descView2.setTag(null);
        this.levelImage.setTag(null);
        // setRootTag gets the whole roots array, so the binding is stored on each root.
        setRootTag(roots);
        // listeners
        mCallback4 = new com.obvalia.junior.starcoin.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.obvalia.junior.starcoin.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.obvalia.junior.starcoin.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit. Together with list bit 0x1 it forms the 0x5 mask
                // that drives texts and visibility, and it alone drives the listener step.
                mDirtyFlags = 0x4L;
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
        // dataListVariable takes a List and stateVariable takes a StarCoinView; a value of another
        // type makes the cast throw, and any other id returns false.
        if (BR.dataListVariable == variableId) {
            setBeans((java.util.List) variable);
        }
        else if (BR.stateVariable == variableId) {
            setStarCoinView((com.obvalia.junior.starcoin.view.StarCoinView) variable);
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
            // OR-ing in 0x1 keeps other pending bits such as 0x4.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dataListVariable);
        super.requestRebind();
    }

    @Override
    public void setStarCoinView(@Nullable com.obvalia.junior.starcoin.view.StarCoinView StarCoinView) {
        this.mStarCoinView = StarCoinView;
        synchronized(this) {
            // Bit 0x2 is in neither mask that executeBindings tests, so a new StarCoinView starts
            // a pass that writes nothing. The view is read from mStarCoinView when a click
            // arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.stateVariable);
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
            dirtyFlags = mDirtyFlags;
            // A setter that runs during the pass sets a new bit after this reset and so gets a
            // later pass.
            mDirtyFlags = 0;
        }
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

        if ((dirtyFlags & 0x5L) != 0) {

                // A null list hides all three descriptions and sets every text to null. A non-null
                // list must hold at least three ShopMallBean elements, because indexes 0, 1 and 2
                // are read and cast.
                if (beans != null) {
                    // read beans.get(0)
                    beansGetZero = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(0));
                    // read beans.get(1)
                    beansGetOne = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(1));
                    // read beans.get(2)
                    beansGetTwo = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(2));
                }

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
            // These are local branch bits: entry 0 gets 0x1000 for a null description and 0x800
            // otherwise, entry 1 uses 0x10 and 0x8, and entry 2 uses 0x100 and 0x80.
            if((dirtyFlags & 0x5L) != 0) {
                if(beansGetZeroDescIsNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(beansGetOneDescIsNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(beansGetTwoDescIsNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // the emptiness checks only run for descriptions that are not null
        if ((dirtyFlags & 0x80L) != 0) {
                // read ("").equals(beans.get(2).getDesc())
                beansGetTwoDescIsEmpty = ("".equals(beansGetTwoDesc));
        }
        // For example, entry 0 with the description "" has 0x800 set, yields true here and ends up
        // GONE.
        if ((dirtyFlags & 0x800L) != 0) {
                // read ("").equals(beans.get(0).getDesc())
                beansGetZeroDescIsEmpty = ("".equals(beansGetZeroDesc));
        }
        if ((dirtyFlags & 0x8L) != 0) {
                // read ("").equals(beans.get(1).getDesc())
                beansGetOneDescIsEmpty = ("".equals(beansGetOneDesc));
        }

        if ((dirtyFlags & 0x5L) != 0) {

                // a null or empty description hides its view
                descView1Hidden = ((beansGetOneDescIsNull) ? (true) : (beansGetOneDescIsEmpty));
                // Null gives hidden outright; otherwise only "" hides, so "Gift" stays VISIBLE.
                descView2Hidden = ((beansGetTwoDescIsNull) ? (true) : (beansGetTwoDescIsEmpty));
                descView0Hidden = ((beansGetZeroDescIsNull) ? (true) : (beansGetZeroDescIsEmpty));
            // The hidden choice is recorded in the local copy as 0x4000/0x2000 for entry 1,
            // 0x40/0x20 for entry 2 and 0x400/0x200 for entry 0.
            if((dirtyFlags & 0x5L) != 0) {
                if(descView1Hidden) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(descView2Hidden) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(descView0Hidden) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                descView1Visibility = ((descView1Hidden) ? (View.GONE) : (View.VISIBLE));
                descView2Visibility = ((descView2Hidden) ? (View.GONE) : (View.VISIBLE));
                descView0Visibility = ((descView0Hidden) ? (View.GONE) : (View.VISIBLE));
        }

        // Listeners are attached only when 0x4 is set, which comes from invalidateAll. A list
        // change alone leaves them in place, and they need no refresh because each click reads the
        // current fields.
        if ((dirtyFlags & 0x4L) != 0) {

            // Traced through the ids: itemInfoFirst gets mCallback4, whose sourceId 2 selects
            // entry 0; itemInfoSecond gets mCallback3, sourceId 1, entry 1; mboundView11 gets
            // mCallback5, sourceId 3, entry 2. Changing a pairing here or a case below changes
            // which entry a view opens.
            this.itemInfoFirst.setOnClickListener(mCallback4);
            this.itemInfoSecond.setOnClickListener(mCallback3);
            this.mboundView11.setOnClickListener(mCallback5);
        }
        // As in the branch above, a list change or a full rebind rewrites all three pairs.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView0, beansGetZeroPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descView0, beansGetZeroDesc);
            this.descView0.setVisibility(descView0Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView1, beansGetOnePrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descView1, beansGetOneDesc);
            this.descView1.setVisibility(descView1Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView2, beansGetTwoPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descView2, beansGetTwoDesc);
            this.descView2.setVisibility(descView2Visibility);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.obvalia.junior.starcoin.view.StarCoinView stateVariable = mStarCoinView;
        java.util.List beans = mBeans;

        // A click does nothing until both a StarCoinView and a list have been set, and it also
        // does nothing when the selected entry is null.
        switch(sourceId) {
            case 1: {
                if (stateVariable != null && beans != null) {
                    // Only index 1 of the current list is read here, so a click uses the list as
                    // it is at click time, not as it was last bound.
                    com.obvalia.junior.starcoin.bean.ShopMallBean beansGetOne = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(1));
                    if (beansGetOne != null) {
                        // handleTaskClick receives the entry index and that entry's route as
                        // getRoute returns it.
                        stateVariable.handleTaskClick(1, beansGetOne.getRoute());
                    }
                }
                break;
            }
            case 2: {
                if (stateVariable != null && beans != null) {
                    com.obvalia.junior.starcoin.bean.ShopMallBean beansGetZero = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(0));
                    if (beansGetZero != null) {
                        stateVariable.handleTaskClick(0, beansGetZero.getRoute());
                    }
                }
                break;
            }
            case 3: {
                if (stateVariable != null && beans != null) {
                    com.obvalia.junior.starcoin.bean.ShopMallBean beansGetTwo = ((com.obvalia.junior.starcoin.bean.ShopMallBean) beans.get(2));
                    if (beansGetTwo != null) {
                        stateVariable.handleTaskClick(2, beansGetTwo.getRoute());
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
