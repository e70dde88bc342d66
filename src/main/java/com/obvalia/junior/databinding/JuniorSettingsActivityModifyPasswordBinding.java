/*
 * Declares the seven views the password screen reads: a confirm button, a code button, a
 * navigation bar, three EditTexts for password, picture code and verify code, and the picture-code
 * image. A subclass passes the mapped views once to the constructor, which stores them in final
 * fields.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

/**
 * Holds the views the password screen reads.
 */
public abstract class JuniorSettingsActivityModifyPasswordBinding extends ViewDataBinding {

    @NonNull
    public final NoShadowButton confirmButton;

    @NonNull
    public final TextView getCodeButton;

    @NonNull
    public final NavigationBarNew navBar;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final ImageView pictureCodeImage;

    @NonNull
    public final EditText pictureCodeInput;

    @NonNull
    public final EditText verifyCodeInput;

    /**
     * Parameters are positional. passwordInput, pictureCodeInput and verifyCodeInput are all
     * EditText, so passing them in a different order still compiles but points each field at the
     * wrong input.
     */
    protected JuniorSettingsActivityModifyPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount
            , NoShadowButton confirmButton
            , TextView getCodeButton
            , NavigationBarNew navBar
            , EditText passwordInput
            , ImageView pictureCodeImage
            , EditText pictureCodeInput
            , EditText verifyCodeInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.getCodeButton = getCodeButton;
        this.navBar = navBar;
        this.passwordInput = passwordInput;
        this.pictureCodeImage = pictureCodeImage;
        this.pictureCodeInput = pictureCodeInput;
        this.verifyCodeInput = verifyCodeInput;
    }
}
