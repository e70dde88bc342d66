/*
 * Abstract binding that exposes one TextView, nameText, which a subclass constructor supplies
 * together with the root view and local field count.
 */
package com.obvalia.wallet.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ViewItemCountryBinding extends ViewDataBinding {
    public final TextView nameText;

    protected ViewItemCountryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView nameText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
    }

}
