/*
 * Binds the same screenshot-sharing views as BaseActivityScreenShotBindingImpl, with an identical
 * id table and slot order, so code holding a BaseActivityScreenShotBinding sees the same fields
 * whichever subclass was built. mapBindings fills six slots, the constructor casts them for the
 * parent, and a lock-guarded dirty flag tracks whether a pass is due.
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

public class BaseActivityScreenShotBindingLandImpl extends BaseActivityScreenShotBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  // maps view ids to their index in the bindings array
  @Nullable private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // imgToShare takes slot 1 and tvCancel slot 5, the same numbers the other screenshot bindings
    // use.
    viewsWithIds.put(R.id.imgToShare, 1);
    viewsWithIds.put(R.id.rlShareButtonContainer, 2);
    viewsWithIds.put(R.id.imgShareWeiXin, 3);
    viewsWithIds.put(R.id.imgShareWeiXinCircle, 4);
    viewsWithIds.put(R.id.tvCancel, 5);
  }
  /**
   * The root from slot 0, cast to RelativeLayout; any other root type throws.
   */
  @NonNull private final RelativeLayout rootView;
  /**
   * Every bit is set at construction, so a pass counts as pending before invalidateAll.
   */
  private long dirtyFlags = -1L;

  public BaseActivityScreenShotBindingLandImpl(
      @Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: the root plus five ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
  }
  private BaseActivityScreenShotBindingLandImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slots 3 and 4 become the two share buttons and slot 1 the image, matching the parent's
    // parameter order.
    super(bindingComponent, root, 0, (TextView) bindings[3]
        , (TextView) bindings[4]
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[5]
        );
    this.rootView = (RelativeLayout) bindings[0];
    // The tag is cleared before setRootTag, and invalidateAll runs last so the first pass is
    // requested on a finished object.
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
    // Returns true for any id without storing it.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Nothing is observed, so this is always false.
      return false;
  }

  @Override
  protected void executeBindings() {
    // Clears the flag and applies nothing.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
