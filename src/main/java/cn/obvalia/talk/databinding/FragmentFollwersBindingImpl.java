/*
 * Concrete binding that maps an inflated layout into a four-slot array and passes every view to
 * the base constructor, where slot 0 is the public rootLayout. No variables or observed fields
 * exist, so mDirtyFlags alone records whether a rebind is pending and executeBindings only resets
 * it.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public class FragmentFollwersBindingImpl extends FragmentFollwersBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * -1L sets every bit, so a pending rebind is reported from construction until the first
   * executeBindings.
   */
  private long mDirtyFlags = -1L;

  public FragmentFollwersBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: root at 0, navBar 1, qvMemberInfo 2, tvEmptyPrompt 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentFollwersBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // qvMemberInfo from slot 2 becomes memberList and tvEmptyPrompt from slot 3 becomes
    // emptyPrompt.
    super(bindingComponent, root, 0, (NavigationBar)bindings[1], (QueryListView)bindings[2],
        (RelativeLayout)bindings[0], (TextView)bindings[3]);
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
    sViewsWithIds.put(R.id.qvMemberInfo, 2);
    sViewsWithIds.put(R.id.tvEmptyPrompt, 3);
  }
}
