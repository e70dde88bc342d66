/*
 * Builds the home fragment binding by letting mapBindings walk the layout and place each view with
 * an id at the index given by sViewsWithIds. It then casts each slot to its declared type in the
 * superclass constructor. No variables or observable fields are bound, so the dirty flag only
 * records that a rebind is pending.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.R;

/**
 * The binding of layout junior_global_home_fragment_main (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class JuniorGlobalHomeFragmentMainBindingImpl extends JuniorGlobalHomeFragmentMainBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Eleven ids take indices 1 to 11; index 0 stays for the root.
    sViewsWithIds.put(R.id.bannerView, 1);
    sViewsWithIds.put(R.id.courseAdsView, 2);
    sViewsWithIds.put(R.id.courseCardView, 3);
    sViewsWithIds.put(R.id.entryRecyclerView, 4);
    sViewsWithIds.put(R.id.loadingView, 5);
    sViewsWithIds.put(R.id.navigationBar, 6);
    sViewsWithIds.put(R.id.placeholderView, 7);
    sViewsWithIds.put(R.id.posterView, 8);
    sViewsWithIds.put(R.id.scrollView, 9);
    sViewsWithIds.put(R.id.topCardView, 10);
    sViewsWithIds.put(R.id.trialApplyView, 11);
  }

  public JuniorGlobalHomeFragmentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Twelve slots: the root plus eleven ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private JuniorGlobalHomeFragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast uses the index its id was given above. For example, scrollView is index 9 but is
    // passed tenth, because rootView, taking bindings[0], sits between posterView and scrollView;
    // a mismatched index would fail the cast at runtime.
    super(bindingComponent, root, 0
        , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[1]
        , (com.rendavel.home.junior.view.HomepageCourseAdsView) bindings[2]
        , (com.rendavel.home.globa.view.GlobalCourseCardView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (com.airbnb.lottie.LottieAnimationView) bindings[5]
        , (com.rendavel.home.junior.view.NavigationBarHomepageGlobal) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (com.rendavel.home.globa.view.GlobalPosterView) bindings[8]
        , (android.widget.FrameLayout) bindings[0]
        , (com.obvalia.talk.baseui.widgets.ObservableScrollView) bindings[9]
        , (com.rendavel.home.junior.view.HomepageOrderCard) bindings[10]
        , (android.widget.ImageView) bindings[11]
        );
    ((View) bindings[0]).setTag(null);
    // Tags the root with this binding so it can be found again from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0 is the only flag; setting it and requesting a rebind schedules executeBindings.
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
      mDirtyFlags = 0;
    }
  }

  /**
   * All bits start set, so hasPendingBindings reports true until the first executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
