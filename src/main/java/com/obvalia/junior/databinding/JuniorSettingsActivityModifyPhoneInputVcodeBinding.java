/*
 * Holds the typed view references of the phone-change verify-code screen, each set once in the
 * constructor and exposed as a final public field.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.settings.view.InputPictureCodeView;
import com.obvalia.junior.settings.view.InputVerifyCodeView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public abstract class JuniorSettingsActivityModifyPhoneInputVcodeBinding extends ViewDataBinding {

    @NonNull
    public final NoShadowButton confirmButton;
    @NonNull
    public final NavigationBarNew navigationBar;
    /**
     * A navigation bar separate from navigationBar; the Impl subclass fills it from a different id
     * slot.
     */
    @NonNull
    public final NavigationBarNew secondNavigationBar;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView countdownText;
    @NonNull
    public final InputPictureCodeView pictureCodeView;
    @NonNull
    public final InputVerifyCodeView verifyCodeView;

    /**
     * Takes the views in a fixed parameter order that
     * JuniorSettingsActivityModifyPhoneInputVcodeBindingImpl fills from its mapped array, for
     * example bindings[8] into navigationBar and bindings[7] into secondNavigationBar. Reordering
     * these parameters breaks that mapping. The local field count goes to ViewDataBinding
     * unchanged; the subclass passes 0.
     */
    protected JuniorSettingsActivityModifyPhoneInputVcodeBinding(Object _bindingComponent
            , View _root
            , int _localFieldCount
            , NoShadowButton confirmButton
            , NavigationBarNew navigationBar
            , NavigationBarNew secondNavigationBar
            , RelativeLayout rootLayout
            , TextView titleText
            , TextView hintText
            , TextView countdownText
            , InputPictureCodeView pictureCodeView
            , InputVerifyCodeView verifyCodeView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.navigationBar = navigationBar;
        this.secondNavigationBar = secondNavigationBar;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.hintText = hintText;
        this.countdownText = countdownText;
        this.pictureCodeView = pictureCodeView;
        this.verifyCodeView = verifyCodeView;
    }
}
