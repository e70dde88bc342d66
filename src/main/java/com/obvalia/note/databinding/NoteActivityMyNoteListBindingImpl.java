/*
 * Concrete list binding: mapBindings fills a four-slot array from the root view, and the private
 * constructor hands each slot to the parent and registers itself on the root. mDirtyFlags records
 * whether a rebind is pending.
 */
package com.obvalia.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.note.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class NoteActivityMyNoteListBindingImpl extends NoteActivityMyNoteListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 to 3 come from these ids and slot 0 is the root, giving the count of 4 passed to
    // mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navBar, 1);
    sViewsWithIds.put(R.id.qvNotes, 2);
    sViewsWithIds.put(R.id.tvPrompt, 3);
  }

  /**
   * Every access holds the instance lock, so invalidateAll setting 1 and executeBindings setting 0
   * cannot interleave with the check in hasPendingBindings.
   */
  private long mDirtyFlags = -1;

  public NoteActivityMyNoteListBindingImpl(@Nullable DataBindingComponent bindingComponent,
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

  private NoteActivityMyNoteListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (NavigationBar) bindings[1], (QueryListView) bindings[2],
        (RelativeLayout) bindings[0], (TextView) bindings[3]);
    // The root's tag is cleared after mapping. setRootTag then stores this binding on the root
    // view, and invalidateAll queues the first executeBindings through requestRebind.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
