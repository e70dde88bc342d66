/*
 * Fills iconView from a MineNormalModel's resId through KotlinExtKt.setImageRes and fills
 * titleText from its title. Clicks on the root RelativeLayout go to the ItemClickPresenter with
 * the current model. Each setter raises its dirty bit and requests a rebind. executeBindings
 * clears the bits under the lock and applies only the views they cover. The constructor's
 * invalidateAll makes the first pass set the listener as well as both views.
 */
package com.rendavel.my.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.rendavel.my.BR;
import com.rendavel.my.R;
import com.rendavel.my.adapter.MineNormalModel;
import com.rendavel.my.generated.callback.OnClickListener;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.talk.baseui.ext.KotlinExtKt;

public class ItemMyMineNormalSingaporeBindingImpl extends ItemMyMineNormalSingaporeBinding implements OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Only dividerView is located by id, in slot 3. Slot 0 is the root, slot 1 is iconView and slot
   * 2 is titleText.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.divider_view, 3);
  }

  private final RelativeLayout mboundView0;

  private final View.OnClickListener mCallback1;

  /**
   * Bit 0x1 marks clickPresenter, 0x2 marks mineModel and 0x4 marks a full rebind. The first two
   * bits are the reverse of ItemMyMineNormalBindingImpl's.
   */
  private long mDirtyFlags = -1L;

  public ItemMyMineNormalSingaporeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemMyMineNormalSingaporeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[3]
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        );
    this.iconView.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assignment rather than OR is enough, because 0x4 alone makes executeBindings refresh every
      // view and set the listener.
      mDirtyFlags = 4;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Any other id returns false without touching the binding.
    if (BR.clickPresenter == variableId) {
      setClickPresenter((ItemClickPresenter) variable);
    }
    else if (BR.mineNormalModel == variableId) {
      setMineModel((MineNormalModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMineModel(MineNormalModel MineModel) {
    this.mMineModel = MineModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.mineNormalModel);
    super.requestRebind();
  }

  public void setClickPresenter(ItemClickPresenter clickPresenter) {
    this.mClickPresenter = clickPresenter;
    synchronized(this) {
      // This bit is in neither of executeBindings' masks, because the click callback reads
      // mClickPresenter itself.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.clickPresenter);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String mineModelTitle = null;
    int mineModelResId = 0;

    com.rendavel.my.adapter.MineNormalModel mineModel = mMineModel;

    // The 0x6 mask covers a model change or a full pass. With a null model the icon receives
    // resource id 0 and the title receives null. For example, setMineModel alone leaves the flags
    // at 0x2, which updates icon and title but skips the listener step guarded by 0x4.
    if ((dirtyFlags & 0x6L) != 0) {
      if (mineModel != null) {
        // read mineModel.title
        mineModelTitle = mineModel.getTitle();
        // read mineModel.resId
        mineModelResId = mineModel.getResId();
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView0.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      KotlinExtKt.setImageRes(this.iconView, mineModelResId);
      TextViewBindingAdapter.setText(this.titleText, mineModelTitle);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnViewClick(int sourceId , android.view.View view) {
    // localize variables for thread safety
    boolean clickPresenterJavaLangObjectNull = false;
    com.obvalia.talk.baseui.databinding.ItemClickPresenter clickPresenter = mClickPresenter;
    com.rendavel.my.adapter.MineNormalModel mineModel = mMineModel;

    clickPresenterJavaLangObjectNull = (clickPresenter) != (null);
    // With no presenter the click is dropped. sourceId is not read, since 1 is the only callback
    // id here.
    if (clickPresenterJavaLangObjectNull) {
      clickPresenter.onItemClick(view, mineModel);
    }
  }
}
