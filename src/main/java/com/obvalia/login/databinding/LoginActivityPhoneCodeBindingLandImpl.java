/*
 * Builds the phone-code binding for the landscape layout from an inflated root view. The static
 * block assigns each id an array slot. mapBindings fills the slots, and the private constructor
 * casts them into the abstract parent's fields. After that, the constructor tags the root and
 * marks everything dirty. A single dirty bit is the only state: invalidateAll sets it, and
 * executeBindings clears it without touching any view.
 */
package com.obvalia.login.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvalia.junior.settings.view.InputPhoneNumberView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.login.R;

/**
 * The generated binding of login_activity_phone_code (layout-land; written: the data-binding compiler makes it): the views with ids,
 * found by mapBindings, and no variables.
 */
public class LoginActivityPhoneCodeBindingLandImpl extends LoginActivityPhoneCodeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots run from 1 to 11 in this order, with 0 kept for the root; the casts below read the
        // same indices.
        sViewsWithIds.put(R.id.btnLogin, 1);
        sViewsWithIds.put(R.id.editPictureCode, 2);
        sViewsWithIds.put(R.id.editVerifyCode, 3);
        sViewsWithIds.put(R.id.headerBar, 4);
        sViewsWithIds.put(R.id.imgPictureCode, 5);
        sViewsWithIds.put(R.id.pictureLayout, 6);
        sViewsWithIds.put(R.id.textResend, 7);
        sViewsWithIds.put(R.id.tvLoginAccount, 8);
        sViewsWithIds.put(R.id.vInputPhoneNumber, 9);
        sViewsWithIds.put(R.id.viewCodeInputBottomLine, 10);
        sViewsWithIds.put(R.id.viewPhoneInputBottomLine, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public LoginActivityPhoneCodeBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 = one root slot plus eleven id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LoginActivityPhoneCodeBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Every slot is cast to the type of the matching constructor parameter; a mismatch between
        // the id table and the layout's view types throws ClassCastException.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (EditText) bindings[2]
            , (EditText) bindings[3]
            , (NavigationBarNew) bindings[4]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (InputPhoneNumberView) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the plain tag from the root once mapping is done. setRootTag then ties this
        // binding to the root so it can be retrieved from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only dirty flag this binding has. requestRebind defers
                // executeBindings to a later frame.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Before the constructor sets 0x1L, the flag is still all ones, so the answer is
            // already true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted, nothing is stored, and the method returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable fields registered, there is no case to match, so false is returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and the reset happen in one synchronized block, so a flag set by
            // invalidateAll on another thread is not lost between them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
