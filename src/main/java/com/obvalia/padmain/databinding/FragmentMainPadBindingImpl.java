package com.obvalia.padmain.databinding;

import android.view.View;

import com.obvalia.padmain.R;

/**
 * Binds fragment_main_pad. The public constructor has mapBindings fill a 17-slot array, with slot
 * 0 for the root and slots 1 to 16 for the views with ids. The private constructor casts each slot
 * and passes it to FragmentMainPadBinding in that class's parameter order, which is what lets
 * callers reach views through named fields. There are no variables, so executeBindings only clears
 * the pending flag that invalidateAll sets.
 */
public class FragmentMainPadBindingImpl extends FragmentMainPadBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The slot numbers are the contract with the constructor below. Moving an id to another slot
   * means changing the matching cast, or a field gets the wrong view.
   */
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.relative_layout, 1);
    sViewsWithIds.put(R.id.bottom_bar, 2);
    sViewsWithIds.put(R.id.profile_icon, 3);
    sViewsWithIds.put(R.id.profile_label, 4);
    sViewsWithIds.put(R.id.tab_group, 5);
    sViewsWithIds.put(R.id.course_tab, 6);
    sViewsWithIds.put(R.id.home_tab, 7);
    sViewsWithIds.put(R.id.second_tab_b, 8);
    sViewsWithIds.put(R.id.second_tab_a, 9);
    sViewsWithIds.put(R.id.course_icon, 10);
    sViewsWithIds.put(R.id.home_label, 11);
    sViewsWithIds.put(R.id.view_pager, 12);
    sViewsWithIds.put(R.id.bottom_divider, 13);
    sViewsWithIds.put(R.id.divider, 14);
    sViewsWithIds.put(R.id.frame_layout, 15);
    // home_icon takes the last slot, 16, so the array needs 17 entries.
    sViewsWithIds.put(R.id.home_icon, 16);
  }

  public FragmentMainPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 17 is one slot for the root plus the 16 ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private FragmentMainPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow FragmentMainPadBinding's parameter order, not slot order. Example:
    // R.id.home_icon maps to slot 16, which is the fourth view argument and becomes homeIcon. Slot
    // 0, the root, is the tenth argument and becomes rootLayout.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.FrameLayout) bindings[15]
        , (android.view.View) bindings[14]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.RadioGroup) bindings[5]
        , (com.obvalia.talk.baseui.widgets.NoScrollViewPager) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.RadioButton) bindings[7]
        , (android.widget.RadioButton) bindings[6]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.RadioButton) bindings[9]
        , (android.widget.RadioButton) bindings[8]
        , (android.view.View) bindings[13]
        );
    // rootLayout is slot 0, the root itself. Its layout tag was used by getDataBinder and is
    // cleared here, before setRootTag attaches this binding to the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the all-ones starting value, leaving a single pending bit.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Uses the same lock as the writers of mDirtyFlags; any non-zero value means a rebind is
    // pending.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // There are no variables to set, so nothing is kept and true is returned for every id.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only resets the flag; no view receives a value here.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
