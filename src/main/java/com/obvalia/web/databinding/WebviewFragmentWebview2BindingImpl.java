/*
 * Concrete binding for the second web view fragment layout; it has no variables or observed
 * fields, so rebinding only toggles one dirty flag. Its constructor collects five views into a
 * slot array through the id table and passes them to the parent in its parameter order, with slot
 * 0 being the root relative layout.
 */
package com.obvalia.web.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.web.R;

public class WebviewFragmentWebview2BindingImpl extends WebviewFragmentWebview2Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each child view id to its slot in the bindings array; slot 0 is reserved for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navBar, 1);
    sViewsWithIds.put(R.id.pBar, 2);
    sViewsWithIds.put(R.id.flWebContainer, 3);
    sViewsWithIds.put(R.id.imvClose, 4);
  }

  private long mDirtyFlags = -1L;

  public WebviewFragmentWebview2BindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Five slots cover the root plus the four ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private WebviewFragmentWebview2BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Example of the reordering: flWebContainer comes from slot 3 and rootView from slot 0,
    // following the id table rather than the parameter list.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[3]
        , (ImageView) bindings[4]
        , (NavigationBarNew) bindings[1]
        , (ProgressBar) bindings[2]
        , (RelativeLayout) bindings[0]
        );
    this.rootView.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests a rebind so the first pass runs.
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
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variable id without storing it.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
