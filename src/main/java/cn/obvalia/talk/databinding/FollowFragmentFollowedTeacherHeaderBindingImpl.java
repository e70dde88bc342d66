/*
 * Concrete binding that maps an inflated layout into a three-slot array, keeps the LinearLayout
 * root from slot 0 privately and passes the two TextViews on to the base constructor. The only
 * state is mDirtyFlags, which invalidateAll sets, hasPendingBindings tests and executeBindings
 * resets; no view values are written.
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

import cn.obvalia.talk.R;

public class FollowFragmentFollowedTeacherHeaderBindingImpl extends FollowFragmentFollowedTeacherHeaderBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  private final LinearLayout rootLayout;
  private long mDirtyFlags = -1L;

  public FollowFragmentFollowedTeacherHeaderBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: root at 0, tvNoFollowedTeacher at 1, tvFollowedTeacherTitle at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FollowFragmentFollowedTeacherHeaderBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slot 2 (tvFollowedTeacherTitle) becomes followedTitle and slot 1 (tvNoFollowedTeacher)
    // becomes noFollowedTip; swapping the indices would swap the two fields.
    super(bindingComponent, root, 0, (TextView)bindings[2], (TextView)bindings[1]);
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
      // Value 1 rather than -1 is enough, since hasPendingBindings only checks for non-zero.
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
    sViewsWithIds.put(R.id.tvNoFollowedTeacher, 1);
    sViewsWithIds.put(R.id.tvFollowedTeacherTitle, 2);
  }
}
