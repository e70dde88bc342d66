/*
 * Puts a Poster's title into titleText and forwards clicks on the root RelativeLayout, with the
 * current poster, to an ItemClickPresenter. Setters record a dirty bit and ask for a rebind.
 * executeBindings reads and resets the bits under the lock, then touches only the views those bits
 * cover. Because the constructor ends with invalidateAll, the first pass both sets the title and
 * installs the single click listener.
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
import com.rendavel.my.generated.callback.OnClickListener;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;

public class ItemMyMineSingaporeBindingImpl extends ItemMyMineSingaporeBinding implements OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 2 to 4 are located by view id. Slot 0 is the root RelativeLayout and slot 1 becomes
   * titleText.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.floating_button, 2);
    sViewsWithIds.put(R.id.icon_view, 3);
    sViewsWithIds.put(R.id.red_point_view, 4);
  }

  private final RelativeLayout mboundView0;

  private final View.OnClickListener mCallback1;

  /**
   * Bit 0x1 is clickPresenter, 0x2 is poster and 0x4 is a full rebind. The initial -1 never
   * survives the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ItemMyMineSingaporeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemMyMineSingaporeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (CommonAdFloatingButton) bindings[2]
        , (ImageView) bindings[3]
        , (RedPointNumberView) bindings[4]
        , (TextView) bindings[1]
        );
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
      // Plain assignment works because 0x4 on its own drives both the listener step and the title
      // step.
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
    // Unrecognised ids return false and change nothing.
    if (BR.clickPresenter == variableId) {
      setClickPresenter((ItemClickPresenter) variable);
    }
    else if (BR.poster == variableId) {
      setPoster((Poster) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setPoster(Poster Poster) {
    this.mPoster = Poster;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.poster);
    super.requestRebind();
  }

  public void setClickPresenter(ItemClickPresenter clickPresenter) {
    this.mClickPresenter = clickPresenter;
    synchronized(this) {
      // No view reads clickPresenter, so this bit causes no update; clicks pick up the new
      // presenter directly.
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
    java.lang.String posterTitle = null;

    com.obvalia.talk.baseservice.service.Poster poster = mPoster;

    // Both a poster change (0x2) and a full pass (0x4) fall under 0x6. setPoster(null) therefore
    // clears the title, while the listener is re-set only on a full pass.
    if ((dirtyFlags & 0x6L) != 0) {
      if (poster != null) {
        // read poster.title
        posterTitle = poster.getTitle();
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView0.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.titleText, posterTitle);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnViewClick(int sourceId , android.view.View view) {
    // localize variables for thread safety
    boolean clickPresenterJavaLangObjectNull = false;
    com.obvalia.talk.baseui.databinding.ItemClickPresenter clickPresenter = mClickPresenter;
    com.obvalia.talk.baseservice.service.Poster poster = mPoster;

    clickPresenterJavaLangObjectNull = (clickPresenter) != (null);
    // A null presenter turns the click into a no-op. sourceId is ignored because only callback id
    // 1 exists.
    if (clickPresenterJavaLangObjectNull) {
      clickPresenter.onItemClick(view, poster);
    }
  }
}
