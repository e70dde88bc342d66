/*
 * Exposes the verify-code row's input, send text and bottom line as public final fields, set once
 * by subclasses.
 */
package com.obvalia.login.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of login_view_input_verify_code (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class LoginViewInputVerifyCodeBinding extends ViewDataBinding {
    @NonNull
    public final EditText etVerifyCode;
    @NonNull
    public final TextView tvSend;
    @NonNull
    public final View viewPwdBottomLine;

    // Subclasses must pass the views in this order after the observable-field count, which goes to
    // ViewDataBinding.
    protected LoginViewInputVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etVerifyCode, TextView tvSend, View viewPwdBottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etVerifyCode = etVerifyCode;
        this.tvSend = tvSend;
        this.viewPwdBottomLine = viewPwdBottomLine;
    }
}
