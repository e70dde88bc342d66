/*
 * Declares the eight views of activity_group_create that GroupCreateActivity reads: two text
 * inputs, an options area with two radio buttons, a hint, a member grid and a footer. The subclass
 * resolves them and passes them in order to the constructor, which stores each in a final field.
 */
package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_group_create}, with the views that its screen (GroupCreateActivity) reads.
 */
public abstract class ActivityGroupCreateBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText nameEdit;

    @NonNull
    public final android.widget.EditText descriptionEdit;

    @NonNull
    public final android.widget.LinearLayout optionsLayout;

    /**
     * privateRadio and publicRadio are separate fields, so code that reads the choice must check
     * each button.
     */
    @NonNull
    public final android.widget.RadioButton privateRadio;

    @NonNull
    public final android.widget.RadioButton publicRadio;

    @NonNull
    public final android.widget.TextView hintText;

    @NonNull
    public final android.widget.GridView memberGrid;

    @NonNull
    public final android.widget.LinearLayout footerLayout;

    /**
     * Parameters follow the subclass's slots 1 to 8, and the two EditTexts and the two
     * RadioButtons share types, so a swap there would still compile.
     */
    protected ActivityGroupCreateBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText nameEdit, android.widget.EditText descriptionEdit, android.widget.LinearLayout optionsLayout, android.widget.RadioButton privateRadio, android.widget.RadioButton publicRadio, android.widget.TextView hintText, android.widget.GridView memberGrid, android.widget.LinearLayout footerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameEdit = nameEdit;
        this.descriptionEdit = descriptionEdit;
        this.optionsLayout = optionsLayout;
        this.privateRadio = privateRadio;
        this.publicRadio = publicRadio;
        this.hintText = hintText;
        this.memberGrid = memberGrid;
        this.footerLayout = footerLayout;
    }
}
