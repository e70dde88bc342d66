/*
 * Binds the activity_pad_main layout. The public constructor has mapBindings fill a 16-slot array,
 * with slot 0 for the root and slots 1 to 15 for the views with ids. The private constructor
 * passes those views by position to ActivityPadMainBinding. No variables are stored, so
 * mDirtyFlags only records that a rebind is pending, and executeBindings just clears it.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import com.obvalia.padmain.R;

public class ActivityPadMainBindingImpl extends ActivityPadMainBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each R.id is mapped to its slot in the bindings array. The root takes slot 0 and has no entry
   * here.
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
  }

  public ActivityPadMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 16 is one slot for the root plus 15 ids. An entry with an index above 15 would also need
    // this size raised.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private ActivityPadMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the count of observed local fields, which agrees with onFieldChange ignoring every
    // change. The casts read slots out of order, for example slot 12 is cast to NoScrollViewPager.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.FrameLayout) bindings[15]
        , (android.view.View) bindings[14]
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
    // Clears the root layout's tag; getDataBinder has already checked it. setRootTag then attaches
    // this binding to the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the pending flag and asks for a rebind, so a freshly built binding starts with work
    // pending.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag bit in use. It replaces the all-ones starting value, and
        // executeBindings resets it to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock as the writes in invalidateAll and executeBindings. It is true
    // between those two calls.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Nothing is stored; every id returns true.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole bind step, because no view values depend on data.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
