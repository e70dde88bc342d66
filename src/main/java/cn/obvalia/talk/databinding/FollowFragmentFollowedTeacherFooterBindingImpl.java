/*
 * Concrete binding that maps an inflated layout into a three-slot array, keeps the LinearLayout
 * root in slot 0 privately and passes the grid and title views to the base constructor. With no
 * variables, mDirtyFlags alone tracks whether a rebind is due, and executeBindings just clears it.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.obvalia.talk.R;

public class FollowFragmentFollowedTeacherFooterBindingImpl extends FollowFragmentFollowedTeacherFooterBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  private final LinearLayout rootLayout;
  private long mDirtyFlags = -1L;

  public FollowFragmentFollowedTeacherFooterBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: root at 0, tvFollowedTeacherTitle at 1, gvRecommendTeacher at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FollowFragmentFollowedTeacherFooterBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The grid comes from slot 2 and the title from slot 1, matching the base constructor's
    // parameter order rather than the slot order.
    super(bindingComponent, root, 0, (GridViewInScrollView)bindings[2], (TextView)bindings[1]);
    this.rootLayout = (LinearLayout)bindings[0];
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
    // Any variable id is reported as set; nothing is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, the local field count being 0, so there is never a
    // change to react to.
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
    sViewsWithIds.put(R.id.tvFollowedTeacherTitle, 1);
    sViewsWithIds.put(R.id.gvRecommendTeacher, 2);
  }
}
