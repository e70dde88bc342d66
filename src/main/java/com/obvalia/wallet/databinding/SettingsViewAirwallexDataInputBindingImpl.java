/*
 * Binds this input layout's LinearLayout root, a hint TextView and an EditText to fields.
 * mapBindings makes a three-slot array from the root: slot 0 is the root, slot 1 is hintText and
 * slot 2 is inputField. The constructor casts each slot to its type, so slot 2 has to be an
 * EditText. The dirty flag is the only state, set by invalidateAll and cleared by executeBindings,
 * because there are no variables to bind.
 */
package com.obvalia.wallet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.wallet.R;

/**
 * Binding for settings_view_airwallex_data_input.xml (part pay): each view of an id in its slot, the root at 0.
 */
public class SettingsViewAirwallexDataInputBindingImpl extends SettingsViewAirwallexDataInputBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.hintText, 1);
    sViewsWithIds.put(R.id.inputField, 2);
  }

  private final LinearLayout mboundView0;

  /**
   * Begins as -1 (all bits set), so the binding counts as pending from the moment it exists.
   */
  private long mDirtyFlags = -1L;

  public SettingsViewAirwallexDataInputBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private SettingsViewAirwallexDataInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (EditText) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root so it can be found from the view later. This must come
    // after mboundView0's own tag is cleared.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clears the flag under the same lock that invalidateAll and hasPendingBindings use, so no
    // update to the flag is lost between threads.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
