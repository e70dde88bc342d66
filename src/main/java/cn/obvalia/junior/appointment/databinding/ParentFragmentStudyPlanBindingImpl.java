/*
 * Collects the study plan list layout's root LinearLayout and five views by id in one mapBindings
 * pass, then passes them, cast, to the parent constructor, which keeps them in public fields. The
 * rest is the dirty-flag cycle: invalidateAll sets dirtyFlags to 1 and schedules a rebind, and
 * executeBindings clears it without updating any view.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

public class ParentFragmentStudyPlanBindingImpl extends ParentFragmentStudyPlanBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;
  private long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    // Slots 1 to 5 follow the parent constructor's parameter order. For example, R.id.rvStudyPlan
    // goes to slot 4, which is cast to RecyclerView and stored in rvStudyPlan.
    viewIdMap.put(R.id.clNavBar, 1);
    viewIdMap.put(R.id.fixedAppointIntro, 2);
    viewIdMap.put(R.id.emptyView, 3);
    viewIdMap.put(R.id.rvStudyPlan, 4);
    viewIdMap.put(R.id.tvAddStudyPlan, 5);
  }

  @NonNull
  private final LinearLayout rootView;

  public ParentFragmentStudyPlanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 6 covers slot 0 for the root plus the five mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
  }

  private ParentFragmentStudyPlanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (NavigationBarNew) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (RecyclerView) bindings[4], (TextView) bindings[5]);
    this.rootView = (LinearLayout) bindings[0];
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }
}
