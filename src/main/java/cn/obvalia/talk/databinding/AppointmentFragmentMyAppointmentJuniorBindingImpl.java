/*
 * Builds the junior my-appointments binding. mapBindings fills a 4-slot array with the root at 0
 * and three mapped ids after it. The private constructor casts them to NavigationBarNew, ImageView
 * and QueryListView for the parent and keeps the RelativeLayout root. A lock-guarded dirty flag is
 * set by invalidateAll and cleared by executeBindings.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class AppointmentFragmentMyAppointmentJuniorBindingImpl extends AppointmentFragmentMyAppointmentJuniorBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  // maps view ids to their index in the bindings array
  @Nullable private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // cl_nav_bar fills slot 1 and becomes navigationBar; qv_appointment fills slot 2 and becomes
    // appointmentQueryList.
    viewsWithIds.put(R.id.cl_nav_bar, 1);
    viewsWithIds.put(R.id.qv_appointment, 2);
    viewsWithIds.put(R.id.imgTrialTips, 3);
  }
  /**
   * The root from slot 0, cast to RelativeLayout.
   */
  @NonNull private final RelativeLayout rootView;
  /**
   * All bits are set so a pass counts as pending from creation.
   */
  private long dirtyFlags = -1L;

  public AppointmentFragmentMyAppointmentJuniorBindingImpl(
      @Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots are the root plus three ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
  }
  private AppointmentFragmentMyAppointmentJuniorBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The casts throw ClassCastException if the views at those ids are of other types.
    super(bindingComponent, root, 0, (NavigationBarNew) bindings[1]
        , (ImageView) bindings[3]
        , (QueryListView) bindings[2]
        );
    this.rootView = (RelativeLayout) bindings[0];
    // The tag is cleared before setRootTag links root to this binding and invalidateAll asks for
    // the first pass.
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value, including the initial -1, reports pending work.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every id and keeps nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // No fields are observed, so there is nothing to report.
      return false;
  }

  @Override
  protected void executeBindings() {
    // Marks the binding clean without touching any view.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
