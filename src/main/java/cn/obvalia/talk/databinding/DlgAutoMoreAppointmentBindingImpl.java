/*
 * Concrete binding that maps an inflated layout into a nine-slot array and passes the views to the
 * base constructor, where slot 0 becomes the public rootLayout. With no variables or observed
 * fields, mDirtyFlags is the only state: set by invalidateAll, read by hasPendingBindings and
 * reset to 0 by executeBindings.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk.R;

public class DlgAutoMoreAppointmentBindingImpl extends DlgAutoMoreAppointmentBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;

  public DlgAutoMoreAppointmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine slots: index 0 for the root and 1 to 8 as listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private DlgAutoMoreAppointmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout)bindings[0], (ImageView)bindings[1],
        (RecyclerView)bindings[4], (TextView)bindings[7], (TextView)bindings[8],
        (TextView)bindings[6], (TextView)bindings[2], (View)bindings[5], (View)bindings[3]);
    // rootLayout is the base field set from slot 0 by the call above, so it is already assigned
    // here; its tag is cleared before setRootTag links the root view to this binding.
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
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns true for every id without storing the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is the whole rebind, since no view values are computed;
    // hasPendingBindings then returns false until the next invalidateAll.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  // Maps view ids to their index in the bindings array
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivClose, 1);
    sViewsWithIds.put(R.id.tvTitle, 2);
    sViewsWithIds.put(R.id.viewContent, 3);
    sViewsWithIds.put(R.id.rvAppointment, 4);
    sViewsWithIds.put(R.id.viewButtom, 5);
    sViewsWithIds.put(R.id.tvRemindTip, 6);
    sViewsWithIds.put(R.id.tvDialogueButtonCancel, 7);
    sViewsWithIds.put(R.id.tvDialogueButtonNormal, 8);
  }
}
