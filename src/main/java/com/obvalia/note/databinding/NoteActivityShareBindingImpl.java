/*
 * Concrete share binding that resolves six views through mapBindings, passes them to the parent by
 * slot and keeps a single dirty flag. With no variables or observed fields, setVariable,
 * onFieldChange and executeBindings make no view updates.
 */
package com.obvalia.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.note.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class NoteActivityShareBindingImpl extends NoteActivityShareBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The root is slot 0 and these five ids take slots 1 to 5, so mapBindings gets a size of 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navBar, 1);
    sViewsWithIds.put(R.id.imvPicture, 2);
    sViewsWithIds.put(R.id.tvSubTitle, 3);
    sViewsWithIds.put(R.id.vgPrompt, 4);
    sViewsWithIds.put(R.id.tvPrompt, 5);
  }

  private long mDirtyFlags = -1;

  public NoteActivityShareBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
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

  private NoteActivityShareBindingImpl(DataBindingComponent bindingComponent,
                                       View root, Object[] bindings) {
    // Two slots hold RelativeLayouts: slot 0 is the root, passed as rootLayout, and slot 4, from
    // R.id.vgPrompt, is the last argument. Also, tvPrompt at slot 5 is passed before tvSubTitle at
    // slot 3.
    super(bindingComponent, root, 0, (ImageView) bindings[2], (NavigationBar) bindings[1],
        (RelativeLayout) bindings[0], (TextView) bindings[5], (TextView) bindings[3],
        (RelativeLayout) bindings[4]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Always false because no observable field is registered; the parent was given a local field
   * count of 0.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
