/*
 * Shows a MineNormalModel's title in titleText and switches rightIconView between VISIBLE and GONE
 * according to its showStarNotice flag. Clicks on the root RelativeLayout go to the
 * ItemClickPresenter together with the current model. Each setter marks a dirty bit and requests a
 * rebind. executeBindings swaps the bits out under the lock and updates only the views they cover.
 * Construction ends with invalidateAll, so the first pass installs the click listener and fills
 * every view.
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

public class ItemMyMineNormalBindingImpl extends ItemMyMineNormalBinding implements OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Only leftIconView is found by id, in slot 3. Slot 0 is the root, slot 1 is titleText and slot
   * 2 is rightIconView, so the constructor passes slot 3 as the left icon and slot 2 as the right
   * icon.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.left_icon_view, 3);
  }

  private final RelativeLayout mboundView0;

  private final View.OnClickListener mCallback1;

  /**
   * Bit 0x1 marks mineModel, 0x2 marks clickPresenter and 0x4 marks a full rebind. This is the
   * reverse of ItemMyMineBindingImpl's first two bits, so masks cannot be copied between the two
   * classes.
   */
  private long mDirtyFlags = -1L;

  public ItemMyMineNormalBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemMyMineNormalBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rightIconView.setTag(null);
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
      // Assignment is enough here because 0x4 alone forces every view to refresh.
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
    if (BR.mineNormalModel == variableId) {
      setMineModel((MineNormalModel) variable);
    }
    else if (BR.clickPresenter == variableId) {
      setClickPresenter((ItemClickPresenter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMineModel(MineNormalModel MineModel) {
    this.mMineModel = MineModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.mineNormalModel);
    super.requestRebind();
  }

  public void setClickPresenter(ItemClickPresenter clickPresenter) {
    this.mClickPresenter = clickPresenter;
    synchronized(this) {
      // This bit alone triggers no view update, since the listener reads mClickPresenter when the
      // item is clicked.
      mDirtyFlags |= 0x2L;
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
    boolean mineModelShowStarNotice = false;
    java.lang.String mineModelTitle = null;
    int mineModelShowStarNoticeViewVISIBLEViewGONE = 0;

    com.rendavel.my.adapter.MineNormalModel mineModel = mMineModel;

    // The 0x5 mask covers a model change or a full pass. A null model leaves showStarNotice false
    // and the title null, so the right icon is GONE and the title is cleared. A model with
    // showStarNotice true gives View.VISIBLE.
    if ((dirtyFlags & 0x5L) != 0) {
      if (mineModel != null) {
        // read mineModel.showStarNotice
        mineModelShowStarNotice = mineModel.getShowStarNotice();
        // read mineModel.title
        mineModelTitle = mineModel.getTitle();
      }
      if((dirtyFlags & 0x5L) != 0) {
        if(mineModelShowStarNotice) {
            // Bits 0x10 and 0x8 record in the local copy which branch of the visibility choice
            // applies. They are never written back to mDirtyFlags.
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }

        // read mineModel.showStarNotice ? View.VISIBLE : View.GONE
        mineModelShowStarNoticeViewVISIBLEViewGONE = ((mineModelShowStarNotice) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView0.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      this.rightIconView.setVisibility(mineModelShowStarNoticeViewVISIBLEViewGONE);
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
    // A click with no presenter set does nothing. The model passed is whatever mMineModel holds at
    // click time, possibly null.
    if (clickPresenterJavaLangObjectNull) {
      clickPresenter.onItemClick(view, mineModel);
    }
  }
}
