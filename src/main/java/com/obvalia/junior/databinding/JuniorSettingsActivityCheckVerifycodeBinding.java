/*
 * Declares the six views of the verify-code screen that code reads, as final public fields filled
 * once by the constructor from a subclass's mapped views; it holds no behaviour of its own.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views the phone check (verify code) screen reads.
 */
public abstract class JuniorSettingsActivityCheckVerifycodeBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnConfirm;

    @NonNull
    public final TextView btnGetCode;

    @NonNull
    public final EditText etPictureCode;

    @NonNull
    public final EditText etVerifyCode;

    @NonNull
    public final ImageView imgPictureCode;

    @NonNull
    public final TextView tvPhone;

    /**
     * Arguments go to fields by position, so a subclass must pass them in this order. btnConfirm,
     * btnGetCode and tvPhone are all TextView, so swapping two of them compiles but binds the
     * wrong view.
     */
    protected JuniorSettingsActivityCheckVerifycodeBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView btnConfirm
            , TextView btnGetCode
            , EditText etPictureCode
            , EditText etVerifyCode
            , ImageView imgPictureCode
            , TextView tvPhone) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.btnGetCode = btnGetCode;
        this.etPictureCode = etPictureCode;
        this.etVerifyCode = etVerifyCode;
        this.imgPictureCode = imgPictureCode;
        this.tvPhone = tvPhone;
    }
}
