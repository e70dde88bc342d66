/*
 * Maps the nine id'd views of the time-picker fragment layout into the parent binding's fields and
 * keeps one dirty flag. The layout has no variables, so executeBindings only clears that flag.
 * Construction runs mapBindings over the view tree and hands the views to the super constructor.
 * It then tags the root with this binding and calls invalidateAll, which marks the binding dirty
 * and schedules a rebind. The scheduled executeBindings resets the flag to zero, so
 * hasPendingBindings turns false.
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
 * Binding of layout junior_appointment_time_picker_fragment, with no variables.
 */
public class JuniorAppointmentTimePickerFragmentBindingImpl extends JuniorAppointmentTimePickerFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each value is a slot in the array mapBindings returns, and the constructor casts slots 1 to
    // 9 in this order. A view of another type under one of these ids fails with
    // ClassCastException.
    sViewsWithIds.put(R.id.clNavBar, 1);
    sViewsWithIds.put(R.id.clAppointmentType, 2);
    sViewsWithIds.put(R.id.textSingleAppointment, 3);
    sViewsWithIds.put(R.id.textFixAppointment, 4);
    sViewsWithIds.put(R.id.viewIndicator, 5);
    sViewsWithIds.put(R.id.textAppointmentHint, 6);
    sViewsWithIds.put(R.id.calendarView, 7);
    sViewsWithIds.put(R.id.recyclerView, 8);
    sViewsWithIds.put(R.id.textNext, 9);
  }

  /**
   * -1 sets all 64 bits, so the binding reports pending work even before the constructor's
   * invalidateAll narrows the flag to 1.
   */
  private long mDirtyFlags = -1;

  public JuniorAppointmentTimePickerFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private JuniorAppointmentTimePickerFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.view.View) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (com.jalnerix.calendar.CalendarView) bindings[7]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (android.widget.TextView) bindings[9]
    );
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
