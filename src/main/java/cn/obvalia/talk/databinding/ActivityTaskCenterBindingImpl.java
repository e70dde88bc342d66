/*
 * Binds the task center layout by hand, in the generator's pattern. A static id map gives each
 * view a slot number, and mapBindings fills an eight-slot array from the inflated root. The
 * constructor hands slots 1 to 6 to the parent and keeps the root (slot 0) and the star shop text
 * (slot 7) for itself. Setting the activity marks dirtyFlags and asks for a rebind;
 * executeBindings then clears the flags and sets or removes the star shop click listener from the
 * activity read at that moment.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.taskcenter.view.TaskCenterActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class ActivityTaskCenterBindingImpl extends ActivityTaskCenterBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;
  /**
   * Starts at -1, every bit set, so hasPendingBindings is true until the first executeBindings.
   * Bit 1 marks a new activity, and invalidateAll sets the value to 2.
   */
  private long dirtyFlags = -1L;

  static {
    // Slot 0 is never put here because mapBindings stores the root there. The size 8 passed below
    // must be one more than the largest slot, 7.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.flLoading, 1);
    viewIdMap.put(R.id.listTasksGroup, 2);
    viewIdMap.put(R.id.llTaskCenterEmpty, 3);
    viewIdMap.put(R.id.loadingView, 4);
    viewIdMap.put(R.id.navigationBar, 5);
    viewIdMap.put(R.id.signInView, 6);
    viewIdMap.put(R.id.text_star_shop, 7);
  }

  @NonNull
  private final FrameLayout rootView;
  @NonNull
  private final TextView starShopView;

  public ActivityTaskCenterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdMap));
  }

  private ActivityTaskCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (FrameLayout) bindings[1], (ListView) bindings[2],
        (LinearLayout) bindings[3], (LottieAnimationView) bindings[4], (NavigationBarNew) bindings[5],
        (TextView) bindings[6]);
    this.rootView = (FrameLayout) bindings[0];
    // Clears the root's tag; setRootTag then records this binding on the root view.
    this.rootView.setTag(null);
    this.starShopView = (TextView) bindings[7];
    setRootTag(root);
    // Marks everything dirty at construction, so the first rebind runs executeBindings and the
    // star shop listener gets set.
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
      this.dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // variableId is not checked. Null or a TaskCenterActivity goes to setActivity and returns
    // true; any other type returns false and changes nothing.
    if (variable == null || variable instanceof TaskCenterActivity) {
      setActivity((TaskCenterActivity) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setActivity(@Nullable TaskCenterActivity activity) {
    this.mActivity = activity;
    synchronized (this) {
      this.dirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * The star shop button calls the bound activity's openStarShop.
   */
  @Override
  protected void executeBindings() {
    final TaskCenterActivity activity;
    synchronized (this) {
      this.dirtyFlags = 0;
      activity = this.mActivity;
    }
    // With a null activity the listener is removed. The lambda captures the copy read under the
    // lock, so a later setActivity leaves the click target unchanged until the next rebind.
    starShopView.setOnClickListener(activity == null ? null : v -> activity.openStarShop());
  }
}
