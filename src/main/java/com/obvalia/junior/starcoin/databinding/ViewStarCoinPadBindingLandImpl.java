/*
 * Binds a list of shop entries to a landscape pad of three goods slots and sends slot taps back to
 * a pad view. The setters store the list or the pad view, set a bit in mDirtyFlags and ask for a
 * rebind. executeBindings then takes and clears those bits under the object's lock. When the list
 * bit or the all bit is set, it copies the description and price of entries 0, 1 and 2 into the
 * first, second and third slot, hiding any description that is null or empty. Click listeners are
 * attached on the first pass after invalidateAll, each with a source id that onViewClick turns
 * into an entry index. The pad view is read only when a tap arrives, so setting it alone changes
 * no view.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.starcoin.BR;
import com.obvalia.junior.starcoin.R;

/**
 * Implementing the callback listener lets one onViewClick method serve all three click listeners,
 * which are told apart by the source id each was built with.
 */
public class ViewStarCoinPadBindingLandImpl extends ViewStarCoinPadBinding implements com.obvalia.junior.starcoin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 10 through 20 of the array that mapBindings fills, leaving slots
        // 0 through 9 for views found by their binding tags. That is why the array needs 21
        // entries, the count passed in the public constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.C, 10);
        sViewsWithIds.put(R.id.D, 11);
        sViewsWithIds.put(R.id.E, 12);
        sViewsWithIds.put(R.id.x, 13);
        sViewsWithIds.put(R.id.p, 14);
        sViewsWithIds.put(R.id.q, 15);
        sViewsWithIds.put(R.id.s, 16);
        sViewsWithIds.put(R.id.t, 17);
        sViewsWithIds.put(R.id.v, 18);
        sViewsWithIds.put(R.id.w, 19);
        sViewsWithIds.put(R.id.B, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The root and mboundView7 are held only by this class; mboundView7 takes the third slot's
     * click listener and no other binding.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView7;
    // listeners
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback11;

    /**
     * mapBindings walks the view tree under root once and returns 21 views indexed by binding tag
     * or by sViewsWithIds; the private constructor unpacks that array.
     */
    public ViewStarCoinPadBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ViewStarCoinPadBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches. The casts read fixed
        // indices, so a layout whose views don't match these types fails with ClassCastException
        // here.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.view.View) bindings[20]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Clearing the tags removes the binding markers that mapBindings read, so each view's tag
        // is free again.
        this.firstGoodsInfo.setTag(null);
        this.firstDescView.setTag(null);
        this.firstPriceView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.secondGoodsInfo.setTag(null);
        this.secondDescView.setTag(null);
        this.secondPriceView.setTag(null);
        this.thirdDescView.setTag(null);
        this.thirdPriceView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback13 = new com.obvalia.junior.starcoin.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.obvalia.junior.starcoin.generated.callback.OnClickListener(this, 2);
        mCallback11 = new com.obvalia.junior.starcoin.generated.callback.OnClickListener(this, 1);
        // Sets only the 0x4 bit, which lies inside the 0x5 mask, so the first executeBindings both
        // attaches the click listeners and fills the slots.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them, since 0x4 alone already covers
                // every view update and the one-time listener setup.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x2 from setPadView, even though
            // executeBindings has no view to update for that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable id this layout doesn't declare, so the caller can tell it
        // was ignored. A value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.dataListVariable == variableId) {
            setShopList((java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean>) variable);
        }
        else if (BR.stateVariable == variableId) {
            setPadView((com.obvalia.junior.starcoin.view.StarCoinPadView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShopList(@Nullable java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> ShopMallList) {
        this.mShopList = ShopMallList;
        synchronized(this) {
            // Bit 0x1 marks the list as changed. notifyPropertyChanged alerts property listeners,
            // and requestRebind schedules executeBindings instead of running it now, so several
            // setter calls before that pass are merged into one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dataListVariable);
        super.requestRebind();
    }
    @Override
    public void setPadView(@Nullable com.obvalia.junior.starcoin.view.StarCoinPadView CoinPadView) {
        this.mPadView = CoinPadView;
        synchronized(this) {
            // No branch of executeBindings tests bit 0x2; the pad view matters only when
            // onViewClick reads mPadView at tap time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.stateVariable);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so there is nothing to
        // react to and this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter that runs during this pass
        // sets fresh bits for the next pass instead of having them lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> dataListVariable = mShopList;
        java.lang.String dataListVariableGetPrice1 = null;
        java.lang.String dataListVariableGetPrice2 = null;
        java.lang.String dataListVariableGetDesc2 = null;
        com.obvalia.junior.starcoin.bean.ShopMallBean dataListVariableGet2 = null;
        java.lang.String dataListVariableGetDesc1 = null;
        boolean dataListVariableGetDescJavaLangObjectNull1 = false;
        java.lang.String dataListVariableGetPrice = null;
        boolean dataListVariableGetDescJavaLangObjectNull2 = false;
        boolean dataListVariableGetDescEmpty2 = false;
        java.lang.String dataListVariableGetDesc = null;
        boolean dataListVariableGetDescJavaLangObjectNull = false;
        boolean dataListVariableGetDescEmpty1 = false;
        com.obvalia.junior.starcoin.bean.ShopMallBean dataListVariableGet1 = null;
        com.obvalia.junior.starcoin.bean.ShopMallBean dataListVariableGet3 = null;
        boolean dataListVariableGetDescEmpty3 = false;
        boolean dataListVariableGetDescEmpty = false;

        // 0x5 is the list bit or the all bit. With only 0x2 set, every local keeps its default and
        // the view updates below are skipped.
        if ((dirtyFlags & 0x5L) != 0) {



                // A non-null list must hold at least three entries, or get throws
                // IndexOutOfBoundsException. A null list leaves all three entries null, which
                // later yields null text and hidden descriptions.
                if (dataListVariable != null) {
                    // read dataListVariable.get(0)
                    dataListVariableGet1 = dataListVariable.get(0);
                    // read dataListVariable.get(1)
                    dataListVariableGet3 = dataListVariable.get(1);
                    // read dataListVariable.get(2)
                    dataListVariableGet2 = dataListVariable.get(2);
                }


                // A null entry leaves its desc and price null, and a null price later clears that
                // slot's price view.
                if (dataListVariableGet1 != null) {
                    // read dataListVariable.get(0).getDesc()
                    dataListVariableGetDesc = dataListVariableGet1.getDesc();
                    // read dataListVariable.get(0).getPrice()
                    dataListVariableGetPrice = dataListVariableGet1.getPrice();
                }
                if (dataListVariableGet3 != null) {
                    // read dataListVariable.get(1).getDesc()
                    dataListVariableGetDesc1 = dataListVariableGet3.getDesc();
                    // read dataListVariable.get(1).getPrice()
                    dataListVariableGetPrice1 = dataListVariableGet3.getPrice();
                }
                if (dataListVariableGet2 != null) {
                    // read dataListVariable.get(2).getPrice()
                    dataListVariableGetPrice2 = dataListVariableGet2.getPrice();
                    // read dataListVariable.get(2).getDesc()
                    dataListVariableGetDesc2 = dataListVariableGet2.getDesc();
                }


                // read (dataListVariable.get(0).getDesc()) == (null)
                dataListVariableGetDescJavaLangObjectNull = (dataListVariableGetDesc) == (null);
                // read (dataListVariable.get(1).getDesc()) == (null)
                dataListVariableGetDescJavaLangObjectNull1 = (dataListVariableGetDesc1) == (null);
                // read (dataListVariable.get(2).getDesc()) == (null)
                dataListVariableGetDescJavaLangObjectNull2 = (dataListVariableGetDesc2) == (null);
            // Records per entry whether its desc is null: 0x1000 or 0x800 for entry 0, 0x10 or 0x8
            // for entry 1, 0x100 or 0x80 for entry 2. The non-null bits gate the equals checks
            // below, so a null desc is never compared.
            if((dirtyFlags & 0x5L) != 0) {
                if(dataListVariableGetDescJavaLangObjectNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(dataListVariableGetDescJavaLangObjectNull1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(dataListVariableGetDescJavaLangObjectNull2) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // Each equals runs only when its non-null bit is set. For a null desc the empty flag stays
        // false, and the null flag decides the result below.
        if ((dirtyFlags & 0x80L) != 0) {

                // read ("").equals(dataListVariable.get(2).getDesc())
                dataListVariableGetDescEmpty2 = ("").equals(dataListVariableGetDesc2);
        }
        if ((dirtyFlags & 0x800L) != 0) {

                // read ("").equals(dataListVariable.get(0).getDesc())
                dataListVariableGetDescEmpty = ("").equals(dataListVariableGetDesc);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // read ("").equals(dataListVariable.get(1).getDesc())
                dataListVariableGetDescEmpty1 = ("").equals(dataListVariableGetDesc1);
        }

        int dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE = 0;
        int dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE1 = 0;
        int dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE2 = 0;

        // Folds null and empty into one hide flag per entry. Tracing entry 0: a null desc gives
        // true, so GONE; an empty desc sets 0x800 and equals gives true, so GONE; a desc of Bonus
        // sets 0x800 and equals gives false, so VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {

                // read (dataListVariable.get(0).getDesc()) == (null) ? true : ("").equals(dataListVariable.get(0).getDesc())
                dataListVariableGetDescEmpty3 = dataListVariableGetDescJavaLangObjectNull ? true : dataListVariableGetDescEmpty;
                // read (dataListVariable.get(1).getDesc()) == (null) ? true : ("").equals(dataListVariable.get(1).getDesc())
                dataListVariableGetDescEmpty1 = dataListVariableGetDescJavaLangObjectNull1 ? true : dataListVariableGetDescEmpty1;
                // read (dataListVariable.get(2).getDesc()) == (null) ? true : ("").equals(dataListVariable.get(2).getDesc())
                dataListVariableGetDescEmpty2 = dataListVariableGetDescJavaLangObjectNull2 ? true : dataListVariableGetDescEmpty2;
            if((dirtyFlags & 0x5L) != 0) {
                if(dataListVariableGetDescEmpty1) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(dataListVariableGetDescEmpty2) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(dataListVariableGetDescEmpty3) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


            // read (dataListVariable.get(0).getDesc()) == (null) ? true : ("").equals(dataListVariable.get(0).getDesc()) ? View.GONE : View.VISIBLE
            dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE = ((dataListVariableGetDescEmpty3) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read (dataListVariable.get(1).getDesc()) == (null) ? true : ("").equals(dataListVariable.get(1).getDesc()) ? View.GONE : View.VISIBLE
            dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE1 = ((dataListVariableGetDescEmpty1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read (dataListVariable.get(2).getDesc()) == (null) ? true : ("").equals(dataListVariable.get(2).getDesc()) ? View.GONE : View.VISIBLE
            dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE2 = ((dataListVariableGetDescEmpty2) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Listeners are attached only on a pass that includes 0x4, that is, after invalidateAll.
        // Later list updates keep them, because each listener reads the current list when tapped.
        if ((dirtyFlags & 0x4L) != 0) {

            this.firstGoodsInfo.setOnClickListener(mCallback11);
            this.secondGoodsInfo.setOnClickListener(mCallback12);
            this.mboundView7.setOnClickListener(mCallback13);
        }
        // Entry 0 fills the first slot, entry 1 the second and entry 2 the third.
        // TextViewBindingAdapter.setText skips the update when the text is unchanged, and null
        // text clears the view.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstDescView, dataListVariableGetDesc);
            this.firstDescView.setVisibility(dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstPriceView, dataListVariableGetPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondDescView, dataListVariableGetDesc1);
            this.secondDescView.setVisibility(dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondPriceView, dataListVariableGetPrice1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdDescView, dataListVariableGetDesc2);
            this.thirdDescView.setVisibility(dataListVariableGetDescViewVISIBLEDataListVariableGetDescViewGONE2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdPriceView, dataListVariableGetPrice2);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // Each case does nothing if the pad view, the list or the chosen entry is null, and get
        // throws if the list is shorter than the index. Otherwise the pad view receives the slot
        // index and that entry's route.
        switch(sourceId) {
            // Source id 1 is firstGoodsInfo and reports index 0 with that entry's route.
            case 1: {
                // localize variables for thread safety
                com.obvalia.junior.starcoin.view.StarCoinPadView stateVariable = mPadView;
                java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> dataListVariable = mShopList;

                if (stateVariable != null && dataListVariable != null) {
                    com.obvalia.junior.starcoin.bean.ShopMallBean dataListVariableGet = dataListVariable.get(0);
                    if (dataListVariableGet != null) {
                        stateVariable.onTaskReward(0, dataListVariableGet.getRoute());
                    }
                }
                break;
            }
            // Source id 2 is secondGoodsInfo and reports index 1.
            case 2: {
                // localize variables for thread safety
                com.obvalia.junior.starcoin.view.StarCoinPadView stateVariable = mPadView;
                java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> dataListVariable = mShopList;

                if (stateVariable != null && dataListVariable != null) {
                    com.obvalia.junior.starcoin.bean.ShopMallBean dataListVariableGet = dataListVariable.get(1);
                    if (dataListVariableGet != null) {
                        stateVariable.onTaskReward(1, dataListVariableGet.getRoute());
                    }
                }
                break;
            }
            // Source id 3 comes from mboundView7 and reports index 2.
            case 3: {
                // localize variables for thread safety
                com.obvalia.junior.starcoin.view.StarCoinPadView stateVariable = mPadView;
                java.util.List<com.obvalia.junior.starcoin.bean.ShopMallBean> dataListVariable = mShopList;

                if (stateVariable != null && dataListVariable != null) {
                    com.obvalia.junior.starcoin.bean.ShopMallBean dataListVariableGet = dataListVariable.get(2);
                    if (dataListVariableGet != null) {
                        stateVariable.onTaskReward(2, dataListVariableGet.getRoute());
                    }
                }
                break;
            }
        }
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
}
