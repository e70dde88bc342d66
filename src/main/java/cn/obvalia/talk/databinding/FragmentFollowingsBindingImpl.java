/*
 * Concrete binding that maps an inflated layout into a four-slot array and hands all four views to
 * the base constructor, slot 0 becoming the public rootLayout. mDirtyFlags is the only state it
 * keeps; invalidateAll marks it and requests a rebind, and executeBindings clears it without
 * setting any view value.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public class FragmentFollowingsBindingImpl extends FragmentFollowingsBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;

  public FragmentFollowingsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: root at 0, then navBar 1, viewPager 2 and svpiTitle 3 from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentFollowingsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // svpiTitle in slot 3 becomes titleIndicator; viewPager in slot 2 is passed after it because
    // of the parameter order.
    super(bindingComponent, root, 0, (NavigationBar)bindings[1], (RelativeLayout)bindings[0],
        (ViewPagerIndicator)bindings[3], (ViewPagerFixed)bindings[2]);
    // Uses the base field assigned from slot 0 by the call above, clearing its tag before
    // setRootTag links this binding to the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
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
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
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

  // Maps view ids to their index in the bindings array
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navBar, 1);
    sViewsWithIds.put(R.id.viewPager, 2);
    sViewsWithIds.put(R.id.svpiTitle, 3);
  }
}
