/*
 * Fills the appointment-success binding from an inflated view tree. mapBindings places each of six
 * mapped ids in its own slot of a 7-slot array. The private constructor casts slots 1 to 6 to the
 * parent's view fields and keeps slot 0 as the FrameLayout root. State is a single dirty flag
 * guarded by the instance lock; invalidateAll sets it and executeBindings clears it.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class AppointmentDialogFixAppointmentSuccessBindingImpl extends AppointmentDialogFixAppointmentSuccessBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  // maps view ids to their index in the bindings array
  @Nullable private static final SparseIntArray viewsWithIds;
  static {
    // ivClose takes slot 1 and btnConfirm slot 6, so bindings[6] becomes the second constructor
    // argument.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.ivClose, 1);
    viewsWithIds.put(R.id.tvTitle, 2);
    viewsWithIds.put(R.id.tvContent1, 3);
    viewsWithIds.put(R.id.tvContent2, 4);
    viewsWithIds.put(R.id.btnCancel, 5);
    viewsWithIds.put(R.id.btnConfirm, 6);
  }
  /**
   * The root comes from slot 0. The cast throws ClassCastException if the layout's root is not a
   * FrameLayout.
   */
  @NonNull private final FrameLayout rootView;
  /**
   * All bits are set until invalidateAll stores 1, so hasPendingBindings is true from construction
   * onward.
   */
  private long dirtyFlags = -1L;

  public AppointmentDialogFixAppointmentSuccessBindingImpl(
      @Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The size of 7 is the root plus six ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
  }
  private AppointmentDialogFixAppointmentSuccessBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[5]
        , (TextView) bindings[6]
        , (ImageView) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        );
    this.rootView = (FrameLayout) bindings[0];
    // The root tag is cleared before setRootTag ties this binding to root, and invalidateAll then
    // requests the first pass.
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
      // Reads the flag under the same lock that invalidateAll and executeBindings write it under.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id and keeps nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
    // Only clears the flag; no view values are set.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
