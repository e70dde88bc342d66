/*
 * Builds the search-teacher binding from an inflated tree. sViewsWithIds gives three ids slots 1
 * to 3, mapBindings puts the root at slot 0, and the private constructor passes all four to the
 * base class, root last. With no variables, the binding's only state is mDirtyFlags, which
 * invalidateAll sets to 1 and executeBindings clears.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

/**
 * Binding of layout fragment_official_course_search_teacher, with no variables.
 */
public class FragmentOfficialCourseSearchTeacherBindingImpl extends FragmentOfficialCourseSearchTeacherBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.navBar, 1);
    sViewsWithIds.put(R.id.etSearch, 2);
    sViewsWithIds.put(R.id.teacherList, 3);
  }

  /**
   * -1 has every bit set, so hasPendingBindings is true from creation until the first
   * executeBindings.
   */
  private long mDirtyFlags = -1;

  public FragmentOfficialCourseSearchTeacherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are four slots: the root plus the three ids. The includes are null because the layout
    // pulls in no other binding layout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentOfficialCourseSearchTeacherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
        , (android.widget.EditText) bindings[2]
        , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[3]
        , (android.widget.LinearLayout) bindings[0]
    );
    // The base constructor has already assigned rootLayout, so its tag can be cleared here before
    // setRootTag attaches this binding to root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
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
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
