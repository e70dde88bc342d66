/*
 * Binds the course fragment layout to a LiveData of AppointmentAndCourseData. setData registers
 * the LiveData as observed local field 0 and sets dirty bit 0x1. A later value change arrives
 * through onFieldChange and sets the same bit, while invalidateAll sets bit 0x2. On the next pass,
 * executeBindings takes and clears the flags under the lock, reads the LiveData's current value
 * and passes it to KotlinExtKt.bindData for the course view.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.rendavel.junior.home.BR;
import com.rendavel.junior.home.R;
import com.rendavel.home.junior.model.AppointmentAndCourseData;
import com.obvalia.talk.baseui.ext.KotlinExtKt;

public class FragmentGlobalAllCourseBindingImpl extends FragmentGlobalAllCourseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 0 and 1, the refresh layout root and the course view, are not listed here. They are
    // located by their layout tags, which the constructor then clears.
    sViewsWithIds.put(R.id.flStudyPlanEnter, 2);
    sViewsWithIds.put(R.id.ivStar, 3);
    sViewsWithIds.put(R.id.tvStudyPlan, 4);
    sViewsWithIds.put(R.id.imgInteractivePicBook, 5);
    sViewsWithIds.put(R.id.llEmpty, 6);
    sViewsWithIds.put(R.id.tvEmptyPrompt, 7);
    sViewsWithIds.put(R.id.textLessonPrompt, 8);
  }

  // flag 0x1L: data, flag 0x2L: invalidate all
  private long mDirtyFlags = -1L;
  /**
   * True until executeBindings clears every bit. The initial -1 makes a new binding pending.
   */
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
  public void invalidateAll(){
    synchronized(this) {
      // Replaces the flags instead of ORing them in. Bit 0x2 on its own still triggers a full
      // read, because executeBindings tests the mask 0x3.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Only local field 0, the LiveData registered in setData, is observed. Any other ID is
    // reported as unhandled, so it causes no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeData((LiveData<AppointmentAndCourseData>) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeData(LiveData<AppointmentAndCourseData> Data, int fieldId) {
    // A LiveData change is reported with BR._all, so any new value marks the data dirty. Returning
    // true lets the base class schedule a rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only BR.data is accepted. Any other ID returns false and leaves the binding unchanged.
    boolean variableSet = true;
    if (BR.data == variableId) {
      setData((LiveData<AppointmentAndCourseData>) variable);
    }
    else {
      variableSet = false;
        }
    return variableSet;
  }

  public void setData(@Nullable LiveData<AppointmentAndCourseData> Data) {
    // Registering before storing moves the observation on local field 0 from the old LiveData to
    // the new one.
    updateLiveDataRegistration(0, Data);
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies listeners of the data property, then requests a rebind so that the new value
    // reaches the course view on the next pass.
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock. A change that arrives during the pass then sets
    // fresh bits and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AppointmentAndCourseData mDataGetValue = null;
    LiveData<AppointmentAndCourseData> mData = this.mData;

    // The mask covers both data (0x1) and invalidate-all (0x2). For example, after the
    // constructor's invalidateAll the flags are 2, and 2 & 3 = 2, so the value is read even if
    // setData was never called. A null mData yields a null value.
    if ((dirtyFlags & 0x3L) != 0) {
      // read mData.getValue()
      mDataGetValue = (mData != null) ? mData.getValue() : null;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Uses the same mask as the read above, so the value has been fetched before it is used.
      // bindData receives null when no LiveData is set or the LiveData holds no value.
      KotlinExtKt.bindData(this.courseView, mDataGetValue);
    }
  }
  public FragmentGlobalAllCourseBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine slots: the root, the course view and the seven IDs in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private FragmentGlobalAllCourseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves one local field for the observed LiveData. The casts send slot 0 to refreshLayout,
    // slot 1 to courseView and slot 2 to contentLayout, matching sViewsWithIds.
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (com.rendavel.home.junior.view.HomepageCourseView) bindings[1]
        , (com.rendavel.home.junior.view.InteractivePictureBookCardView) bindings[5]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[6]
        , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[0]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[4]
        );
    this.courseView.setTag(null);
    this.refreshLayout.setTag(null);
    setRootTag(root);
    // Schedules the first pass. Until data is set, that pass binds the course view with null.
    invalidateAll();
  }
}
