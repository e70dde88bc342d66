/*
 * Builds the email-verification screen binding. mapBindings walks the inflated tree once into a
 * ten-slot array, using sViewsWithIds to place each view that has an id in its slot and the root
 * LinearLayout at 0, and the private constructor casts slots 1 to 9 to the parent's view fields.
 * The binding declares no variables; mDirtyFlags only records that an initial or requested rebind
 * is pending, and executeBindings just clears it.
 */
package com.obvalia.login.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.obvalia.login.view.InputEmailView;
import com.obvalia.login.view.InputPictureCodeView;
import com.obvalia.login.view.InputVerifyCodeView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.login.R;

/**
 * The generated binding of login_activity_email_verify (layout; written: the data-binding compiler makes it): the views with ids,
 * found by mapBindings, and no variables.
 */
public class LoginActivityEmailVerifyBindingImpl extends LoginActivityEmailVerifyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number must agree with the index cast for the same view in the private
        // constructor. A mismatch would, for example, hand the title bar's NavigationBarNew to a
        // TextView cast and throw at construction.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnVerify, 1);
        sViewsWithIds.put(R.id.textPrivacyPolicy, 2);
        sViewsWithIds.put(R.id.textTitle, 3);
        sViewsWithIds.put(R.id.titleBar, 4);
        sViewsWithIds.put(R.id.tvChangeLoginMode, 5);
        sViewsWithIds.put(R.id.tvPasswordLogin, 6);
        sViewsWithIds.put(R.id.vInputEmail, 7);
        sViewsWithIds.put(R.id.vInputPictureCode, 8);
        sViewsWithIds.put(R.id.vInputVerifyCode, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LoginActivityEmailVerifyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 is the highest slot, 9, plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LoginActivityEmailVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (NavigationBarNew) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (InputEmailView) bindings[7]
            , (InputPictureCodeView) bindings[8]
            , (InputVerifyCodeView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers have run by now, so this overwrites the all-ones start value with bit
        // 0 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings write under, so it
            // sees their latest write.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
