/*
 * Builds a popup menu anchored at the top end of the screen for another user's profile, with four
 * bound views. These are a backdrop that closes the dialog, a remark entry, a block/unblock toggle
 * and a report entry. Each action dismisses the dialog first, then navigates through ARouter or
 * calls ProfileViewModel. The toggle's label and action both come from mUserInfo.isBlack at bind
 * time. The result callbacks flip that flag only on success, so a menu built later for the same
 * UserInfo offers the opposite action.
 */
package cn.obvalia.moments.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.moments.R
import cn.obvalia.moments.profile.ProfileViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.UserInfo
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class AddMomentsTipsDlg(
    private val activity: Activity,
    private val mUserInfo: UserInfo,
    private val mViewModel: ProfileViewModel
) : RendaVelDialog(activity, R.layout.u) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.X1) {

            // The view argument is unused. A null dialog makes this a no-op.
            private fun dismissDialog(dismiss: RendaVelDialog?, view: View) {
                dismiss?.dismiss(true)
            }

            override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                view.setOnClickListener {
                    dismissDialog(dialog, it)
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.v1) {

            private fun openRemark(dismiss: RendaVelDialog?, view: View) {
                dismiss?.dismiss(true)
                // Request code 102 is what the launching activity's result callback receives when
                // the remark screen returns.
                ARouter.getInstance().build("/profile/activity/remark/user")
                    .withSerializable("member_info", mUserInfo)
                    .navigation(activity, 102)
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.t0)
                view.setOnClickListener {
                    openRemark(dialog, it)
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.A1) {

            // Blocking goes through showBlockConfirm with an empty string argument, while
            // unblocking calls removeFromBlacklist directly. Both report back through an HttpTask
            // callback.
            private fun toggleBlacklist(dismiss: RendaVelDialog?, view: View) {
                dismiss?.dismiss(true)
                if (mUserInfo.isBlack) {
                    mViewModel.removeFromBlacklist(activity, mUserInfo.id) {
                        this.onUnblockResult(it)
                    }
                } else {
                    mViewModel.showBlockConfirm(activity, mUserInfo, "") {
                        this.onBlockResult(it)
                    }
                }
            }

            // Dismisses the progress HUD before checking the result, so it closes on failure too.
            // On failure, only the server's error message is shown and isBlack keeps its value.
            private fun onUnblockResult(task: HttpTask) {
                XCProgressHUD.dismiss(activity)
                if (task.result.success) {
                    RendavelToastUtils.showLongToast(activity.getString(R.string.v0))
                    UMAnalyticsHelper.onEvent(activity, "customer_profile", "取消拉黑成功")
                    mUserInfo.setBlack(false)
                } else {
                    RendavelToastUtils.showShortToast(task.result.errorMessage)
                }
            }

            // Mirrors onUnblockResult: on success it shows the block toast, logs the event and
            // sets isBlack to true.
            private fun onBlockResult(task: HttpTask) {
                XCProgressHUD.dismiss(activity)
                if (task.result.success) {
                    RendavelToastUtils.showLongToast(activity.getString(R.string.i))
                    UMAnalyticsHelper.onEvent(activity, "customer_profile", "拉黑成功")
                    mUserInfo.setBlack(true)
                } else {
                    RendavelToastUtils.showShortToast(task.result.errorMessage)
                }
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The label is fixed when the view is bound; a later change to isBlack does not
                // relabel an already built menu.
                view.text =
                    if (mUserInfo.isBlack) activity.getString(R.string.u0)
                    else activity.getString(R.string.f)
                view.setOnClickListener {
                    toggleBlacklist(dialog, it)
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.y1) {

            private fun openReport(dismiss: RendaVelDialog?, view: View) {
                dismiss?.dismiss(true)
                UMAnalyticsHelper.onEvent(activity, "customer_profile", "举报按钮点击")
                // Passes only the user id, under the key uId. navigation() is called without an
                // activity or request code, so no result comes back here.
                ARouter.getInstance().build("/report/activity/illegality")
                    .withLong("uId", mUserInfo.id)
                    .navigation()
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.i0)
                view.setOnClickListener {
                    openReport(dialog, it)
                }
            }
        }).setCancelAble(true)
            .setCancelableOutSide(true)
            .setGravity(Gravity.TOP or Gravity.END)
    }
}
