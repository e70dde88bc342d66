/*
 * Wraps an inflated fragment_illegality_report tree. mapBindings fills a four-slot array, and
 * slots 1 to 3 become the navBar, editText and submitButton fields. The dirty-flag methods run a
 * rebind that only resets the flag.
 */
package com.obvalia.report.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.report.R;

/** The binding of fragment_illegality_report: no variables, its views by id (slot 0 is the root). */
public class FragmentIllegalityReportBindingImpl extends FragmentIllegalityReportBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.nav_bar, 1);
    sViewsWithIds.put(R.id.edit_text, 2);
    // submit_button is slot 3, the last one, so the slot count passed to mapBindings is 4.
    sViewsWithIds.put(R.id.submit_button, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * After construction only the values 1 and 0 occur; bit 0 is the one bit in use.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentIllegalityReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentIllegalityReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the slot numbers set in sViewsWithIds; swapping two puts without swapping
    // these casts puts the wrong view in a field or makes a cast fail.
    super(bindingComponent, root, 0, (NavigationBarNew) bindings[1], (EditText) bindings[2], (Button) bindings[3]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
    // Returns false: with no observed fields there is never a change to act on.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
