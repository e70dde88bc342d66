/*
 * Binds a settings screen of 58 view slots to a SettingFragment presenter and routes clicks on 17
 * of those views to it. The constructor resolves the views through mapBindings and hands them to
 * the superclass. It clears the binding tags of the root and the 17 clickable views, builds one
 * listener per view with numbers 1 to 17, and calls invalidateAll. The pass that follows attaches
 * those listeners, and afterwards onViewClick forwards each click it recognises to the presenter's
 * onClick. The presenter is read from mSettingFragment at click time, so it can be set or replaced
 * after the listeners are attached; mDirtyFlags, guarded by synchronized(this), tracks pending
 * work.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.BR;
import com.obvalia.settings.R;

/**
 * Implements the listener interface so that the click listener objects built in the constructor,
 * each given this binding, can report back to onViewClick.
 */
public class FragmentSettingBindingImpl extends FragmentSettingBinding implements com.obvalia.settings.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts for mapBindings to bind.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to the slot index where mapBindings stores that view; the 40 entries fill
     * slots 18 to 57.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 17 are absent from this table, so mapBindings finds those views by their
        // binding tags rather than by id. Slot 0 is the root, so 1 + 17 + 40 gives the array size
        // of 58.
        sViewsWithIds.put(R.id.B, 18);
        sViewsWithIds.put(R.id.p0, 19);
        sViewsWithIds.put(R.id.y, 20);
        sViewsWithIds.put(R.id.c0, 21);
        sViewsWithIds.put(R.id.J0, 22);
        sViewsWithIds.put(R.id.A0, 23);
        sViewsWithIds.put(R.id.z0, 24);
        sViewsWithIds.put(R.id.S0, 25);
        sViewsWithIds.put(R.id.D0, 26);
        sViewsWithIds.put(R.id.E, 27);
        sViewsWithIds.put(R.id.s, 28);
        sViewsWithIds.put(R.id.D, 29);
        sViewsWithIds.put(R.id.r, 30);
        sViewsWithIds.put(R.id.z, 31);
        sViewsWithIds.put(R.id.o, 32);
        sViewsWithIds.put(R.id.w, 33);
        sViewsWithIds.put(R.id.G, 34);
        sViewsWithIds.put(R.id.x, 35);
        sViewsWithIds.put(R.id.U0, 36);
        sViewsWithIds.put(R.id.v, 37);
        sViewsWithIds.put(R.id.F, 38);
        sViewsWithIds.put(R.id.t, 39);
        sViewsWithIds.put(R.id.A, 40);
        sViewsWithIds.put(R.id.p, 41);
        sViewsWithIds.put(R.id.H0, 42);
        sViewsWithIds.put(R.id.w0, 43);
        sViewsWithIds.put(R.id.I0, 44);
        sViewsWithIds.put(R.id.F0, 45);
        sViewsWithIds.put(R.id.x0, 46);
        sViewsWithIds.put(R.id.l, 47);
        sViewsWithIds.put(R.id.K0, 48);
        sViewsWithIds.put(R.id.r0, 49);
        sViewsWithIds.put(R.id.d1, 50);
        sViewsWithIds.put(R.id.N, 51);
        sViewsWithIds.put(R.id.a1, 52);
        sViewsWithIds.put(R.id.Z0, 53);
        sViewsWithIds.put(R.id.c1, 54);
        sViewsWithIds.put(R.id.e1, 55);
        sViewsWithIds.put(R.id.y0, 56);
        sViewsWithIds.put(R.id.b, 57);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mClickListener14;
    /**
     * One final listener per clickable view, each built once in the constructor with a distinct
     * number from 1 to 17, the same range that onViewClick's switch covers.
     */
    private final android.view.View.OnClickListener mClickListener10;
    private final android.view.View.OnClickListener mClickListener5;
    private final android.view.View.OnClickListener mClickListener1;
    private final android.view.View.OnClickListener mClickListener15;
    private final android.view.View.OnClickListener mClickListener11;
    private final android.view.View.OnClickListener mClickListener8;
    private final android.view.View.OnClickListener mClickListener4;
    private final android.view.View.OnClickListener mClickListener16;
    private final android.view.View.OnClickListener mClickListener12;
    private final android.view.View.OnClickListener mClickListener7;
    private final android.view.View.OnClickListener mClickListener3;
    private final android.view.View.OnClickListener mClickListener13;
    private final android.view.View.OnClickListener mClickListener9;
    private final android.view.View.OnClickListener mClickListener17;
    private final android.view.View.OnClickListener mClickListener6;
    private final android.view.View.OnClickListener mClickListener2;

    public FragmentSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Sizes the slot array at 58; slot 0 holds the root and the rest follow the layout
        // described above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 58, sIncludes, sViewsWithIds));
    }
    private FragmentSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because this binding observes no fields, which matches
        // onFieldChange always returning false. The casts that follow must line up exactly with
        // the superclass constructor's parameter order, since a shifted index would hand a view to
        // the wrong field or fail with ClassCastException.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[16]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[57]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.RadioButton) bindings[30]
            , (android.widget.RadioButton) bindings[28]
            , (android.widget.RadioButton) bindings[39]
            , (android.widget.RadioButton) bindings[32]
            , (android.widget.RadioButton) bindings[41]
            , (android.widget.RadioButton) bindings[35]
            , (android.widget.RadioButton) bindings[37]
            , (android.widget.RadioButton) bindings[33]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[38]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[51]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[49]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[45]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[48]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.view.View) bindings[53]
            , (android.view.View) bindings[52]
            , (android.view.View) bindings[54]
            , (android.view.View) bindings[50]
            , (android.view.View) bindings[55]
            );
        // Clears the binding tag that mapBindings used to find this view; the root and each of the
        // other tag-found views get the same treatment below.
        this.button.setTag(null);
        // The root RelativeLayout is kept in this subclass's own field rather than passed to the
        // superclass.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemTenth.setTag(null);
        this.textFirst.setTag(null);
        this.itemThirteenth.setTag(null);
        this.itemEleventh.setTag(null);
        this.textSecond.setTag(null);
        this.itemTwelfth.setTag(null);
        this.textThird.setTag(null);
        this.itemEighth.setTag(null);
        this.itemThird.setTag(null);
        this.itemFifth.setTag(null);
        this.itemSecond.setTag(null);
        this.itemSeventh.setTag(null);
        this.itemSixth.setTag(null);
        this.itemFirst.setTag(null);
        this.itemFourth.setTag(null);
        this.itemNinth.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from that view later.
        setRootTag(root);
        // listeners
        mClickListener14 = new com.obvalia.settings.generated.callback.OnClickListener(this, 14);
        mClickListener10 = new com.obvalia.settings.generated.callback.OnClickListener(this, 10);
        mClickListener5 = new com.obvalia.settings.generated.callback.OnClickListener(this, 5);
        mClickListener1 = new com.obvalia.settings.generated.callback.OnClickListener(this, 1);
        mClickListener15 = new com.obvalia.settings.generated.callback.OnClickListener(this, 15);
        mClickListener11 = new com.obvalia.settings.generated.callback.OnClickListener(this, 11);
        mClickListener8 = new com.obvalia.settings.generated.callback.OnClickListener(this, 8);
        mClickListener4 = new com.obvalia.settings.generated.callback.OnClickListener(this, 4);
        mClickListener16 = new com.obvalia.settings.generated.callback.OnClickListener(this, 16);
        mClickListener12 = new com.obvalia.settings.generated.callback.OnClickListener(this, 12);
        mClickListener7 = new com.obvalia.settings.generated.callback.OnClickListener(this, 7);
        mClickListener3 = new com.obvalia.settings.generated.callback.OnClickListener(this, 3);
        mClickListener13 = new com.obvalia.settings.generated.callback.OnClickListener(this, 13);
        mClickListener9 = new com.obvalia.settings.generated.callback.OnClickListener(this, 9);
        mClickListener17 = new com.obvalia.settings.generated.callback.OnClickListener(this, 17);
        mClickListener6 = new com.obvalia.settings.generated.callback.OnClickListener(this, 6);
        mClickListener2 = new com.obvalia.settings.generated.callback.OnClickListener(this, 2);
        // Leaves only bit 0x2 set and schedules the first pass, which is the pass that attaches
        // all the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is dropped. Nothing is lost,
                // because executeBindings does no work for 0x1 on its own.
                mDirtyFlags = 0x2L;
        }
        // Requested outside the lock, after the flag is already visible to executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll call until the next executeBindings takes and
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.presenter; any other id returns false so the caller knows the variable
     * does not belong here.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setSettingFragment((com.obvalia.settings.SettingFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSettingFragment(com.obvalia.settings.SettingFragment SettingFragment) {
        // The field is written before the flag is marked. Because onViewClick reads it directly, a
        // click after this line reaches the new presenter even before any rebind runs.
        this.mSettingFragment = SettingFragment;
        synchronized(this) {
            // Bit 0x1 has no matching branch in executeBindings, so the rebind requested below
            // only clears the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the BR.presenter property that the presenter changed.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setter running during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the 0x2 bit from invalidateAll attaches listeners. For example, after
        // setSettingFragment alone the snapshot is 0x1, 0x1 & 0x2 is 0, and nothing is reattached.
        if ((dirtyFlags & 0x2L) != 0) {

            // Each view gets its own listener. button gets number 16; textFirst, textSecond and
            // textThird get 14, 15 and 17; itemFirst through itemThirteenth get 1 through 13 in
            // order.
            this.button.setOnClickListener(mClickListener16);
            this.itemTenth.setOnClickListener(mClickListener10);
            this.textFirst.setOnClickListener(mClickListener14);
            this.itemThirteenth.setOnClickListener(mClickListener13);
            this.itemEleventh.setOnClickListener(mClickListener11);
            this.textSecond.setOnClickListener(mClickListener15);
            this.itemTwelfth.setOnClickListener(mClickListener12);
            this.textThird.setOnClickListener(mClickListener17);
            this.itemEighth.setOnClickListener(mClickListener8);
            this.itemThird.setOnClickListener(mClickListener3);
            this.itemFifth.setOnClickListener(mClickListener5);
            this.itemSecond.setOnClickListener(mClickListener2);
            this.itemSeventh.setOnClickListener(mClickListener7);
            this.itemSixth.setOnClickListener(mClickListener6);
            this.itemFirst.setOnClickListener(mClickListener1);
            this.itemFourth.setOnClickListener(mClickListener4);
            this.itemNinth.setOnClickListener(mClickListener9);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        // settingFragment
        com.obvalia.settings.SettingFragment settingFragment = mSettingFragment;


        // Every case from 1 to 17 does the same thing, so the presenter learns which view was
        // clicked only from the view argument. A number outside 1 to 17 matches no case, and the
        // click is dropped.
        switch(callbackArg_0) {
            case 1: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull = false;



                // If no presenter has been set, or it was set to null, the click is ignored
                // without error.
                settingFragmentJavaLangObjectNull = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 2: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_1 = false;



                settingFragmentJavaLangObjectNull_1 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_1) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 3: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_2 = false;



                settingFragmentJavaLangObjectNull_2 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_2) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 4: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_3 = false;



                settingFragmentJavaLangObjectNull_3 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_3) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 5: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_4 = false;



                settingFragmentJavaLangObjectNull_4 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_4) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 6: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_5 = false;



                settingFragmentJavaLangObjectNull_5 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_5) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 7: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_6 = false;



                settingFragmentJavaLangObjectNull_6 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_6) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 8: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_7 = false;



                settingFragmentJavaLangObjectNull_7 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_7) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 9: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_8 = false;



                settingFragmentJavaLangObjectNull_8 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_8) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 10: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_9 = false;



                settingFragmentJavaLangObjectNull_9 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_9) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 11: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_10 = false;



                settingFragmentJavaLangObjectNull_10 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_10) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 12: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_11 = false;



                settingFragmentJavaLangObjectNull_11 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_11) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 13: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_12 = false;



                settingFragmentJavaLangObjectNull_12 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_12) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 14: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_13 = false;



                settingFragmentJavaLangObjectNull_13 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_13) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 15: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_14 = false;



                settingFragmentJavaLangObjectNull_14 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_14) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            // Number 16 is the one given to button's listener in executeBindings; the forwarding
            // here is the same as in every other case.
            case 16: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_15 = false;



                settingFragmentJavaLangObjectNull_15 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_15) {




                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
            case 17: {
                // settingFragment != null
                boolean settingFragmentJavaLangObjectNull_16 = false;



                settingFragmentJavaLangObjectNull_16 = (settingFragment) != (null);
                if (settingFragmentJavaLangObjectNull_16) {




                    // Number 17 belongs to textThird's listener; after this last case the switch
                    // ends with no default branch.
                    settingFragment.onClick(callbackArg_1);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingFragment
        flag 1 (0x2L): null
    flag mapping end*/
}
