/*
 * Holds the four typed views of the modify-sign screen as final public fields, set once in the
 * constructor from views the subclass has already located.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public abstract class JuniorSettingsActivityModifySignBinding extends ViewDataBinding {

    @NonNull
    public final NoShadowButton confirmButton;
    @NonNull
    public final EditText signEditText;
    @NonNull
    public final NavigationBarNew navigationBar;
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Parameter order is a contract with JuniorSettingsActivityModifySignBindingImpl, which passes
     * slots 3, 2, 1 and 0 of its mapped array in that order. The local field count goes straight
     * to ViewDataBinding.
     */
    protected JuniorSettingsActivityModifySignBinding(Object _bindingComponent
            , View _root
            , int _localFieldCount
            , NoShadowButton confirmButton
            , EditText signEditText
            , NavigationBarNew navigationBar
            , RelativeLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.signEditText = signEditText;
        this.navigationBar = navigationBar;
        this.rootLayout = rootLayout;
    }
}
