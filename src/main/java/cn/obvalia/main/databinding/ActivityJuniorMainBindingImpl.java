/*
 * Binds the junior main layout by finding its views once, by id, into a five-slot array and
 * passing them to the typed base class. Pending work is tracked in a dirty-flag word that is read
 * and written under the instance lock. The constructor marks the binding dirty and requests a
 * rebind, and executeBindings clears the flags.
 */
package cn.obvalia.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.main.BR;
import cn.obvalia.main.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvalia.main.JuniorMainActivity;
import com.obvalia.talk.baseui.widgets.NoScrollViewPager;

public class ActivityJuniorMainBindingImpl extends ActivityJuniorMainBinding {
  @Nullable
  private static final IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    // Maps each view id to its slot in the array that mapBindings builds; slot 0 is kept for the
    // root, so the ids use slots 1 to 4.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.contraintLayout, 1);
    viewIdMap.put(R.id.bottomNavigaion, 2);
    viewIdMap.put(R.id.viewPager, 3);
    viewIdMap.put(R.id.imgCloseMagic, 4);
  }

  public ActivityJuniorMainBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 5 covers slot 0 plus the four mapped ids; a smaller count would make the
    // constructor's reads of bindings[1] to bindings[4] run past the array.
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
    // Value 2 marks the binding dirty, so hasPendingBindings reports true until executeBindings
    // resets the word to 0.
    synchronized (this) { this.dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any id other than BR.activity returns false, so the caller can tell the variable was not
    // taken.
    if (BR.activity == variableId) {
      setActivity((JuniorMainActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActivity(@Nullable JuniorMainActivity Activity) {
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }

  private ActivityJuniorMainBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super( bindingComponent, root, 0, (BottomNavigationView) bindings[2], (ConstraintLayout) bindings[1], (ImageView) bindings[4], (RelativeLayout) bindings[0], (NoScrollViewPager) bindings[3]);
    this.rootLayout.setTag( null ) ;
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
