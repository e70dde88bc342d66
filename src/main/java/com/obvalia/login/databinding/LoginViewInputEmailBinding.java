/*
 * Gives callers the email input row's field, clear icon, title and bottom line as public final
 * fields, filled once by subclasses.
 */
package com.obvalia.login.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of login_view_input_email (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class LoginViewInputEmailBinding extends ViewDataBinding {
    @NonNull
    public final EditText etEmail;
    @NonNull
    public final ImageView imgClear;
    @NonNull
    public final TextView tvEmailTitle;
    @NonNull
    public final View viewPwdBottomLine;

    // Subclasses pass the four views in this exact order, after the observable-field count that
    // goes to ViewDataBinding.
    protected LoginViewInputEmailBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etEmail, ImageView imgClear, TextView tvEmailTitle, View viewPwdBottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etEmail = etEmail;
        this.imgClear = imgClear;
        this.tvEmailTitle = tvEmailTitle;
        this.viewPwdBottomLine = viewPwdBottomLine;
    }
}
