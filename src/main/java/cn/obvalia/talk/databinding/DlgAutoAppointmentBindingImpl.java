/*
 * Concrete binding that walks an inflated layout once, collects its root and ten id-marked views
 * into an array, and hands them to the base constructor. No variables are bound, so mDirtyFlags is
 * the only state: invalidateAll marks it, hasPendingBindings reads it, and executeBindings clears
 * it without touching any view.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

import com.airbnb.lottie.LottieAnimationView;
import com.obvalia.talk.baseui.widgets.CornerImageView;

public class DlgAutoAppointmentBindingImpl extends DlgAutoAppointmentBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  private final ConstraintLayout rootLayout;
  /**
   * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
   * invalidateAll runs; only executeBindings brings it to 0.
   */
  private long mDirtyFlags = -1L;

  public DlgAutoAppointmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Asks for an 11-slot array: slot 0 for the root plus slots 1 to 10 from sViewsWithIds, so the
    // count must be the highest index, 10, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private DlgAutoAppointmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts follow the slot order in sViewsWithIds, e.g. slot 10 (tvConfirm) becomes confirmView
    // and slot 5 (viewTeacher) becomes teacherView; the local field count is 0 because no
    // observable fields are tracked.
    super(bindingComponent, root, 0, (CornerImageView)bindings[6], (ImageView)bindings[2],
        (LottieAnimationView)bindings[1], (TextView)bindings[3], (View)bindings[10],
        (TextView)bindings[4], (TextView)bindings[9], (TextView)bindings[7], (TextView)bindings[8],
        (View)bindings[5]);
    this.rootLayout = (ConstraintLayout)bindings[0];
    // Clears the root's tag before setRootTag attaches this binding to the root, so the binding
    // can later be looked up from the view.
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
    sViewsWithIds.put(R.id.lottieBg, 1);
    sViewsWithIds.put(R.id.ivTitleTip, 2);
    sViewsWithIds.put(R.id.tvAppontmentTime, 3);
    sViewsWithIds.put(R.id.tvRemindTip, 4);
    sViewsWithIds.put(R.id.viewTeacher, 5);
    sViewsWithIds.put(R.id.ivTeacherAvatar, 6);
    sViewsWithIds.put(R.id.tvTeacherName, 7);
    sViewsWithIds.put(R.id.tvTeacherTip, 8);
    sViewsWithIds.put(R.id.tvRemindTip2, 9);
    sViewsWithIds.put(R.id.tvConfirm, 10);
  }
}
