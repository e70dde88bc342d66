/*
 * Exposes the register screen's button and phone-number input as public final fields, set once by
 * subclasses through the protected constructor.
 */
package com.obvalia.login.databinding;

import android.view.View;
import android.widget.Button;
import com.obvalia.junior.settings.view.InputPhoneNumberView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of login_activity_register_junior (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class LoginActivityRegisterJuniorBinding extends ViewDataBinding {
    @NonNull
    public final Button btnLoginRegister;
    @NonNull
    public final InputPhoneNumberView inputPhoneNumberView;

    // Subclasses pass the views in this order after the count of observable fields, which goes to
    // ViewDataBinding.
    protected LoginActivityRegisterJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnLoginRegister, InputPhoneNumberView inputPhoneNumberView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLoginRegister = btnLoginRegister;
        this.inputPhoneNumberView = inputPhoneNumberView;
    }
}
