/*
 * Binds a teacher item by keeping a profile and a click presenter from setVariable and forwarding
 * taps on the root to the presenter. executeBindings is empty and hasPendingBindings is always
 * false, so this class never writes the profile into the three views.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.BR;

/**
 * The binding of the recommended-teacher item: its views are the layout's tagged views
 * (binding_1 to binding_3); a tap on the root hands the view and the profile to the presenter.
 */
public class ViewItemJuniorHomepageRecommendTeacherBindingImpl extends ViewItemJuniorHomepageRecommendTeacherBinding {

    public ViewItemJuniorHomepageRecommendTeacherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root in slot 0, which is not stored in a field, and three tagged
        // children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ViewItemJuniorHomepageRecommendTeacherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]);
        setRootTag(root);
        // Fields are read at tap time, so a presenter set later still receives the tap; a null
        // presenter drops it.
        root.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onItemClick(v, mProfile);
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
        // BR.c takes the profile and BR.d the presenter; any other id returns false without
        // notifying listeners, and a value of the wrong class fails the cast.
        if (BR.c == variableId) {
            mProfile = (com.rendavel.profile.domain.ServicerProfile) variable;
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
