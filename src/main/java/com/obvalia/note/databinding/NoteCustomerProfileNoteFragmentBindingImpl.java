/*
 * Concrete fragment binding whose root is a FrameLayout held privately, since the parent has no
 * field for it. The views from mapBindings go to the parent, and the dirty flag tracks only
 * whether executeBindings has run since the last invalidateAll.
 */
package com.obvalia.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.note.R;
import com.rendavel.profile.widgets.PodCastListView;

public class NoteCustomerProfileNoteFragmentBindingImpl extends NoteCustomerProfileNoteFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Three ids fill slots 1 to 3 and the root fills slot 0, matching the size 4 passed to
    // mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.refreshLayout, 1);
    sViewsWithIds.put(R.id.qvNoteList, 2);
    sViewsWithIds.put(R.id.tvPrompt, 3);
  }

  private long mDirtyFlags = -1;

  /**
   * Root view from slot 0, kept here only so its tag can be cleared in the constructor.
   */
  @NonNull
  private final FrameLayout mboundView0;

  public NoteCustomerProfileNoteFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  private NoteCustomerProfileNoteFragmentBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (PodCastListView) bindings[2],
        (SmartRefreshLayout) bindings[1], (TextView) bindings[3]);
    // The root is cast to FrameLayout here, so the layout root must be a FrameLayout or this cast
    // throws ClassCastException.
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
