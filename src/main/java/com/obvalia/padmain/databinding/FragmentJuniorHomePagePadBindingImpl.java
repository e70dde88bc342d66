package com.obvalia.padmain.databinding;

import android.view.View;

import com.obvalia.padmain.R;

/**
 * Binds fragment_junior_home_page_pad. mapBindings fills an 8-slot array, with slot 0 for the root
 * and slots 1 to 7 for the id entries. Seven of those views go to FragmentJuniorHomePagePadBinding
 * by position. The root ConstraintLayout is kept here as mboundView0. The dirty flag only tracks
 * whether a rebind is pending.
 */
public class FragmentJuniorHomePagePadBindingImpl extends FragmentJuniorHomePagePadBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Example: R.id.banner_view maps to slot 1, which the constructor casts to ShadowedBannerView
   * and passes as the second view argument.
   */
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.banner_view, 1);
    sViewsWithIds.put(R.id.header_list, 2);
    sViewsWithIds.put(R.id.top_divider, 3);
    sViewsWithIds.put(R.id.list_title, 4);
    sViewsWithIds.put(R.id.content_list, 5);
    sViewsWithIds.put(R.id.content_container, 6);
    sViewsWithIds.put(R.id.loading_animation, 7);
  }
  /**
   * The superclass constructor takes no root argument, so the root view from slot 0 is held here.
   */
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentJuniorHomePagePadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 8 is the root slot plus the seven ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentJuniorHomePagePadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.obvalia.talk.baseui.widgets.AnimationView) bindings[7]
        , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[1]
        , (android.widget.FrameLayout) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.view.View) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The layout tag was already checked in getDataBinder before this constructor ran, so it is
    // cleared here.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // invalidateAll and executeBindings both write the flag while holding this lock.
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
    // No variable is stored; the result is true for any id.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
