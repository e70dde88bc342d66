/*
 * Binds the course fragment layout by finding its views once, by id, into a five-slot array and
 * passing four of them to the typed base class. This class keeps the root constraint layout from
 * slot 0 in a private field. The dirty flags are guarded by the instance lock; invalidateAll sets
 * them and executeBindings clears them, and it binds nothing else.
 */
package cn.obvalia.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.main.R;

import com.obvalia.talk.baseui.widgets.NoScrollViewPager;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public class FragmentCourseBindingImpl extends FragmentCourseBinding {
  @Nullable
  private static final IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdMap = new SparseIntArray();
    // These indexes decide the casts in the constructor: bindings[1] becomes the indicator and
    // bindings[4] the view pager.
    viewIdMap.put(R.id.vpIndicator, 1);
    viewIdMap.put(R.id.imgBadge, 2);
    viewIdMap.put(R.id.imgMedalPrompt, 3);
    viewIdMap.put(R.id.viewPager, 4);
  }

  public FragmentCourseBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0)
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    // Setting the word to 1 makes hasPendingBindings return true until executeBindings resets it
    // to 0.
    synchronized (this) { this.dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }

  @NonNull
  private final ConstraintLayout rootLayout;
  private FragmentCourseBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super( bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[3], (NoScrollViewPager) bindings[4], (ViewPagerIndicator) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's view tag once the lookup is done; setRootTag then records this binding on
    // the root view.
    this.rootLayout.setTag( null ) ;
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
