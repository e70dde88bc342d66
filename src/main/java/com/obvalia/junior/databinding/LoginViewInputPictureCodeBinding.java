/*
 * Exposes the picture-code input's edit text, code image and line view as final public fields,
 * each assigned once in the constructor.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LoginViewInputPictureCodeBinding extends ViewDataBinding {

    @NonNull
    public final EditText codeEditText;
    @NonNull
    public final ImageView pictureCodeImage;
    @NonNull
    public final View pictureCodeLine;

    /**
     * Views arrive as slots 1, 2 and 3 of the subclass's mapped array, in that order; the field
     * count goes to ViewDataBinding unchanged.
     */
    protected LoginViewInputPictureCodeBinding(Object _bindingComponent
            , View _root
            , int _localFieldCount
            , EditText codeEditText
            , ImageView pictureCodeImage
            , View pictureCodeLine
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.codeEditText = codeEditText;
        this.pictureCodeImage = pictureCodeImage;
        this.pictureCodeLine = pictureCodeLine;
    }
}
