/*
 * Builds the password screen's binding from its inflated layout. Seven view ids are put at slots 1
 * to 7 of a static table, mapBindings collects the views into an eight-slot array whose slot 0 is
 * the root, and the private constructor casts slots 1 to 7 into the base class's fields in table
 * order. Construction ends by marking the binding dirty and requesting a rebind. With no variable
 * or observed field, executeBindings just resets the flag to zero.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;
import android.util.SparseIntArray;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.obvalia.junior.R;

/**
 * Binds junior_settings_activity_modify_password: the views of JuniorSettingsActivityModifyPassword, each under its own id.
 */
public class JuniorSettingsActivityModifyPasswordBindingImpl extends JuniorSettingsActivityModifyPasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.confirmButton, 1);
        sViewsWithIds.put(R.id.getCodeButton, 2);
        sViewsWithIds.put(R.id.navBar, 3);
        // Slots 4, 6 and 7 all hold EditTexts (password, picture code, verify code); their numbers
        // must stay in step with the casts in the private constructor.
        sViewsWithIds.put(R.id.passwordInput, 4);
        sViewsWithIds.put(R.id.pictureCodeImage, 5);
        sViewsWithIds.put(R.id.pictureCodeInput, 6);
        sViewsWithIds.put(R.id.verifyCodeInput, 7);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public JuniorSettingsActivityModifyPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 counts the root at slot 0 plus the seven table slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private JuniorSettingsActivityModifyPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (NoShadowButton) bindings[1]
                , (TextView) bindings[2]
                , (NavigationBarNew) bindings[3]
                , (EditText) bindings[4]
                , (ImageView) bindings[5]
                , (EditText) bindings[6]
                , (EditText) bindings[7]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the library can find it from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field id: with a local field count of 0, no observable is
        // registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
