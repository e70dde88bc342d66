/*
 * Holds the views of the email verification screen: a verify button, privacy-policy, title,
 * login-mode and password-login texts, and a navigation bar. It also holds inputs for email,
 * picture code and verification code. A concrete subclass finds them in the inflated tree and
 * passes them to the protected constructor, which only stores them.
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
import androidx.databinding.ViewDataBinding;

/**
 * The binding of login_activity_email_verify (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class LoginActivityEmailVerifyBinding extends ViewDataBinding {
    @NonNull
    public final Button btnVerify;
    @NonNull
    public final TextView textPrivacyPolicy;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final NavigationBarNew titleBar;
    @NonNull
    public final TextView tvChangeLoginMode;
    @NonNull
    public final TextView tvPasswordLogin;
    @NonNull
    public final InputEmailView vInputEmail;
    @NonNull
    public final InputPictureCodeView vInputPictureCode;
    @NonNull
    public final InputVerifyCodeView vInputVerifyCode;

    // The nine views follow the alphabetical order of their ids, and the subclass passes them in
    // that order. Swapping two TextView arguments would still compile but attach each field to the
    // wrong view.
    protected LoginActivityEmailVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnVerify, TextView textPrivacyPolicy, TextView textTitle, NavigationBarNew titleBar, TextView tvChangeLoginMode, TextView tvPasswordLogin, InputEmailView vInputEmail, InputPictureCodeView vInputPictureCode, InputVerifyCodeView vInputVerifyCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnVerify = btnVerify;
        this.textPrivacyPolicy = textPrivacyPolicy;
        this.textTitle = textTitle;
        this.titleBar = titleBar;
        this.tvChangeLoginMode = tvChangeLoginMode;
        this.tvPasswordLogin = tvPasswordLogin;
        this.vInputEmail = vInputEmail;
        this.vInputPictureCode = vInputPictureCode;
        this.vInputVerifyCode = vInputVerifyCode;
    }
}
