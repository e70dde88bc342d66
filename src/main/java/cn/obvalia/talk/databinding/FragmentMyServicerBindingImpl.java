/*
 * Binds the servicer my-page layout in three steps. The static table gives each view with an id a
 * slot, mapBindings fills a 32-slot array from the inflated tree, and the private constructor
 * casts each slot and passes it in FragmentMyServicerBinding's parameter order. Nothing is written
 * into the views afterwards. The long flag only tracks whether a rebind is pending: invalidateAll
 * sets it and executeBindings clears it, both under the instance lock.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class FragmentMyServicerBindingImpl extends FragmentMyServicerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // view id -> index in the bindings array
  static {
    // Null since no included layout with its own binding is declared.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 31 are handed out in one dense run, and slot 0 is left for the tagged root, so
    // the array needs 32 entries.
    sViewsWithIds.put(R.id.vgUserInfo, 1);
    sViewsWithIds.put(R.id.pvAvatar, 2);
    sViewsWithIds.put(R.id.tvNickname, 3);
    sViewsWithIds.put(R.id.tvUid, 4);
    sViewsWithIds.put(R.id.tvAction, 5);
    sViewsWithIds.put(R.id.vgMyWallet, 6);
    sViewsWithIds.put(R.id.tvMyWallet, 7);
    sViewsWithIds.put(R.id.tvBalance, 8);
    sViewsWithIds.put(R.id.vgMyPrice, 9);
    sViewsWithIds.put(R.id.tvMyPrice, 10);
    sViewsWithIds.put(R.id.tvPrice, 11);
    sViewsWithIds.put(R.id.vgMyStudents, 12);
    sViewsWithIds.put(R.id.tvMyStudent, 13);
    sViewsWithIds.put(R.id.vgMyGroups, 14);
    sViewsWithIds.put(R.id.tvMyGroups, 15);
    // view_invite_student_divider at 16 becomes inviteStudentDivider, and ll_invite_student at 17
    // becomes llInviteStudent. A new id needs a fresh slot and a matching constructor position.
    sViewsWithIds.put(R.id.view_invite_student_divider, 16);
    sViewsWithIds.put(R.id.ll_invite_student, 17);
    sViewsWithIds.put(R.id.text_invite_student_award, 18);
    sViewsWithIds.put(R.id.vgInvite, 19);
    sViewsWithIds.put(R.id.tvInvite, 20);
    sViewsWithIds.put(R.id.llInviteRecord, 21);
    sViewsWithIds.put(R.id.vgTrainingRecord, 22);
    sViewsWithIds.put(R.id.tvLessonRecording, 23);
    sViewsWithIds.put(R.id.tvTrainingRecord, 24);
    sViewsWithIds.put(R.id.vgUseStandard, 25);
    sViewsWithIds.put(R.id.vgUseStandardDivider, 26);
    sViewsWithIds.put(R.id.tvUseStandard, 27);
    sViewsWithIds.put(R.id.vgAuditor, 28);
    sViewsWithIds.put(R.id.tvAuditor, 29);
    sViewsWithIds.put(R.id.auditorRedPoint, 30);
    sViewsWithIds.put(R.id.navigationBar, 31);
  }

  /**
   * Every bit set at first; invalidateAll narrows it to 1 and executeBindings clears it to 0.
   */
  private long mDirtyFlags = -1;

  public FragmentMyServicerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
      // The array size must exceed every index in sViewsWithIds; 32 is one more than
      // navigationBar's slot 31.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
  }
  private FragmentMyServicerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
      // Arguments follow the base constructor's order, not slot order: the first view passed,
      // auditorRedPoint, is slot 30, and rootLayout is slot 0.
      super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[30]
      , (android.widget.LinearLayout) bindings[21]
      , (android.widget.LinearLayout) bindings[17]
      , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[31]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.TextView) bindings[18]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[29]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[20]
      , (android.widget.TextView) bindings[23]
      , (android.widget.TextView) bindings[15]
      , (android.widget.TextView) bindings[10]
      , (android.widget.TextView) bindings[13]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[11]
      , (android.widget.TextView) bindings[24]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[27]
      , (android.widget.RelativeLayout) bindings[28]
      , (android.widget.FrameLayout) bindings[19]
      , (android.widget.LinearLayout) bindings[14]
      , (android.widget.RelativeLayout) bindings[9]
      , (android.widget.LinearLayout) bindings[12]
      , (android.widget.RelativeLayout) bindings[6]
      , (android.widget.LinearLayout) bindings[22]
      , (android.widget.LinearLayout) bindings[25]
      , (android.view.View) bindings[26]
      , (android.widget.RelativeLayout) bindings[1]
      , (android.view.View) bindings[16]
      );
    // Clears the layout tag by which mapBindings found the root.
    this.rootLayout.setTag(null);
    // Attaches this binding to the root view so it can be retrieved from the view later.
    setRootTag(root);
    // Sets the flag and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Set under the lock so it cannot interleave with executeBindings clearing the flag.
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Non-zero means invalidateAll has run since the last executeBindings.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables exist, so the id and value are ignored, and true is returned for every call.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a field change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The rebind only resets the flag, since no expression writes to any view.
      mDirtyFlags = 0;
    }
  }
}
