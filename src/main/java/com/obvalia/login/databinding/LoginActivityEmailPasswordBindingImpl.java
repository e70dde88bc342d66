/*
 * Builds the email-password screen binding by walking the inflated tree once with mapBindings,
 * then hands the found views to the parent's constructor by index. sViewsWithIds maps each layout
 * id to its slot, index 0 is the root LinearLayout, and mDirtyFlags tracks whether a rebind is
 * pending. There are no variables, so a rebind only clears the flag.
 */
package com.obvalia.login.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.obvalia.login.view.InputEmailView;
import com.obvalia.login.view.InputPasswordView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.login.R;

/**
 * The generated binding of login_activity_email_password (layout; written: the data-binding compiler makes it): the views with ids,
 * found by mapBindings, and no variables.
 */
public class LoginActivityEmailPasswordBindingImpl extends LoginActivityEmailPasswordBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 5 must match the casts in the private constructor. mapBindings sizes the
        // array at 6, one more than the highest slot, which leaves room for the root at 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnLogin, 1);
        sViewsWithIds.put(R.id.textPrivacyPolicy, 2);
        sViewsWithIds.put(R.id.textTitle, 3);
        sViewsWithIds.put(R.id.vInputEmail, 4);
        sViewsWithIds.put(R.id.vInputPassword, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LoginActivityEmailPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LoginActivityEmailPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (InputEmailView) bindings[4]
            , (InputPasswordView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to identify the root, leaving the view's tag
        // null.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is in use; after this call, hasPendingBindings reports true until
                // executeBindings resets the flags to 0.
                mDirtyFlags = 0x1L;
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
