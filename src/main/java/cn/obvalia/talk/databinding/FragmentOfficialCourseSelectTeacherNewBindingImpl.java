/*
 * Binds the teacher list layout with its filters. The static table puts 13 ids into slots 1 to 13,
 * and mapBindings adds the root at slot 0. The private constructor casts all 14 slots and passes
 * them in FragmentOfficialCourseSelectTeacherNewBinding's parameter order. After construction the
 * only state is a dirty flag, set by invalidateAll and cleared by executeBindings under the
 * instance lock.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class FragmentOfficialCourseSelectTeacherNewBindingImpl extends FragmentOfficialCourseSelectTeacherNewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // view id -> index in the bindings array
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navBar, 1);
    // ll_filter_item_container takes slot 2 and is passed to the constructor, though the base
    // class keeps no field for it.
    sViewsWithIds.put(R.id.ll_filter_item_container, 2);
    sViewsWithIds.put(R.id.fl_country_filter, 3);
    sViewsWithIds.put(R.id.text_country_filter, 4);
    sViewsWithIds.put(R.id.fl_gender_filter, 5);
    sViewsWithIds.put(R.id.text_gender_filter, 6);
    sViewsWithIds.put(R.id.fl_time_filter, 7);
    sViewsWithIds.put(R.id.text_time_filter, 8);
    sViewsWithIds.put(R.id.fl_title_filter, 9);
    sViewsWithIds.put(R.id.text_title_filter, 10);
    sViewsWithIds.put(R.id.qv_teachers, 11);
    sViewsWithIds.put(R.id.view_divider, 12);
    // popup_teacher_filter at 13 is the highest slot, so mapBindings is asked for 14 entries.
    sViewsWithIds.put(R.id.popup_teacher_filter, 13);
  }

  /**
   * Every bit set at first; invalidateAll sets 1 and executeBindings resets it to 0.
   */
  private long mDirtyFlags = -1;

  public FragmentOfficialCourseSelectTeacherNewBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // An id absent from the inflated tree leaves its slot null, and that null is then cast and
      // stored in a @NonNull field.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private FragmentOfficialCourseSelectTeacherNewBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
      // Order follows the base constructor: the four FrameLayouts come first (slots 3, 5, 7, 9),
      // each filter's TextView sits at the next slot (4, 6, 8, 10), and the root is slot 0.
      super(bindingComponent, root, 0
      , (android.widget.FrameLayout) bindings[3]
      , (android.widget.FrameLayout) bindings[5]
      , (android.widget.FrameLayout) bindings[7]
      , (android.widget.FrameLayout) bindings[9]
      , (android.widget.LinearLayout) bindings[2]
      , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
      , (com.belrano.baselogic.popup.dialog.PopUpActionSheet) bindings[13]
      , (cn.cydevex.ui.widget.queryview.QueryListView) bindings[11]
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[10]
      , (android.view.View) bindings[12]
      );
    // Frees the root's tag that mapBindings used to find it.
    this.rootLayout.setTag(null);
    // Makes the binding retrievable from the root view.
    setRootTag(root);
    // Schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Locked so it cannot interleave with executeBindings clearing the flag.
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Stays true until the scheduled rebind has run executeBindings.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared, so whatever is passed is dropped and true is returned.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting the flag is the whole rebind, as no expressions write to the views.
      mDirtyFlags = 0;
    }
  }
}
