/*
 * Declares the four views the one-line edit screen reads as final public fields, set once by the
 * constructor from a subclass; it has no behaviour of its own.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

/**
 * Holds the views of the one-line edit screen (EditTextActivity and the name edits).
 */
public abstract class JuniorSettingsActivityEditTextBinding extends ViewDataBinding {

    @NonNull
    public final TextView hintText;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final NavigationBarNew navigationBar;

    @NonNull
    public final NoShadowButton submitButton;

    /**
     * Arguments map to fields by position, so a subclass must pass them in this exact order, with
     * the TextView hint first and the NoShadowButton last.
     */
    protected JuniorSettingsActivityEditTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView hintText
            , EditText inputText
            , NavigationBarNew navigationBar
            , NoShadowButton submitButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hintText = hintText;
        this.inputText = inputText;
        this.navigationBar = navigationBar;
        this.submitButton = submitButton;
    }
}
