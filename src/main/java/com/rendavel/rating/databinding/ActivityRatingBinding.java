/*
 * Exposes the rating layout's eight child views as public final fields for the screen;
 * ActivityRatingBindingImpl casts them from its mapped slots 1 to 8 and passes them to the
 * constructor.
 */
package com.rendavel.rating.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * The student's rating screen (RatingActivity): the score rows' list, the comment, the follow box and the
 * submit button; no variables.
 */
public abstract class ActivityRatingBinding extends ViewDataBinding {
    @NonNull
    public final Button button;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final EditText editText;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final NavigationBarNew navigationBar;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView thirdTextView;

    /**
     * Parameter order matches the slot order of the id table in the subclass, button at slot 1
     * through thirdTextView at slot 8, so changing one side alone would hand a view to the wrong
     * field or fail its cast.
     */
    protected ActivityRatingBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button, CheckBox checkBox, EditText editText, TextView firstTextView, LinearLayout linearLayout, NavigationBarNew navigationBar, TextView secondTextView, TextView thirdTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.checkBox = checkBox;
        this.editText = editText;
        this.firstTextView = firstTextView;
        this.linearLayout = linearLayout;
        this.navigationBar = navigationBar;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
    }
}
