/*
 * Binds the account-info fragment's view tree to typed fields without evaluating any data
 * expressions. The public constructor runs mapBindings over root into a 42-slot array, with slot 0
 * for the root and slots 1 to 41 from the id table. The private constructor casts slots 1 to 41,
 * each exactly once, into the superclass's 41 view parameters in the order that constructor
 * declares. Slot 0 stays in this class as mboundView0. The dirty-flag word is the only mutable
 * state: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, all
 * under the instance lock.
 */
package com.obvalia.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.R;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class JuniorSettingsFragmentAccountInfoBindingImpl extends JuniorSettingsFragmentAccountInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.y, 1);
        sViewsWithIds.put(R.id.B, 2);
        sViewsWithIds.put(R.id.a, 3);
        sViewsWithIds.put(R.id.W, 4);
        sViewsWithIds.put(R.id.F, 5);
        sViewsWithIds.put(R.id.S, 6);
        sViewsWithIds.put(R.id.n, 7);
        sViewsWithIds.put(R.id.V, 8);
        sViewsWithIds.put(R.id.v, 9);
        sViewsWithIds.put(R.id.T, 10);
        sViewsWithIds.put(R.id.w, 11);
        sViewsWithIds.put(R.id.U, 12);
        sViewsWithIds.put(R.id.x, 13);
        sViewsWithIds.put(R.id.P, 14);
        sViewsWithIds.put(R.id.O, 15);
        sViewsWithIds.put(R.id.b, 16);
        sViewsWithIds.put(R.id.i, 17);
        sViewsWithIds.put(R.id.a0, 18);
        sViewsWithIds.put(R.id.H, 19);
        sViewsWithIds.put(R.id.h, 20);
        sViewsWithIds.put(R.id.Z, 21);
        sViewsWithIds.put(R.id.Y, 22);
        sViewsWithIds.put(R.id.G, 23);
        sViewsWithIds.put(R.id.N, 24);
        sViewsWithIds.put(R.id.j, 25);
        sViewsWithIds.put(R.id.K, 26);
        sViewsWithIds.put(R.id.d0, 27);
        sViewsWithIds.put(R.id.c0, 28);
        sViewsWithIds.put(R.id.y0, 29);
        sViewsWithIds.put(R.id.z0, 30);
        sViewsWithIds.put(R.id.J, 31);
        sViewsWithIds.put(R.id.n0, 32);
        sViewsWithIds.put(R.id.b0, 33);
        sViewsWithIds.put(R.id.M, 34);
        sViewsWithIds.put(R.id.u0, 35);
        sViewsWithIds.put(R.id.l0, 36);
        sViewsWithIds.put(R.id.v0, 37);
        sViewsWithIds.put(R.id.D, 38);
        sViewsWithIds.put(R.id.l, 39);
        sViewsWithIds.put(R.id.Q, 40);
        // The highest slot, 41, sets the array size passed to mapBindings: 41 plus 1 for the root
        // gives 42.
        sViewsWithIds.put(R.id.k, 41);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public JuniorSettingsFragmentAccountInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }

    private JuniorSettingsFragmentAccountInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 3 comes first, and
        // slot 41, the NavigationBarNew, comes fourth. Each cast must match the class of the view
        // mapBindings found in that slot, or it throws ClassCastException.
        super(bindingComponent, root, 0
                , (View) bindings[3]
                , (View) bindings[16]
                , (ConstraintLayout) bindings[25]
                , (NavigationBarNew) bindings[41]
                , (ConstraintLayout) bindings[20]
                , (ConstraintLayout) bindings[17]
                , (View) bindings[39]
                , (View) bindings[7]
                , (FrameLayout) bindings[9]
                , (FrameLayout) bindings[11]
                , (View) bindings[13]
                , (View) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[38]
                , (View) bindings[5]
                , (View) bindings[23]
                , (View) bindings[19]
                , (RelativeLayout) bindings[31]
                , (RelativeLayout) bindings[26]
                , (View) bindings[34]
                , (View) bindings[24]
                , (TextView) bindings[15]
                , (TextView) bindings[14]
                , (TextView) bindings[40]
                , (TextView) bindings[6]
                , (TextView) bindings[10]
                , (TextView) bindings[12]
                , (TextView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[22]
                , (TextView) bindings[21]
                , (TextView) bindings[18]
                , (TextView) bindings[33]
                , (TextView) bindings[28]
                , (TextView) bindings[27]
                , (TextView) bindings[36]
                , (TextView) bindings[32]
                , (RelativeLayout) bindings[35]
                , (VoicePlayView) bindings[37]
                , (View) bindings[29]
                , (View) bindings[30]
        );
        // Slot 0 is the root, and the superclass takes no parameter for it, so it is held here.
        // Its tag is cleared now that mapping is finished.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so that every field is assigned before a rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for later rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag, including the initial all-bits value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered (the local field count given to super is 0), so there
        // is no change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag: the layout has no bound expressions, so no view is written here.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
