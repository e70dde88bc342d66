/*
 * Builds the my-page binding over a root view that is already inflated. The static table tells
 * ViewDataBinding.mapBindings which array slot each view with an id goes to. The private
 * constructor then casts the slots and passes them to FragmentMyNewBinding in that class's
 * parameter order. The layout has no variables, observed fields or expressions, so the remaining
 * methods only set and clear one pending-rebind flag, always under the instance lock.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class FragmentMyNewBindingImpl extends FragmentMyNewBinding {
  /**
   * Null because no included layout with its own binding is declared, so mapBindings does no
   * include handling.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps R.id values to slots 1 to 42; slot 0 is kept for the root, which mapBindings finds by its
   * tag rather than by id.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // view id -> index in the bindings array
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each slot here must equal the bindings index the private constructor reads for the same
    // view: R.id.llShareReward goes to slot 24, which the constructor passes on as
    // shareRewardView.
    sViewsWithIds.put(R.id.scrollContainer, 1);
    sViewsWithIds.put(R.id.relativeContent, 2);
    sViewsWithIds.put(R.id.viewTopBar, 3);
    sViewsWithIds.put(R.id.parent_my_info, 4);
    sViewsWithIds.put(R.id.imgTopBg, 5);
    sViewsWithIds.put(R.id.imgSetting, 6);
    sViewsWithIds.put(R.id.imgMessage, 7);
    sViewsWithIds.put(R.id.imgMessageTip, 8);
    sViewsWithIds.put(R.id.junior_img_avatar, 9);
    sViewsWithIds.put(R.id.tvNickname, 10);
    sViewsWithIds.put(R.id.tvUid, 11);
    sViewsWithIds.put(R.id.constraintStarContainer, 12);
    sViewsWithIds.put(R.id.parent_iv_star, 13);
    sViewsWithIds.put(R.id.parent_tv_star_num, 14);
    sViewsWithIds.put(R.id.llUserExtInfo, 15);
    sViewsWithIds.put(R.id.parent_tv_level, 16);
    sViewsWithIds.put(R.id.parent_view_level_divider, 17);
    sViewsWithIds.put(R.id.parent_tv_study_time, 18);
    sViewsWithIds.put(R.id.parent_tv_text_study, 19);
    sViewsWithIds.put(R.id.parent_view_study_divider, 20);
    sViewsWithIds.put(R.id.llAchievementContainer, 21);
    sViewsWithIds.put(R.id.parent_tv_achievement_num, 22);
    sViewsWithIds.put(R.id.parent_tv_text_achievement, 23);
    sViewsWithIds.put(R.id.llShareReward, 24);
    sViewsWithIds.put(R.id.llMyLearning, 25);
    sViewsWithIds.put(R.id.tvLearningTitle, 26);
    sViewsWithIds.put(R.id.tvLearningTip, 27);
    sViewsWithIds.put(R.id.tvStudentGo, 28);
    sViewsWithIds.put(R.id.llMyContainer, 29);
    sViewsWithIds.put(R.id.rclMyContainer, 30);
    sViewsWithIds.put(R.id.llDiscoverContainer, 31);
    sViewsWithIds.put(R.id.text_bind_we_chat, 32);
    sViewsWithIds.put(R.id.iv_star_notice, 33);
    sViewsWithIds.put(R.id.text_download_reading, 34);
    sViewsWithIds.put(R.id.tvDownloadPhonics, 35);
    sViewsWithIds.put(R.id.ll_my_cabin, 36);
    sViewsWithIds.put(R.id.text_my_cabin, 37);
    sViewsWithIds.put(R.id.llAccountContainer, 38);
    sViewsWithIds.put(R.id.text_my_wallet, 39);
    sViewsWithIds.put(R.id.text_my_coupon, 40);
    sViewsWithIds.put(R.id.text_my_contract, 41);
    // Slot 42 is the highest index, which is why the public constructor asks mapBindings for an
    // array of 43.
    sViewsWithIds.put(R.id.imgFloatingPoster, 42);
  }

  /**
   * Starts with every bit set. The constructor's invalidateAll then sets it to 1, and
   * executeBindings clears it to 0. Any non-zero value means a rebind is pending.
   */
  private long mDirtyFlags = -1;

  public FragmentMyNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings walks the tree under root and returns 43 slots. A slot whose id is not found
      // in the tree stays null, and the private constructor would then store null in a @NonNull
      // field.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
  }
  private FragmentMyNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // A cast throws ClassCastException if the inflated view in a slot has a different class, so
      // a change of view type in the layout must be mirrored in the matching cast.
      super(bindingComponent, root, 0
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
      , (com.obvalia.talk.baseui.widgets.CommonAdFloatingButton) bindings[42]
      , (android.widget.ImageView) bindings[7]
      , (android.widget.ImageView) bindings[8]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.ImageView) bindings[33]
      , (android.widget.ImageView) bindings[9]
      , (android.widget.LinearLayout) bindings[38]
      , (android.widget.LinearLayout) bindings[21]
      , (android.widget.LinearLayout) bindings[31]
      , (android.widget.LinearLayout) bindings[36]
      , (android.widget.LinearLayout) bindings[29]
      , (android.widget.FrameLayout) bindings[25]
      , (android.widget.LinearLayout) bindings[24]
      , (android.widget.LinearLayout) bindings[15]
      , (android.widget.ImageView) bindings[13]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
      , (android.widget.TextView) bindings[22]
      , (android.widget.TextView) bindings[16]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[18]
      , (android.widget.TextView) bindings[23]
      , (android.widget.TextView) bindings[19]
      , (android.view.View) bindings[17]
      , (android.view.View) bindings[20]
      , (androidx.recyclerview.widget.RecyclerView) bindings[30]
      , (android.widget.LinearLayout) bindings[2]
      , (android.widget.RelativeLayout) bindings[0]
      , (androidx.core.widget.NestedScrollView) bindings[1]
      , (android.widget.TextView) bindings[32]
      , (android.widget.TextView) bindings[34]
      , (android.widget.TextView) bindings[37]
      , (android.widget.TextView) bindings[41]
      , (android.widget.TextView) bindings[40]
      , (android.widget.TextView) bindings[39]
      , (android.widget.TextView) bindings[35]
      , (android.widget.TextView) bindings[27]
      , (android.widget.TextView) bindings[26]
      , (android.widget.TextView) bindings[10]
      , (android.widget.TextView) bindings[28]
      , (android.widget.TextView) bindings[11]
      , (android.view.View) bindings[3]
      // this version of the layout has none of the older MyFragment's 25 views
      , null, null, null, null, null, null, null, null, null, null, null, null, null
      , null, null, null, null, null, null, null, null, null, null, null, null
      );
    // mapBindings found the root through its layout tag; clearing it frees the view's tag for
    // other code.
    this.relativeContent.setTag(null);
    // Stores this binding on the root so it can later be fetched from the view, for example by
    // DataBindingUtil.getBinding.
    setRootTag(root);
    // Marks the binding dirty and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock keeps a caller setting the flag and a rebind clearing it from interleaving.
    synchronized(this) {
        mDirtyFlags = 1;
    }
    // requestRebind schedules executePendingBindings for a later frame rather than running it now.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction until the first executeBindings, and again after each
        // invalidateAll.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The layout declares no variables, so any id and value are dropped, and the method returns
    // true whatever they are.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 no field is observed, so no change here ever asks for a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole rebind; with no expressions there is nothing to write to the
    // views.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
