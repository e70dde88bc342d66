/*
 * Binds the junior splash layout and wraps its view stub in a proxy that is linked back to this
 * binding. The dirty-flag word is guarded by the instance lock; it starts out dirty and is set
 * again by invalidateAll. executeBindings clears the flags and then runs any binding the stub has
 * produced once it is inflated.
 */
package cn.obvalia.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import cn.obvalia.main.R;

public class ActivityJuniorSplashBindingImpl extends ActivityJuniorSplashBinding {
  @Nullable
  private static final IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdMap = new SparseIntArray();
    // These are slots 1 to 4 of the mapped array, with slot 0 kept for the root layout; the
    // constructor wraps the stub in slot 2 in a ViewStubProxy.
    viewIdMap.put(R.id.imgSplashBackground, 1);
    viewIdMap.put(R.id.viewStubSplash, 2);
    viewIdMap.put(R.id.imgBottomBar, 3);
    viewIdMap.put(R.id.imgSplashLogo, 4);
  }

  public ActivityJuniorSplashBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0)
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) { this.dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
    // getBinding stays null until the stub has been inflated, so before that point only the flags
    // are cleared.
    if (splashViewStub.getBinding() != null) {
      ViewDataBinding.executeBindingsOn( splashViewStub.getBinding());
    }
  }

  private ActivityJuniorSplashBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super( bindingComponent, root, 0, (ImageView) bindings[3], (ImageView) bindings[1], (ImageView) bindings[4], (RelativeLayout) bindings[0], new ViewStubProxy((ViewStub) bindings[2]));
    this.rootLayout.setTag( null ) ;
      // Links the proxy to this binding, so a layout inflated from the stub is bound with this
      // binding's component.
      this.splashViewStub.setContainingBinding(this);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
