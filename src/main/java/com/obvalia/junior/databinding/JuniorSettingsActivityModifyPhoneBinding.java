/*
 * Declares the seven views of the phone-number screen that are held for code: a confirm button, a
 * title bar, a content RelativeLayout, a subtitle, a password input view, a phone-number input
 * view and an input LinearLayout. The constructor stores each one once in a final field. A
 * subclass must supply all of them, after mapping the layout, before any field is read.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.obvalia.junior.settings.view.InputPasswordView;
import com.obvalia.junior.settings.view.InputPhoneNumberView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

/**
 * Holds the phone-number screen's views (the binding its Impl extends); the fields its activity reads, by their types.
 */
public abstract class JuniorSettingsActivityModifyPhoneBinding extends ViewDataBinding {

    @NonNull
    public final NoShadowButton btnConfirm;

    @NonNull
    public final NavigationBarNew titleBar;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final InputPasswordView passwordInput;

    @NonNull
    public final InputPhoneNumberView phoneInput;

    @NonNull
    public final LinearLayout llInput;

    /**
     * Arguments are matched to fields by position, not by name, so a subclass must supply them in
     * this order: confirm button, title bar, content layout, subtitle, password input, phone
     * input, input layout.
     */
    protected JuniorSettingsActivityModifyPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount
            , NoShadowButton btnConfirm
            , NavigationBarNew titleBar
            , RelativeLayout contentLayout
            , TextView tvSubtitle
            , InputPasswordView passwordInput
            , InputPhoneNumberView phoneInput
            , LinearLayout llInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.titleBar = titleBar;
        this.contentLayout = contentLayout;
        this.tvSubtitle = tvSubtitle;
        this.passwordInput = passwordInput;
        this.phoneInput = phoneInput;
        this.llInput = llInput;
    }
}
