package com.obvalia.login.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The binding of login_activity_login (written: the data-binding compiler makes it). Its screens, the older
 * password sign-in PadLoginActivity/PhoneLoginActivity, stay out as copies, so no built code reads a view of it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class LoginActivityLoginBinding extends ViewDataBinding {

    protected LoginActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
