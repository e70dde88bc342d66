/*
 * Concrete binding that maps an inflated layout into a twelve-slot array, keeps slot 0 as its
 * private ConstraintLayout root and passes the other eleven views to the base constructor.
 * mDirtyFlags is the only changing state: invalidateAll sets it to 1 and schedules a rebind,
 * executeBindings sets it to 0, and hasPendingBindings reports whether it is non-zero.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class DlgCancelAutoAppontmentBindingImpl extends DlgCancelAutoAppontmentBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  private final ConstraintLayout rootLayout;
  private long mDirtyFlags = -1L;

  public DlgCancelAutoAppontmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Twelve slots: 0 for the root plus the eleven indices 1 to 11 in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private DlgCancelAutoAppontmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 1 is clDialog, an inner ConstraintLayout, distinct from the root in slot 0.
    super(bindingComponent, root, 0, (ConstraintLayout)bindings[1], (Group)bindings[8],
        (RadioButton)bindings[4], (RadioButton)bindings[6], (TextView)bindings[3],
        (TextView)bindings[10], (TextView)bindings[11], (TextView)bindings[9],
        (TextView)bindings[5], (TextView)bindings[7], (TextView)bindings[2]);
    // The root is held only by this subclass, so its tag is cleared here before setRootTag ties
    // the binding to the root view.
    this.rootLayout = (ConstraintLayout)bindings[0];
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
    // Setting the flags before requestRebind means hasPendingBindings already reports true while
    // the rebind is still queued.
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  // Maps view ids to their index in the bindings array
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.clDialog, 1);
    sViewsWithIds.put(R.id.tvTitle, 2);
    sViewsWithIds.put(R.id.tvContent, 3);
    sViewsWithIds.put(R.id.ivSelecter1, 4);
    sViewsWithIds.put(R.id.tvSelector1, 5);
    sViewsWithIds.put(R.id.ivSelecter2, 6);
    sViewsWithIds.put(R.id.tvSelector2, 7);
    sViewsWithIds.put(R.id.groupSelecter2, 8);
    sViewsWithIds.put(R.id.tvRenind, 9);
    sViewsWithIds.put(R.id.tvDialogueButtonCancel, 10);
    sViewsWithIds.put(R.id.tvDialogueButtonNormal, 11);
  }
}
