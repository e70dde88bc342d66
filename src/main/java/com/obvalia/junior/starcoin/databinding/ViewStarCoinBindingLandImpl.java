/*
 * Binds a list of ShopMallBean entries and a StarCoinView to a layout of three shop items. The two
 * setters store their variable, raise a bit in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the object lock. It copies the price and description of
 * entries 0, 1 and 2 into the matching text views and hides each description that is null or
 * empty. Click listeners are attached once, on the initial binding, and onViewClick reads mBeans
 * and mStarCoinView at click time to pass the item index and route to handleTaskClick.
 */
package com.obvalia.junior.starcoin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.obvalia.junior.starcoin.BR;
import com.obvalia.junior.starcoin.R;
import com.obvalia.junior.starcoin.bean.ShopMallBean;
import com.obvalia.junior.starcoin.generated.callback.OnClickListener;
import com.obvalia.junior.starcoin.view.StarCoinView;

import java.util.List;

/**
 * This class shows the first three ShopMallBean entries of mBeans as three shop items and
 * forwards each item click to mStarCoinView with that item's index and route.
 */
public class ViewStarCoinBindingLandImpl extends ViewStarCoinBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;
    /**
     * There are no included layouts; sViewsWithIds tells mapBindings to put the views with these
     * ids into slots 10 to 20 of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludedLayouts = null;
        sViewsWithIds = new SparseIntArray();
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
    private final ConstraintLayout mboundView0;
    /**
     * The container in slot 7 is kept here because executeBindings attaches the click listener for
     * the third entry to it.
     */
    private final RelativeLayout mboundView7;
    // listeners
    private final View.OnClickListener mCallback2;
    /**
     * Each callback wraps this binding with the source id that onViewClick switches on: id 1 means
     * entry 0, id 2 means entry 1 and id 3 means entry 2.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback3;
    // 0x1L: mBeans, 0x2L: mStarCoinView, 0x4L: initial binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks root and fills an array of 21 slots; the private constructor then casts
     * those slots and hands them to the base class in its declared parameter order.
     */
    public ViewStarCoinBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludedLayouts, sViewsWithIds));
    }
    private ViewStarCoinBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange never having
        // anything to handle.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[14]
            , (ImageView) bindings[15]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[4]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (ImageView) bindings[18]
            , (ImageView) bindings[19]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (ImageView) bindings[13]
            , (View) bindings[20]
            , (RelativeLayout) bindings[10]
            , (ImageView) bindings[11]
            , (TextView) bindings[12]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Each view bound by an expression has its tag set to null once mapping is done, and
        // setRootTag then ties the root view to this binding.
        this.mboundView0.setTag(null);
        this.mboundView7 = (RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.itemInfoFirst.setTag(null);
        this.priceView0.setTag(null);
        this.descView0.setTag(null);
        this.itemInfoSecond.setTag(null);
        this.priceView1.setTag(null);
        this.descView1.setTag(null);
        this.priceView2.setTag(null);
        this.descView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        mCallback3 = new OnClickListener(this, 3);
        // Replaces the all-ones start value of mDirtyFlags with 0x4 and schedules the first pass,
        // which attaches the listeners and fills the three items.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true only for the two variable ids this layout declares; any other id returns
        // false and changes nothing. The casts throw ClassCastException if the value has another
        // type.
        if (BR.dataListVariable == variableId) {
            setBeans((List) variable);
            return true;
        }
        if (BR.stateVariable == variableId) {
            setStarCoinView((StarCoinView) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setStarCoinView(StarCoinView mStarCoinView) {
        // The field is written before the dirty bit is raised, so the scheduled pass sees the new
        // value. Bit 0x2 on its own updates no view in executeBindings, because mStarCoinView is
        // read only inside onViewClick.
        this.mStarCoinView = mStarCoinView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.stateVariable);
        super.requestRebind();
    }

    @Override
    public void setBeans(List mBeans) {
        // Bit 0x1 is part of the 0x5 mask in executeBindings, so a new list refreshes the text and
        // visibility of all three items.
        this.mBeans = mBeans;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dataListVariable);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so a setter that runs while binding is
        // under way raises its bit again and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        List beanListVariable = mBeans;
        String dataListDesc0 = null;
        String dataListPrice0 = null;
        String dataListDesc1 = null;
        String dataListPrice1 = null;
        String dataListDesc2 = null;
        String dataListPrice2 = null;
        boolean dataListDesc0Null = false;
        boolean dataListDesc1Null = false;
        boolean dataListDesc2Null = false;

        // A non-null mBeans must hold at least three entries, because get(0), get(1) and get(2)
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

            // These bits go only into the local copy: 0x800, 0x8 and 0x80 mark a non-null
            // description and decide below whether the empty-string test runs for it.
            dirtyFlags |= dataListDesc0Null ? 0x1000L : 0x800L;
            dirtyFlags |= dataListDesc1Null ? 0x10L : 0x8L;
            dirtyFlags |= dataListDesc2Null ? 0x100L : 0x80L;
        }

        // the empty check only runs for descriptions that are not null
        boolean dataListDesc0Empty = (dirtyFlags & 0x800L) != 0L ? "".equals(dataListDesc0) : false;
        boolean dataListDesc1Empty = (dirtyFlags & 0x8L) != 0L ? "".equals(dataListDesc1) : false;
        boolean dataListDesc2Empty = (dirtyFlags & 0x80L) != 0L ? "".equals(dataListDesc2) : false;

        // Zero equals View.VISIBLE; these defaults reach the views only through the 0x5 branches,
        // which assign the real values first.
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

            // Example: if entry 1 has the description "", it is non-null, so bit 0x8 is set and
            // the empty test gives true. dataListDesc1Gone is then true and descView1 becomes
            // GONE, while a description of "5 stars" would leave it VISIBLE.
            itemTwoDescVisibility = dataListDesc1Gone ? View.GONE : View.VISIBLE;
            itemThreeDescVisibility = dataListDesc2Gone ? View.GONE : View.VISIBLE;
            itemOneDescVisibility = dataListDesc0Gone ? View.GONE : View.VISIBLE;
        }

        // Only the initial-binding bit attaches listeners, so later setter calls never re-attach
        // them: mboundView7 gets callback 3, itemInfoFirst gets callback 1 and itemInfoSecond gets
        // callback 2.
        if ((dirtyFlags & 0x4L) != 0L) {
            this.mboundView7.setOnClickListener(mCallback3);
            this.itemInfoFirst.setOnClickListener(mCallback1);
            this.itemInfoSecond.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x5L) != 0L) {
            // When bit 0x1 or 0x4 is set, all nine values are rewritten; a null list passes null
            // text to every price and description view and hides all three descriptions.
            TextViewBindingAdapter.setText(this.priceView0, dataListPrice0);
            TextViewBindingAdapter.setText(this.descView0, dataListDesc0);
            this.descView0.setVisibility(itemOneDescVisibility);
            TextViewBindingAdapter.setText(this.priceView1, dataListPrice1);
            TextViewBindingAdapter.setText(this.descView1, dataListDesc1);
            this.descView1.setVisibility(itemTwoDescVisibility);
            TextViewBindingAdapter.setText(this.priceView2, dataListPrice2);
            TextViewBindingAdapter.setText(this.descView2, dataListDesc2);
            this.descView2.setVisibility(itemThreeDescVisibility);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View callbackArg_0) {
        // Every case reads mStarCoinView and mBeans at click time, so it uses the latest values
        // set. The click is ignored if either one is null or the chosen entry is null, and a list
        // too short for the index throws IndexOutOfBoundsException.
        switch(sourceId) {
            case 1: {
                StarCoinView starCoinViewVariable = mStarCoinView;
                List beanListVariable = mBeans;
                if (starCoinViewVariable != null && beanListVariable != null) {
                    ShopMallBean dataListGet0 = (ShopMallBean) beanListVariable.get(0);
                    if (dataListGet0 != null) {
                        // Example: a click on itemInfoFirst arrives with source id 1 and calls
                        // handleTaskClick(0, route of entry 0).
                        starCoinViewVariable.handleTaskClick(0, dataListGet0.getRoute());
                    }
                }
                break;
            }
            case 2: {
                StarCoinView starCoinViewVariable = mStarCoinView;
                List beanListVariable = mBeans;
                if (starCoinViewVariable != null && beanListVariable != null) {
                    ShopMallBean dataListGet1 = (ShopMallBean) beanListVariable.get(1);
                    if (dataListGet1 != null) {
                        starCoinViewVariable.handleTaskClick(1, dataListGet1.getRoute());
                    }
                }
                break;
            }
            case 3: {
                StarCoinView starCoinViewVariable = mStarCoinView;
                List beanListVariable = mBeans;
                if (starCoinViewVariable != null && beanListVariable != null) {
                    ShopMallBean dataListGet2 = (ShopMallBean) beanListVariable.get(2);
                    if (dataListGet2 != null) {
                        starCoinViewVariable.handleTaskClick(2, dataListGet2.getRoute());
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts, including the 0x4 left by the constructor, which stays set until the
        // first executeBindings clears it.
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
            // Assigning instead of OR-ing loses nothing, because 0x4 lies inside the 0x5 mask; the
            // next pass rebinds the items and re-attaches the listeners whatever other bits were
            // set.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }
}
