/*
 * Finds the layout's SearchBar and QueryListView by id, takes the root as slot 0, and passes all
 * three to FragmentOfficialCourseSearchTeacherBinding. The only state afterwards is a
 * pending-rebind flag guarded by the instance lock.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class FragmentOfficialCourseSearchTeacherBindingImpl extends FragmentOfficialCourseSearchTeacherBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // view id -> index in the bindings array
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navBar, 1);
    // The id is qvTeachers while the field is teacherList; they are tied only through slot 2.
    sViewsWithIds.put(R.id.qvTeachers, 2);
  }

  private long mDirtyFlags = -1;

  public FragmentOfficialCourseSearchTeacherBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Three slots: the root at 0 plus the two ids in the table.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentOfficialCourseSearchTeacherBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
      super(bindingComponent, root, 0
      , (com.obvalia.talk.baseui.widgets.SearchBar) bindings[1]
      , (cn.cydevex.ui.widget.queryview.QueryListView) bindings[2]
      , (android.widget.RelativeLayout) bindings[0]
      );
    // Clears the tag by which mapBindings found the root, then the binding is attached to the root
    // and marked dirty.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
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
    // Any variable is dropped, and true is returned.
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
      // Clearing the flag is all a rebind does here.
      mDirtyFlags = 0;
    }
  }
}
