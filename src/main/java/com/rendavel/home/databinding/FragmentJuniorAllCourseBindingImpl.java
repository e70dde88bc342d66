/*
 * Feeds one LiveData into homepageCourseView. setInfo registers the LiveData as observed field 0,
 * sets dirty bit 0x1 and asks for a rebind. Later changes to that LiveData reach onFieldChange,
 * which sets the same bit. executeBindings snapshots and clears the flags, then passes the
 * LiveData's current value to KotlinExtKt.bindData.
 */
package com.rendavel.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.rendavel.home.BR;
import com.rendavel.home.R;
import com.rendavel.home.junior.model.AppointmentAndCourseData;
import com.rendavel.home.junior.view.HomepageCourseView;
import com.rendavel.home.junior.view.InteractivePictureBookCardView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.talk.baseui.ext.KotlinExtKt;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class FragmentJuniorAllCourseBindingImpl extends FragmentJuniorAllCourseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Assigns view ids to slots 2 through 10; slot 0 is the root LinearLayout and slot 1 is
   * homepageCourseView, which is found by its layout tag, so mapBindings needs 11 slots.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static  {
    sViewsWithIds.put(R.id.i, 2);
    sViewsWithIds.put(R.id.J0, 3);
    sViewsWithIds.put(R.id.y, 4);
    sViewsWithIds.put(R.id.n0, 5);
    sViewsWithIds.put(R.id.Z1, 6);
    sViewsWithIds.put(R.id.R, 7);
    sViewsWithIds.put(R.id.B0, 8);
    sViewsWithIds.put(R.id.L1, 9);
    sViewsWithIds.put(R.id.i1, 10);
  }
  
  /**
   * Bit 0x1 marks a change to info and bit 0x2 marks invalidateAll; the starting value of -1L sets
   * both, so the first pass binds.
   */
  private long mDirtyFlags = -1L;
  
  @NonNull
  private final LinearLayout mboundView0;
  
  public FragmentJuniorAllCourseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  
  private FragmentJuniorAllCourseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (NavigationBarNew)bindings[2], (ConstraintLayout)bindings[4], (HomepageCourseView)bindings[1], (InteractivePictureBookCardView)bindings[7], (ImageView)bindings[5], (LinearLayout)bindings[8], (SmartRefreshLayout)bindings[3], (TextView)bindings[10], (TextView)bindings[9], (TextView)bindings[6]);
    this.homepageCourseView.setTag(null);
    this.mboundView0 = (LinearLayout)bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 2L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.mDirtyFlags != 0L);
    } 
  }
  
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only BR.liveData (4) is accepted; any other id returns false and changes nothing.
    if (BR.liveData == variableId) {
      setInfo((LiveData)variable);
      return true;
    } 
    return false;
  }
  
  public void setInfo(@Nullable LiveData Info) {
    // Points observer slot 0 at the new LiveData before storing it, so that changes to its value
    // reach onFieldChange.
    updateLiveDataRegistration(0, Info);
    this.info = Info;
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
    } 
    notifyPropertyChanged(BR.liveData);
    super.requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId != 0)
      return false; 
    return onChangeInfo((LiveData)object, fieldId);
  }
  
  private boolean onChangeInfo(LiveData<AppointmentAndCourseData> Info, int fieldId) {
    // A LiveData change reports field id BR.all (0); that sets bit 0x1, and returning true makes
    // the base class schedule a rebind.
    if (fieldId == BR.all) {
      synchronized (this) {
        this.mDirtyFlags |= 0x1L;
        return true;
      } 
    } 
    return false;
  }
  
  @Override
  protected void executeBindings() {
    AppointmentAndCourseData infoGetValue = null;
    long dirtyFlags;
    // The flags are read and zeroed together under the lock, so a change that arrives during the
    // pass sets fresh bits for another pass rather than being lost.
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    LiveData info = this.info;
    // Mask 0x3 covers both bits. For example, setInfo leaves 0x1 and invalidateAll leaves 0x2, and
    // either one triggers bindData; if info is null, null is passed.
    if ((dirtyFlags & 0x3L) != 0L) {
      if (info != null) {
        infoGetValue = (AppointmentAndCourseData)info.getValue();
      } 
    } 
    if ((dirtyFlags & 0x3L) != 0L)
      KotlinExtKt.bindData(this.homepageCourseView, infoGetValue); 
  }
}
