/*
 * Builds the home fragment binding by mapping each known id to a slot, letting mapBindings fill a
 * 19-slot array from the inflated tree, and passing the slots to the parent constructor as typed
 * views. It declares no variables, so its only state is a dirty flag: construction sets it and
 * requests a rebind, and executeBindings clears it without writing to any view.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.R;

/**
 * The binding of layout singapore_math_home_fragment (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class SingaporeMathHomeFragmentBindingImpl extends SingaporeMathHomeFragmentBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // refreshLayout has no entry in this table because the constructor takes it from slot 0, the
    // root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.jinGangView, 1);
    sViewsWithIds.put(R.id.loadingAnimation, 2);
    sViewsWithIds.put(R.id.loadingContainer, 3);
    sViewsWithIds.put(R.id.mainBanner, 4);
    sViewsWithIds.put(R.id.scrollHeaderContainer, 6);
    sViewsWithIds.put(R.id.subBanner, 7);
    sViewsWithIds.put(R.id.ivTrialArrow, 8);
    sViewsWithIds.put(R.id.ivTrialIcon, 9);
    sViewsWithIds.put(R.id.topBar, 10);
    sViewsWithIds.put(R.id.topCardContainer, 11);
    sViewsWithIds.put(R.id.trialContainer, 12);
    sViewsWithIds.put(R.id.tvTopCardButton, 13);
    sViewsWithIds.put(R.id.tvTopCardSubTitle, 14);
    sViewsWithIds.put(R.id.tvTopCardTitle, 15);
    sViewsWithIds.put(R.id.tvTrialClick, 16);
    sViewsWithIds.put(R.id.tvTrialTitle, 17);
    sViewsWithIds.put(R.id.userContainer, 18);
  }

  public SingaporeMathHomeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 is the array size: the highest slot used, 18, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private SingaporeMathHomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts slots in the parent's parameter order; a view whose real class differs from its cast
    // fails here with a ClassCastException while the binding is being built.
    super(bindingComponent, root, 0
        , (com.rendavel.home.singaporemath.view.JinGangLayout) bindings[1]
        , (com.airbnb.lottie.LottieAnimationView) bindings[2]
        , (android.widget.FrameLayout) bindings[3]
        , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[4]
        , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[6]
        , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (com.rendavel.home.singaporemath.view.NavigationBarSMHomepage) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.FrameLayout) bindings[18]
        );
    ((View) bindings[0]).setTag(null);
    // Stores this binding on the root, after the root's plain tag is cleared, so the binding can
    // later be found from the view.
    setRootTag(root);
    // Marks the binding dirty and schedules a rebind, so a caller checking hasPendingBindings
    // right after construction sees true.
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing the flag is all a rebind does here; there are no expressions to evaluate.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
