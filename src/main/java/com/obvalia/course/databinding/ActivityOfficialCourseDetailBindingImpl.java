/*
 * Binds a layout of sixteen id-bearing views plus its root. It has no variables or observable
 * fields, so it only locates views and keeps the dirty-flag bookkeeping that the base binding
 * class expects. The public constructor lets mapBindings walk the root's tree into a 17-slot
 * array, and the private one casts each slot and hands it to the superclass. After that,
 * invalidateAll and executeBindings just set and clear a one-bit flag.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.course.R;

/**
 * The binding of layout w (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class ActivityOfficialCourseDetailBindingImpl extends ActivityOfficialCourseDetailBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so the
    // sixteen ids take slots 1 to 16.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.b, 1);
    sViewsWithIds.put(R.id.c, 2);
    sViewsWithIds.put(R.id.d, 3);
    sViewsWithIds.put(R.id.e, 4);
    sViewsWithIds.put(R.id.f, 5);
    sViewsWithIds.put(R.id.h, 6);
    sViewsWithIds.put(R.id.i, 7);
    sViewsWithIds.put(R.id.j, 8);
    sViewsWithIds.put(R.id.l, 9);
    sViewsWithIds.put(R.id.m, 10);
    sViewsWithIds.put(R.id.p, 11);
    sViewsWithIds.put(R.id.q, 12);
    sViewsWithIds.put(R.id.r, 13);
    sViewsWithIds.put(R.id.s, 14);
    sViewsWithIds.put(R.id.t, 15);
    sViewsWithIds.put(R.id.u, 16);
  }

  public ActivityOfficialCourseDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is one root plus sixteen mapped ids; an id absent from the inflated tree leaves its slot
    // null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private ActivityOfficialCourseDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[4]
        , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.view.View) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.LinearLayout) bindings[13]
        , (android.view.View) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        );
    ((View) bindings[0]).setTag(null);
    // Stores this binding on the root view so it can later be found from that view.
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
   * Starts with all bits set, but the constructor's invalidateAll lowers it to 1 at once.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
