/*
 * Concrete edit binding. The public constructor maps the view tree into a seven-slot array, and
 * the private one casts each slot to the parent's parameter and registers the binding on the root.
 * A one-word dirty flag drives hasPendingBindings, invalidateAll and executeBindings.
 */
package com.obvalia.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.note.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class NoteActivityEditBindingImpl extends NoteActivityEditBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Six ids take slots 1 to 6 and the root takes slot 0, which is why mapBindings is asked for 7
    // entries. Adding an id needs both a new slot and a larger count.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navBar, 1);
    sViewsWithIds.put(R.id.vgTitle, 2);
    sViewsWithIds.put(R.id.etTitle, 3);
    sViewsWithIds.put(R.id.etDescription, 4);
    sViewsWithIds.put(R.id.vgPhotos, 5);
    sViewsWithIds.put(R.id.gvPhotos, 6);
  }

  private long mDirtyFlags = -1;

  public NoteActivityEditBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                     @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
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

  /**
   * This layout has no variables, so any id is accepted and ignored.
   */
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

  private NoteActivityEditBindingImpl(DataBindingComponent bindingComponent,
                                      View root, Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order: etDescription is slot 4 but
    // comes first, and etTitle is slot 3.
    super(bindingComponent, root, 0, (EditText) bindings[4], (EditText) bindings[3],
        (GridView) bindings[6], (NavigationBar) bindings[1], (RelativeLayout) bindings[0],
        (LinearLayout) bindings[5], (LinearLayout) bindings[2]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
