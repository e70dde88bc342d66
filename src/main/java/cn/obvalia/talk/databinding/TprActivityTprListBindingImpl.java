/*
 * Binds the picture-record list layout, which has no variables. The id map gives the indicator
 * slot 1 and the pager slot 2, and mapBindings fills a three-slot array with the root LinearLayout
 * in slot 0. The constructor hands both views to TprActivityTprListBinding. No view takes data, so
 * a rebind only clears dirtyFlags.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk.R;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public class TprActivityTprListBindingImpl extends TprActivityTprListBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;
  /**
   * -1 keeps hasPendingBindings true until the first executeBindings sets the flags to 0.
   */
  private long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.indicator, 1);
    viewIdMap.put(R.id.viewPager, 2);
  }

  @NonNull
  private final LinearLayout rootView;

  public TprActivityTprListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is one more than the largest slot, 2, since slot 0 holds the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdMap));
  }

  private TprActivityTprListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ViewPagerIndicator) bindings[1], (ViewPager) bindings[2]);
    this.rootView = (LinearLayout) bindings[0];
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // With no variables declared, every id and value is refused with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }
}
