/*
 * Builds and shows a post-class dialog that displays a poster image and lets the user share it as
 * an image to the kWeiXinCircle channel. A single static show call sizes a title background from
 * its drawable's aspect ratio, then attaches view holders to one dialog layout, each configuring
 * one view with values captured by show. One share module is used by two holders: the title holder
 * registers its result listener, and the button holder fills it with the downloaded bitmap and
 * starts the share. The caller hears of a started share through onShared and of the result through
 * onDismissed.
 */
package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.web.WebBridge
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.leave.ExitClassroomOperation
import com.belrano.baselogic.share.ViewModuleShare
import com.obvalia.data.SocialConfig
import com.obvalia.image.Util
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.AndroidPlatformUtil

class ShareTeacherAfterClassDialog {

    /**
     * Caller callback; both methods receive the poster URL that was passed to show as imageUrl.
     */
    interface OnShareTeacherAfterClassDismissed {
        /**
         * Called from the share result listener after the dialog is dismissed. Closing the dialog
         * by cancel or an outside touch does not call this in the shown code.
         */
        fun onDismissed(shared: Boolean, poster: String)
        /**
         * Called only when share returns true for the downloaded bitmap, separately from the
         * result reported through onDismissed.
         */
        fun onShared(poster: String)
    }

    companion object {

        /**
         * dismissed may be null; sharing still works but nobody is told. An empty imageUrl leaves
         * the share button doing nothing.
         */
        fun show(activity: Activity, title: String, imageUrl: String, showStarCount: Boolean, dismissed: OnShareTeacherAfterClassDismissed?) {
            // Dialog width is the screen width minus space_40 on each side, e.g. a 1080 px screen
            // with space_40 at 120 px gives 840.
            val width = AndroidPlatformUtil.getScreenWidth(activity) - ResourcesUtils.getDimension(activity, R.dimen.space_40).toInt() * 2
            val topBackground = Util.getDrawable(activity, R.drawable.share_teacher_after_class_dialog_title_bg)
            val topBackgroundHeight = topBackground?.intrinsicHeight ?: 0
            val topBackgroundWidth = topBackground?.intrinsicWidth ?: 0
            // A missing drawable or a zero intrinsic size turns off all background sizing: both
            // sizes stay 0, the background image view gets a 0×0 size, and the title and body
            // layouts are left unchanged.
            val hasTopBackground = (topBackgroundHeight != 0 && topBackgroundWidth != 0)
            val topBgWidth = if (hasTopBackground) width - ResourcesUtils.getDimension(activity, R.dimen.space_3).toInt() * 2 else 0
            // Keeps the drawable's aspect ratio with integer division, e.g. 840 minus 2×9 gives
            // 822, and a 600×200 drawable gives 822×200/600 = 274.
            val topBgHeight = if (hasTopBackground) topBgWidth * topBackgroundHeight / topBackgroundWidth else 0
            // The same instance must serve both the result listener set below and the share
            // button's click handler.
            val shareModule = ViewModuleShare(activity, ViewModuleShare.WXMediaType.kImage)
            object : RendaVelDialog(activity, R.layout.dlg_share_teacher_after_class) {}
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_dialog_title) {
                        override fun getView(dialog: RendaVelDialog?, container: View) {
                            super.getView(dialog, container)
                            // On a successful share, reports the poster share for the current
                            // account's user; in every case it then closes the dialog and passes
                            // the result to the caller.
                            shareModule.setShareReturnListener(object : WebBridge.OnShareReturnListener{
                                override fun onShareResult(shared: Boolean, type: SocialConfig.SocialType?) {
                                    if (shared) {
                                        ExitClassroomOperation.instance
                                                .requestPosterShare(AppInstances.getAccount().userId())
                                    }
                                    dialog?.dismiss(true)
                                    dismissed?.onDismissed(shared, imageUrl)
                                }

                                override fun onChannelSelected(type: SocialConfig.SocialType?) {
                                }
                            })
                        }

                        override fun initView(dialog: RendaVelDialog?, view: TextView) {
                            view.text = title
                            if (topBgHeight != 0) {
                                // The cast requires the title's parent to supply FrameLayout
                                // layout params; params of another type would throw.
                                val layoutParams = view.layoutParams as FrameLayout.LayoutParams?
                                layoutParams?.apply {
                                    // the title takes 94/108 of the background's height
                                    height = topBgHeight * 94 / 108
                                }
                            }
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.text_share_star_count) {
                        override fun initView(dialog: RendaVelDialog?, view: View) {
                            view.visibility = (if (showStarCount) View.VISIBLE else View.GONE)
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_dialog_title_bg) {
                        override fun initView(dialog: RendaVelDialog?, view: ImageView) {
                            view.layoutParams.height = topBgHeight
                            view.layoutParams.width = topBgWidth
                            view.setImageDrawable(topBackground)
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_share_image) {
                        override fun initView(dialog: RendaVelDialog?, view: ImageView) {
                            ImageLoaderImpl.getInstance()
                                    .displayImage(imageUrl, view)
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<RelativeLayout>(R.id.rl_body) {
                        override fun initView(dialog: RendaVelDialog?, view: RelativeLayout) {
                            if (topBgHeight != 0) {
                                val layoutParams = view.layoutParams as FrameLayout.LayoutParams?
                                layoutParams?.apply {
                                    // With a background height of 274 the body gets a top margin
                                    // of 137.
                                    topMargin = topBgHeight / 2
                                }
                            }
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<LinearLayout>(R.id.ll_share_button_container) {
                        override fun initView(dialog: RendaVelDialog?, view: LinearLayout) {
                            view.setOnClickListener {
                                // With an empty URL the click is ignored: no progress HUD and no
                                // callbacks.
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    XCProgressHUD.show(activity)
                                    ImageLoaderImpl.getInstance()
                                            .downloadImage(imageUrl) { loaded, bitmap, url ->
                                                XCProgressHUD.dismiss(activity)
                                                // A failed download only removes the HUD; the dialog
                                                // stays open and no callback fires.
                                                if (loaded && bitmap != null) {
                                                    // The thumbnail path is looked up in the image
                                                    // loader's cache by the same URL, while the bitmap
                                                    // itself becomes the share content and the text
                                                    // fields stay empty.
                                                    shareModule.setThumbnailPath(
                                                            ImageLoaderImpl.getInstance().getCachePath(imageUrl))
                                                    shareModule.setShareContent("", "", "", bitmap, "")
                                                    // onShared fires only if share returns true; the
                                                    // outcome is reported separately through the result
                                                    // listener.
                                                    if (shareModule.share(SocialConfig.SocialType.kWeiXinCircle)) {
                                                        dismissed?.onShared(imageUrl)
                                                    }
                                                }
                                            }
                                }
                            }
                        }
                    })
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .show()
        }
    }
}
