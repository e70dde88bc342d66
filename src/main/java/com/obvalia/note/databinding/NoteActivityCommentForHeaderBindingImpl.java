/*
 * Concrete binding that finds the layout's views once through mapBindings and hands them to the
 * abstract parent by slot index. It tracks a single dirty flag, and since the layout declares no
 * variables or observable fields, executeBindings only clears that flag.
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

import com.obvalia.baselogic.comment.CommentView;
import com.obvalia.note.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class NoteActivityCommentForHeaderBindingImpl extends NoteActivityCommentForHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each id maps to its slot in the bindings array. Slot 0 is the root, which is found without
    // an id, so mapBindings is asked for five entries.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navBar, 1);
    sViewsWithIds.put(R.id.qlComments, 2);
    sViewsWithIds.put(R.id.cvComment, 3);
    sViewsWithIds.put(R.id.tvPrompt, 4);
  }

  /**
   * Starts as -1, with all bits set, so hasPendingBindings reports true until the first
   * executeBindings clears it.
   */
  private long mDirtyFlags = -1;

  public NoteActivityCommentForHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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

  /**
   * The casts follow the slots in sViewsWithIds: R.id.qlComments was put at 2, so bindings[2]
   * becomes the QueryListView. Any change to a slot there must be matched here.
   */
  private NoteActivityCommentForHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (CommentView) bindings[3], (NavigationBar) bindings[1],
        (QueryListView) bindings[2], (RelativeLayout) bindings[0], (TextView) bindings[4]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
