/*
 * Fills the screenshot-sharing binding from an inflated tree. mapBindings places five mapped ids
 * into slots 1 to 5 of a 6-slot array, and the private constructor casts them and passes them to
 * the parent in its parameter order. Slot 0 is kept as the RelativeLayout root. The only state is
 * a dirty flag guarded by the instance lock.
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

import cn.obvalia.talk.R;

public class BaseActivityScreenShotBindingImpl extends BaseActivityScreenShotBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  // maps view ids to their index in the bindings array
  @Nullable private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.imgToShare, 1);
    viewsWithIds.put(R.id.rlShareButtonContainer, 2);
    // Slot 3 (imgShareWeiXin) goes to the parent as btnShareWeiXin and slot 4 as
    // btnShareWeiXinCircle, both cast to TextView.
    viewsWithIds.put(R.id.imgShareWeiXin, 3);
    viewsWithIds.put(R.id.imgShareWeiXinCircle, 4);
    viewsWithIds.put(R.id.tvCancel, 5);
  }
  /**
   * The root from slot 0; the cast fails with ClassCastException if the layout's root is not a
   * RelativeLayout.
   */
  @NonNull private final RelativeLayout rootView;
  /**
   * -1 marks a pass as pending until invalidateAll stores 1 and executeBindings clears it.
   */
  private long dirtyFlags = -1L;

  public BaseActivityScreenShotBindingImpl(
      @Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots are the root plus five ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
  }
  private BaseActivityScreenShotBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[3]
        , (TextView) bindings[4]
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[5]
        );
    this.rootView = (RelativeLayout) bindings[0];
    // Clears the root's tag, lets setRootTag attach this binding to root, then requests the first
    // pass.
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
      // Any nonzero flag counts as pending work.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every id is reported as handled and nothing is kept.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // localFieldCount is 0, so no change is ever reported.
      return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flag; no view values are applied.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
