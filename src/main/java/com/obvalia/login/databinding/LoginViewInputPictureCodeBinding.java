/*
 * Holds the picture-code row's input field, image and bottom line as public final fields, set once
 * through the protected constructor.
 */
package com.obvalia.login.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of login_view_input_picture_code (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class LoginViewInputPictureCodeBinding extends ViewDataBinding {
    @NonNull
    public final EditText etPictureCode;
    @NonNull
    public final ImageView imgPictureCode;
    @NonNull
    public final View viewPwdBottomLine;

    // Views arrive in this order after the observable-field count, which is passed on to
    // ViewDataBinding.
    protected LoginViewInputPictureCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etPictureCode, ImageView imgPictureCode, View viewPwdBottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etPictureCode = etPictureCode;
        this.imgPictureCode = imgPictureCode;
        this.viewPwdBottomLine = viewPwdBottomLine;
    }
}
