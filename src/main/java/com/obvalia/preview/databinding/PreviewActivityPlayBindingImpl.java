/*
 * Builds the concrete binding for preview_activity_play. The public constructor calls mapBindings
 * to fill a 16-slot array with the root's views, placed by id through sViewsWithIds. The private
 * constructor then casts each slot to its view type and passes it to the superclass. mDirtyFlags
 * is the only state and is guarded by synchronized(this): invalidateAll sets it,
 * hasPendingBindings tests it, and executeBindings clears it. The layout declares no variables or
 * observable fields, so setVariable and onFieldChange do no work and executeBindings writes
 * nothing to the views.
 */
package com.obvalia.preview.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.preview.R;

public class PreviewActivityPlayBindingImpl extends PreviewActivityPlayBinding {

  /**
   * Passed to mapBindings; null means no included layouts are resolved.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The value is each view's index in the bindings array. Index 0 is the root (rootLayout), so
   * there are sixteen slots, matching the 16 passed to mapBindings.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.navigationBar, 1);
    sViewsWithIds.put(R.id.pager, 2);
    sViewsWithIds.put(R.id.durationText, 3);
    sViewsWithIds.put(R.id.playButton, 4);
    sViewsWithIds.put(R.id.coverImage, 5);
    sViewsWithIds.put(R.id.avatarImage, 6);
    sViewsWithIds.put(R.id.controlsLayout, 7);
    sViewsWithIds.put(R.id.titleText, 8);
    sViewsWithIds.put(R.id.subtitleText, 9);
    sViewsWithIds.put(R.id.chineseTab, 10);
    sViewsWithIds.put(R.id.englishTab, 11);
    sViewsWithIds.put(R.id.languageSwitch, 12);
    sViewsWithIds.put(R.id.downloadButton, 13);
    sViewsWithIds.put(R.id.positionText, 14);
    sViewsWithIds.put(R.id.backButton, 15);
  }

  /**
   * Starts at -1, all bits set, so the binding counts as pending even before the constructor's
   * invalidateAll narrows it to 0x1.
   */
  private long mDirtyFlags = -1L;

  public PreviewActivityPlayBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private PreviewActivityPlayBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not the slot order: the first view argument
    // is bindings[4], the playButton view, and rootLayout comes sixth as bindings[0].
    super(bindingComponent, root, 0
        , (com.alvevel.reading.product.ui.pages.widgets.AudioPlayButton) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[3]
        , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[2]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.ImageView) bindings[15]
        );
    // Clears the root's plain tag, which DataBinderMapperImpl matched against
    // layout/preview_activity_play_0; setRootTag then attaches this binding to the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and asks for a rebind, so executeBindings will run and reset the
    // flags.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value counts as pending, including the initial -1 and the 0x1 set by
        // invalidateAll.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Every variable id is accepted and ignored, so the result is true even for ids this layout
    // never declares.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is all a rebind does; hasPendingBindings then returns false until
    // invalidateAll runs again.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
