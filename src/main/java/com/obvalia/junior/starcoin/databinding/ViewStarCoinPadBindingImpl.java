/*
 * Binds a shop list of ShopMallBean entries and a StarCoinPadView to a multi-root layout of three
 * goods items. Each setter stores its value, marks a bit in mDirtyFlags and requests a rebind.
 * executeBindings snapshots and clears those bits under the object lock, writes the price and
 * description of entries 0, 1 and 2 into the goods views, and hides descriptions that are null or
 * empty. Listeners are attached only on the initial binding, and onViewClick reads mShopList and
 * mPadView when a click happens to pass the entry index and route to onTaskReward.
 */
package com.obvalia.junior.starcoin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.obvalia.junior.starcoin.BR;
import com.obvalia.junior.starcoin.R;
import com.obvalia.junior.starcoin.bean.ShopMallBean;
import com.obvalia.junior.starcoin.generated.callback.OnClickListener;
import com.obvalia.junior.starcoin.view.StarCoinPadView;

import java.util.List;

/**
 * This class shows the first three ShopMallBean entries as three shop items and forwards item
 * clicks to mPadView with the entry index and route.
 */
public class ViewStarCoinPadBindingImpl extends ViewStarCoinPadBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;
    /**
     * With no included layouts, sViewsWithIds places the views with these ids into slots 12 to 20
     * of the 21-slot bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludedLayouts = null;
        sViewsWithIds = new SparseIntArray();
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
    private final RelativeLayout mboundView11;
    /**
     * mboundView11 only has its tag cleared in the constructor, while mboundView7 receives the
     * listener for entry 2 during the initial binding.
     */
    private final RelativeLayout mboundView7;
    // listeners
    private final View.OnClickListener mCallback3;
    /**
     * The source ids map to entries unlike their field order suggests: id 2 reads entry 0, id 1
     * reads entry 1 and id 3 reads entry 2.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    // 0x1L: mShopList, 0x2L: mPadView, 0x4L: initial binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The layout has several root views; mapBindings fills one 21-slot array from all of them, and
     * only arrRoots[0] goes to the base class as the root.
     */
    public ViewStarCoinPadBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 21, sIncludedLayouts, sViewsWithIds));
    }
    private ViewStarCoinPadBindingImpl(DataBindingComponent bindingComponent, View[] arrRoots, Object[] bindings) {
        // The 0 declares no observed local fields; slot 0 holds the ImageView later stored as
        // logoImage, so it is not a root container here.
        super(bindingComponent, arrRoots[0], 0
            , (RelativeLayout) bindings[4]
            , (ImageView) bindings[14]
            , (ImageView) bindings[15]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[12]
            , (ImageView) bindings[13]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (ImageView) bindings[0]
            , (View) bindings[20]
            , (RelativeLayout) bindings[10]
            , (ImageView) bindings[18]
            , (TextView) bindings[19]
            );
        this.mboundView11 = (RelativeLayout) bindings[11];
        // Each view bound by an expression has its tag set to null after mapping, including
        // thirdGoodsInfo in slot 10 and logoImage in slot 0.
        this.mboundView11.setTag(null);
        this.mboundView7 = (RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.firstGoodsInfo.setTag(null);
        this.firstPriceView.setTag(null);
        this.firstDescView.setTag(null);
        this.secondGoodsInfo.setTag(null);
        this.secondPriceView.setTag(null);
        this.secondDescView.setTag(null);
        this.thirdPriceView.setTag(null);
        this.thirdDescView.setTag(null);
        this.logoImage.setTag(null);
        this.thirdGoodsInfo.setTag(null);
        // The whole root array is tagged with this binding, not just the first root.
        setRootTag(arrRoots);
        // listeners
        mCallback3 = new OnClickListener(this, 3);
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Overwrites the all-ones start value of mDirtyFlags with 0x4 and schedules the first
        // binding pass.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only the two declared variable ids return true; any other id returns false without side
        // effects, and a value of the wrong type throws ClassCastException.
        if (BR.dataListVariable == variableId) {
            setShopList((List) variable);
            return true;
        }
        if (BR.stateVariable == variableId) {
            setPadView((StarCoinPadView) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPadView(StarCoinPadView mPadView) {
        // The field is set before bit 0x2 is raised; that bit alone changes no view in
        // executeBindings, since mPadView is read only when a click is handled.
        this.mPadView = mPadView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.stateVariable);
        super.requestRebind();
    }

    @Override
    public void setShopList(List mShopList) {
        // Bit 0x1 falls inside the 0x5 mask, so a new list rewrites all three goods items.
        this.mShopList = mShopList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dataListVariable);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are taken and reset under the lock, so a setter that runs during the pass
        // marks fresh work for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        List beanListVariable = mShopList;
        String dataListDesc0 = null;
        String dataListPrice0 = null;
        String dataListDesc1 = null;
        String dataListPrice1 = null;
        String dataListDesc2 = null;
        String dataListPrice2 = null;
        boolean dataListDesc0Null = false;
        boolean dataListDesc1Null = false;
        boolean dataListDesc2Null = false;

        // A non-null mShopList must hold at least three entries, because get(0), get(1) and get(2)
        // are all called; a shorter list throws IndexOutOfBoundsException. A null list or a null
        // entry leaves that item's price and description null.
        if ((dirtyFlags & 0x5L) != 0L) {
            ShopMallBean dataListGet0 = null;
            ShopMallBean dataListGet1 = null;
            ShopMallBean dataListGet2 = null;
            if (beanListVariable != null) {
                dataListGet0 = (ShopMallBean) beanListVariable.get(0);
                dataListGet1 = (ShopMallBean) beanListVariable.get(1);
                dataListGet2 = (ShopMallBean) beanListVariable.get(2);
            }
            if (dataListGet0 != null) {
                dataListDesc0 = dataListGet0.getDesc();
                dataListPrice0 = dataListGet0.getPrice();
            }
            if (dataListGet1 != null) {
                dataListDesc1 = dataListGet1.getDesc();
                dataListPrice1 = dataListGet1.getPrice();
            }
            if (dataListGet2 != null) {
                dataListPrice2 = dataListGet2.getPrice();
                dataListDesc2 = dataListGet2.getDesc();
            }
            dataListDesc0Null = dataListDesc0 == null;
            dataListDesc1Null = dataListDesc1 == null;
            dataListDesc2Null = dataListDesc2 == null;

            // These bits live only in the local copy; 0x800, 0x8 and 0x80 mark a non-null
            // description and gate the empty-string test below.
            dirtyFlags |= dataListDesc0Null ? 0x1000L : 0x800L;
            dirtyFlags |= dataListDesc1Null ? 0x10L : 0x8L;
            dirtyFlags |= dataListDesc2Null ? 0x100L : 0x80L;
        }

        // the empty check only runs for descriptions that are not null
        boolean dataListDesc0Empty = (dirtyFlags & 0x800L) != 0L ? "".equals(dataListDesc0) : false;
        boolean dataListDesc1Empty = (dirtyFlags & 0x8L) != 0L ? "".equals(dataListDesc1) : false;
        boolean dataListDesc2Empty = (dirtyFlags & 0x80L) != 0L ? "".equals(dataListDesc2) : false;

        // Zero is View.VISIBLE; the defaults matter only inside the 0x5 branch, which overwrites
        // them before they are used.
        int itemOneDescVisibility = 0;
        int itemTwoDescVisibility = 0;
        int itemThreeDescVisibility = 0;
        if ((dirtyFlags & 0x5L) != 0L) {
            // a description that is null or empty is hidden
            boolean dataListDesc0Gone = dataListDesc0Null || dataListDesc0Empty;
            boolean dataListDesc1Gone = dataListDesc1Null || dataListDesc1Empty;
            boolean dataListDesc2Gone = dataListDesc2Null || dataListDesc2Empty;

            dirtyFlags |= dataListDesc1Gone ? 0x4000L : 0x2000L;
            dirtyFlags |= dataListDesc2Gone ? 0x40L : 0x20L;
            dirtyFlags |= dataListDesc0Gone ? 0x400L : 0x200L;

            // Example: if entry 2 has a null description, bit 0x100 is set instead of 0x80, the
            // empty test is skipped and gives false, dataListDesc2Gone is true and thirdDescView
            // becomes GONE.
            itemTwoDescVisibility = dataListDesc1Gone ? View.GONE : View.VISIBLE;
            itemThreeDescVisibility = dataListDesc2Gone ? View.GONE : View.VISIBLE;
            itemOneDescVisibility = dataListDesc0Gone ? View.GONE : View.VISIBLE;
        }

        // These run only on the initial bit: firstGoodsInfo gets callback 2, which reads entry 0;
        // secondGoodsInfo gets callback 1, which reads entry 1; and mboundView7 gets callback 3,
        // which reads entry 2.
        if ((dirtyFlags & 0x4L) != 0L) {
            this.mboundView7.setOnClickListener(mCallback3);
            this.firstGoodsInfo.setOnClickListener(mCallback2);
            this.secondGoodsInfo.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0L) {
            // When bit 0x1 or 0x4 is set, all three items are rewritten; a null list sends null
            // text to every view and hides every description.
            TextViewBindingAdapter.setText(this.firstPriceView, dataListPrice0);
            TextViewBindingAdapter.setText(this.firstDescView, dataListDesc0);
            this.firstDescView.setVisibility(itemOneDescVisibility);
            TextViewBindingAdapter.setText(this.secondPriceView, dataListPrice1);
            TextViewBindingAdapter.setText(this.secondDescView, dataListDesc1);
            this.secondDescView.setVisibility(itemTwoDescVisibility);
            TextViewBindingAdapter.setText(this.thirdPriceView, dataListPrice2);
            TextViewBindingAdapter.setText(this.thirdDescView, dataListDesc2);
            this.thirdDescView.setVisibility(itemThreeDescVisibility);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View callbackArg_0) {
        // Each case reads mPadView and mShopList at click time and does nothing if either is null
        // or the chosen entry is null; a list shorter than the index throws
        // IndexOutOfBoundsException.
        switch(sourceId) {
            case 1: {
                StarCoinPadView starCoinPadViewVariable = mPadView;
                List beanListVariable = mShopList;
                if (starCoinPadViewVariable != null && beanListVariable != null) {
                    ShopMallBean dataListGet1 = (ShopMallBean) beanListVariable.get(1);
                    if (dataListGet1 != null) {
                        // Example: a click on secondGoodsInfo arrives as source id 1 and calls
                        // onTaskReward(1, route of entry 1).
                        starCoinPadViewVariable.onTaskReward(1, dataListGet1.getRoute());
                    }
                }
                break;
            }
            case 2: {
                StarCoinPadView starCoinPadViewVariable = mPadView;
                List beanListVariable = mShopList;
                if (starCoinPadViewVariable != null && beanListVariable != null) {
                    ShopMallBean dataListGet0 = (ShopMallBean) beanListVariable.get(0);
                    if (dataListGet0 != null) {
                        // Source id 2 comes from firstGoodsInfo, so it reports index 0.
                        starCoinPadViewVariable.onTaskReward(0, dataListGet0.getRoute());
                    }
                }
                break;
            }
            case 3: {
                StarCoinPadView starCoinPadViewVariable = mPadView;
                List beanListVariable = mShopList;
                if (starCoinPadViewVariable != null && beanListVariable != null) {
                    ShopMallBean dataListGet2 = (ShopMallBean) beanListVariable.get(2);
                    if (dataListGet2 != null) {
                        starCoinPadViewVariable.onTaskReward(2, dataListGet2.getRoute());
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a pass is pending, including the 0x4 set by the constructor until the
        // first executeBindings runs.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A plain assignment is enough because 0x4 is inside the 0x5 mask, so the next pass
            // refreshes the items and re-attaches the listeners.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to handle.
        return false;
    }
}
