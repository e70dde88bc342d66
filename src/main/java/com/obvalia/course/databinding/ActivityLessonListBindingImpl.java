/*
 * Builds the binding for a layout with an ImageView, a NavigationBarNew and a QueryListView2 found
 * by id, with no variables. mapBindings fills four slots, and the private constructor casts slots
 * 1 to 3 in field order for the superclass. It then tags the root and calls invalidateAll. The
 * rebind this requests only resets mDirtyFlags, which hasPendingBindings checks.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.course.R;

/**
 * The binding of layout activity_lesson_list (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class ActivityLessonListBindingImpl extends ActivityLessonListBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.coverImage, 1);
    sViewsWithIds.put(R.id.navigation_bar, 2);
    sViewsWithIds.put(R.id.query_list_view, 3);
  }

  public ActivityLessonListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 = the root at 0 plus coverImage, navigation_bar and query_list_view at 1, 2 and 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityLessonListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[2]
        , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    // Called after the synchronized block, so the lock is not held while the rebind is scheduled.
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
   * The field starts as all ones (-1). The constructor's invalidateAll makes it 1 and
   * executeBindings makes it 0, so a fresh binding reports pending until it has bound once.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
