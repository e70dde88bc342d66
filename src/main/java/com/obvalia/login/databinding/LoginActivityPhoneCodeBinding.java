/*
 * Holds the eleven views of the phone-code screen as public final fields, so callers reach them
 * without looking them up. Subclasses find the views and pass them to the protected constructor in
 * one fixed order. The fields never change after that, and this class binds no data of its own.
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
import androidx.databinding.ViewDataBinding;

/**
 * The binding of login_activity_phone_code (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class LoginActivityPhoneCodeBinding extends ViewDataBinding {
    @NonNull
    public final Button btnLogin;
    // Marked non-null, but the field holds whatever the subclass passes in, and nothing here
    // checks it.
    @NonNull
    public final EditText editPictureCode;
    @NonNull
    public final EditText editVerifyCode;
    @NonNull
    public final NavigationBarNew headerBar;
    @NonNull
    public final ImageView imgPictureCode;
    @NonNull
    public final LinearLayout pictureLayout;
    @NonNull
    public final TextView textResend;
    @NonNull
    public final TextView tvLoginAccount;
    @NonNull
    public final InputPhoneNumberView vInputPhoneNumber;
    @NonNull
    public final View viewCodeInputBottomLine;
    @NonNull
    public final View viewPhoneInputBottomLine;

    // The argument order must match the order in which subclasses pass their cast views. The two
    // EditText parameters sit side by side, so swapping them still compiles but gives each field
    // the other view. The third argument goes to ViewDataBinding as the count of observable
    // fields.
    protected LoginActivityPhoneCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnLogin, EditText editPictureCode, EditText editVerifyCode, NavigationBarNew headerBar, ImageView imgPictureCode, LinearLayout pictureLayout, TextView textResend, TextView tvLoginAccount, InputPhoneNumberView vInputPhoneNumber, View viewCodeInputBottomLine, View viewPhoneInputBottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.editPictureCode = editPictureCode;
        this.editVerifyCode = editVerifyCode;
        this.headerBar = headerBar;
        this.imgPictureCode = imgPictureCode;
        this.pictureLayout = pictureLayout;
        this.textResend = textResend;
        this.tvLoginAccount = tvLoginAccount;
        this.vInputPhoneNumber = vInputPhoneNumber;
        this.viewCodeInputBottomLine = viewCodeInputBottomLine;
        this.viewPhoneInputBottomLine = viewPhoneInputBottomLine;
    }
}
