/*
 * Holds the views of the email and password sign-in screen: login button, privacy-policy and title
 * texts, and the email and password input widgets. A concrete subclass supplies them already
 * found.
 */
package com.obvalia.login.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.obvalia.login.view.InputEmailView;
import com.obvalia.login.view.InputPasswordView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of login_activity_email_password (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class LoginActivityEmailPasswordBinding extends ViewDataBinding {
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final TextView textPrivacyPolicy;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final InputEmailView vInputEmail;
    @NonNull
    public final InputPasswordView vInputPassword;

    // Views arrive in the order the subclass passes them, after the base class has stored the root
    // and local field count. The fields are final, so they stay fixed for the binding's life.
    protected LoginActivityEmailPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnLogin, TextView textPrivacyPolicy, TextView textTitle, InputEmailView vInputEmail, InputPasswordView vInputPassword) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.textPrivacyPolicy = textPrivacyPolicy;
        this.textTitle = textTitle;
        this.vInputEmail = vInputEmail;
        this.vInputPassword = vInputPassword;
    }
}
