package com.obvalia.padmain.databinding;

import android.view.View;

import com.obvalia.padmain.R;

/**
 * Binds fragment_junior_my_pad. The public constructor has mapBindings collect the root and 16
 * views with ids into a 17-slot array. The private constructor passes the 16 views to
 * FragmentJuniorMyPadBinding by position and keeps the root ConstraintLayout as mboundView0.
 * setRootTag attaches this binding to the root. invalidateAll marks a rebind as pending, and
 * executeBindings only clears that mark, since nothing is bound to data.
 */
public class FragmentJuniorMyPadBindingImpl extends FragmentJuniorMyPadBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Ids map to slots 1 to 16; slot 0 is the root. The order here does not have to match the order
   * of the super arguments, because the constructor picks slots by index.
   */
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.header_layout, 1);
    sViewsWithIds.put(R.id.header_image, 2);
    sViewsWithIds.put(R.id.header_info_layout, 3);
    sViewsWithIds.put(R.id.header_title, 4);
    sViewsWithIds.put(R.id.header_subtitle, 5);
    sViewsWithIds.put(R.id.info_layout, 6);
    sViewsWithIds.put(R.id.info_title, 7);
    sViewsWithIds.put(R.id.info_text, 8);
    sViewsWithIds.put(R.id.action_layout, 9);
    sViewsWithIds.put(R.id.action_text, 10);
    sViewsWithIds.put(R.id.tab_title, 11);
    sViewsWithIds.put(R.id.content_pager, 12);
    sViewsWithIds.put(R.id.tab_layout, 13);
    sViewsWithIds.put(R.id.tab_item_layout, 14);
    sViewsWithIds.put(R.id.tab_indicator, 15);
    sViewsWithIds.put(R.id.bottom_line, 16);
  }
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentJuniorMyPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 17 is the root plus 16 ids. Slot 16 (bottom_line) is the highest index read, so a smaller
    // array would fail.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private FragmentJuniorMyPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example: slot 12 holds content_pager and is cast to ViewPager2. A view whose real class
    // differs from its cast fails here with a ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (androidx.viewpager2.widget.ViewPager2) bindings[12]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.TextView) bindings[11]
        , (android.view.View) bindings[15]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.TextView) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[3]
        , (android.view.View) bindings[16]
        , (android.widget.TextView) bindings[7]
        );
    // The superclass does not receive the root, so this field is the only reference to slot 0.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs last, after every field is set, so the rebind it requests sees a complete binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flag uses a single bit, 0x1; executeBindings sets it back to 0.
        mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so no change ever leads to a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
