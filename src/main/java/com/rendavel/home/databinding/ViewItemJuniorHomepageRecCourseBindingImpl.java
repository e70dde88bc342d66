/*
 * Binds a course item by holding a poster and a click presenter set through setVariable and
 * forwarding root taps to the presenter. Nothing is drawn from the variables here: executeBindings
 * is empty and hasPendingBindings is always false, so this class never updates the views from the
 * poster.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.BR;

/**
 * The binding of the recommended-course item: the root and its tagged image (binding_1); a tap on
 * the root hands the view and the poster to the presenter.
 */
public class ViewItemJuniorHomepageRecCourseBindingImpl extends ViewItemJuniorHomepageRecCourseBinding {

    public ViewItemJuniorHomepageRecCourseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots, the root and one child, found by their tags alone, since no include table or
        // id table is given.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ViewItemJuniorHomepageRecCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.ViewGroup) bindings[0]
            , (com.obvalia.talk.baseui.widgets.SmartImageView) bindings[1]);
        rootLayout.setTag(null);
        setRootTag(root);
        // Both fields are read at tap time, so variables set after construction take effect
        // without a rebind; with no presenter the tap is ignored, and a null poster is passed on
        // as is.
        rootLayout.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onItemClick(v, mPoster);
            }
        });
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.c == variableId) {
            mPoster = (com.obvalia.talk.baseservice.service.Poster) variable;
        } else if (BR.d == variableId) {
            mPresenter = (com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable;
        } else {
            return false;
        }
        notifyPropertyChanged(variableId);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
