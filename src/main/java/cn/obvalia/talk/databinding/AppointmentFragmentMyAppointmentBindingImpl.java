/*
 * Creates the my-appointments fragment binding. mapBindings fills an 8-slot array from the root
 * using a table of seven ids, and the private constructor casts the slots to the list, refresh,
 * image, layout and text types the parent expects. Slot 0 is kept as the RelativeLayout root. A
 * single dirty flag under the instance lock records whether a binding pass is due.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AppointmentFragmentMyAppointmentBindingImpl extends AppointmentFragmentMyAppointmentBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  // maps view ids to their index in the bindings array
  @Nullable private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.refreshLayout, 1);
    // The list's id is appointmentRecyclerView in slot 2, which the constructor passes on as
    // recyclerView.
    viewsWithIds.put(R.id.appointmentRecyclerView, 2);
    viewsWithIds.put(R.id.imgTrialTips, 3);
    viewsWithIds.put(R.id.llEmptyAppointment, 4);
    viewsWithIds.put(R.id.ivEmptyPhoto, 5);
    viewsWithIds.put(R.id.tvEmptyPrompt, 6);
    viewsWithIds.put(R.id.tvStartFreeTrial, 7);
  }
  /**
   * The root from slot 0; the cast fails with ClassCastException if the layout's root is not a
   * RelativeLayout.
   */
  @NonNull private final RelativeLayout rootView;
  /**
   * Starts at -1 so hasPendingBindings is true before the constructor reaches invalidateAll.
   */
  private long dirtyFlags = -1L;

  public AppointmentFragmentMyAppointmentBindingImpl(
      @Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots are the root plus seven ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds));
  }
  private AppointmentFragmentMyAppointmentBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // refreshLayout from slot 1 goes fifth and must be a SmartRefreshLayout, or the cast throws.
    super(bindingComponent, root, 0, (RecyclerView) bindings[2]
        , (ImageView) bindings[3]
        , (ImageView) bindings[5]
        , (LinearLayout) bindings[4]
        , (SmartRefreshLayout) bindings[1]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        );
    this.rootView = (RelativeLayout) bindings[0];
    // Clears the root's tag, then setRootTag attaches this binding to root before the first pass
    // is requested.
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
      // Nonzero means pending.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any id is reported as set; nothing is stored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // With localFieldCount 0 there are no watched fields, so this returns false.
      return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flag, after which hasPendingBindings returns false.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
