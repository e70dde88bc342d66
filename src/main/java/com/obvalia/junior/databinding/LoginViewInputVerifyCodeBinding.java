/*
 * Exposes the verify-code input's edit text, send-code text and underline view as final public
 * fields, each assigned once in the constructor.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LoginViewInputVerifyCodeBinding extends ViewDataBinding {

    @NonNull
    public final EditText codeEditText;
    @NonNull
    public final TextView sendCodeText;
    @NonNull
    public final View underlineView;

    /**
     * The subclass passes slots 1, 2 and 3 of its mapped array in this order, so the parameters
     * must stay in step with its id table.
     */
    protected LoginViewInputVerifyCodeBinding(Object _bindingComponent
            , View _root
            , int _localFieldCount
            , EditText codeEditText
            , TextView sendCodeText
            , View underlineView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.codeEditText = codeEditText;
        this.sendCodeText = sendCodeText;
        this.underlineView = underlineView;
    }
}
