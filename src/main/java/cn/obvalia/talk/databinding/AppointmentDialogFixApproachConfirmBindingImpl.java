/*
 * Builds the approach-confirm dialog binding. mapBindings puts each of eight mapped ids into slots
 * 1 to 8 of a 9-slot array, with the root at 0. The private constructor casts the slots and passes
 * them to the parent in its parameter order, then keeps slot 0 as a FrameLayout. The only state is
 * dirtyFlags, set by invalidateAll, read by hasPendingBindings and cleared by executeBindings
 * under the instance lock.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class AppointmentDialogFixApproachConfirmBindingImpl extends AppointmentDialogFixApproachConfirmBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  // maps view ids to their index in the bindings array
  @Nullable private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // tvContent1 sits in slot 1 but is the sixth constructor argument, so slot numbers and
    // argument positions differ.
    viewsWithIds.put(R.id.tvContent1, 1);
    viewsWithIds.put(R.id.tvContent2, 2);
    viewsWithIds.put(R.id.tvContent3, 3);
    // Slot 4 holds ivRendavelTips, which is cast to ConstraintLayout rather than a text or image
    // view.
    viewsWithIds.put(R.id.ivRendavelTips, 4);
    viewsWithIds.put(R.id.ivTip, 5);
    viewsWithIds.put(R.id.tvAppontmentTime, 6);
    viewsWithIds.put(R.id.btnCancel, 7);
    viewsWithIds.put(R.id.btnConfirm, 8);
  }
  /**
   * The root view from slot 0, kept so its tag can be cleared.
   */
  @NonNull private final FrameLayout rootView;
  /**
   * -1 sets every bit, so a bind counts as pending before the first invalidateAll.
   */
  private long dirtyFlags = -1L;

  public AppointmentDialogFixApproachConfirmBindingImpl(
      @Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine slots: the root plus eight ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
  }
  private AppointmentDialogFixApproachConfirmBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The cancel and confirm buttons come from slots 7 and 8 but are passed first.
    super(bindingComponent, root, 0, (TextView) bindings[7]
        , (TextView) bindings[8]
        , (ConstraintLayout) bindings[4]
        , (ImageView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    this.rootView = (FrameLayout) bindings[0];
    // Clearing this tag and then calling setRootTag leaves root pointing at this binding;
    // invalidateAll must run last so the first pass is requested on a fully built object.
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
      // Any nonzero flag means a pass is still due.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every id without storing the value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // No observable fields are registered, since localFieldCount is 0, so this always returns
      // false.
      return false;
  }

  @Override
  protected void executeBindings() {
    // Resets the flag only; there are no expressions to evaluate.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
