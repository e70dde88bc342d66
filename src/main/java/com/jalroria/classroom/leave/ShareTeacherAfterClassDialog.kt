/*
 * Shows a cancellable dialog that places a poster over a background drawable scaled to the screen
 * width, with a title, an optional gray mask and a share button. show() computes the image size
 * once, and the view-holder callbacks read those captured values when the dialog binds its views.
 * A single ViewModuleShare serves both the share button, which sends the poster bitmap, and the
 * return listener, which reports the result and dismisses the dialog.
 */
package com.jalroria.classroom.leave

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.text.TextUtils
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import com.jalroria.classroom.R
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil

class ShareTeacherAfterClassDialog {

    companion object {

        fun show(
                activity: Activity,
                title: String,
                imageUrl: String,
                isGray: Boolean,
                dismissed: OnShareTeacherAfterClassDismissed?) {

            // The dialog width is the screen width minus the side margin twice; for example, a
            // 1080 px screen with a 40 px margin gives 1000.
            val width: Int = AndroidPlatformUtil.getScreenWidth(activity) - ResourcesUtils.getDimension(activity, R.dimen.share_dialog_margin).toInt() * 2
            val drawable = BitmapUtil.getDrawable(activity, R.drawable.share_teacher_poster_bg)
            val drawableHeight = drawable?.intrinsicHeight ?: 0
            val drawableWidth = drawable?.intrinsicWidth ?: 0
            var imageHeight = 0
            var imageWidth = 0
            // If the drawable or its intrinsic size is missing, both image sizes stay 0: the title
            // and content holders then leave their layout alone, and the background view is sized
            // 0x0.
            if (drawableHeight != 0 && drawableWidth != 0) {
                imageWidth = width - ResourcesUtils.getDimension(activity, R.dimen.share_image_margin).toInt() * 2
                // Keeps the drawable's aspect ratio by multiplying before the integer divide. With
                // width 1000, an image margin of 20 and a 600x720 drawable, imageWidth is 960 and
                // imageHeight is 960*720/600 = 1152.
                imageHeight = imageWidth * drawableHeight / drawableWidth
            }
            val viewModuleShare = ViewModuleShare(activity, ViewModuleShare.WXMediaType.kImage)
            object : RendaVelDialog(activity, R.layout.dialog_share_teacher_after_class) {}
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_title) {
                        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                            view.text = title
                            if (imageHeight != 0) {
                                // The cast assumes the title sits in a FrameLayout; a parent of
                                // another type would throw ClassCastException. With imageHeight
                                // 1152, the height becomes 94*1152/108 = 1002.
                                val layoutParams = view.layoutParams as FrameLayout.LayoutParams?
                                layoutParams?.height = 94 * imageHeight / 108
                            }
                        }

                        // The listener is installed here, where the dialog instance is available,
                        // so the callback can dismiss that same dialog.
                        override fun getView(dialog: RendaVelDialog?, container: View) {
                            super.getView(dialog, container)
                            viewModuleShare.setOnShareReturnListener(object : OnShareReturnListener {
                                override fun onShareClick(shareType: Int) {
                                }

                                // Only a successful share posts the poster-share request with the
                                // current user id; the dialog is dismissed and onShareFinished is
                                // called either way.
                                override fun onShareReturn(ok: Boolean, shareType: Int) {
                                    if (ok) {
                                        ExitClassroomOperation.postPosterShare(AccountImpl.instance().userId())
                                    }
                                    dialog?.dismiss(true)
                                    dismissed?.onShareFinished(ok, imageUrl)
                                }
                            })
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.gray_mask) {
                        override fun onGetView(dialog: RendaVelDialog?, view: View) {
                            view.visibility = if (isGray) View.VISIBLE else View.GONE
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_background) {
                        override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                            view.layoutParams.height = imageHeight
                            view.layoutParams.width = imageWidth
                            view.setImageDrawable(drawable)
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_poster) {
                        override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                            ImageLoadUtil.imageLoader().displayImage(imageUrl, view)
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<RelativeLayout>(R.id.rl_content) {
                        override fun onGetView(dialog: RendaVelDialog?, view: RelativeLayout) {
                            if (imageHeight != 0) {
                                val layoutParams = view.layoutParams as FrameLayout.LayoutParams?
                                layoutParams?.topMargin = imageHeight / 2
                            }
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<LinearLayout>(R.id.ll_share) {
                        override fun onGetView(dialog: RendaVelDialog?, view: LinearLayout) {
                            view.setOnClickListener {
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    // Loading is asynchronous. Sharing happens inside this
                                    // callback only when a non-null bitmap arrives, and the
                                    // loader's cache path for the same URL is used as the image
                                    // path.
                                    ImageLoadUtil.imageLoader().loadImage(imageUrl) { ok, bitmap, uri ->
                                        XCProgressHUD.dismiss(activity)
                                        if (ok && bitmap != null) {
                                            viewModuleShare.setImagePath(ImageLoadUtil.imageLoader().getCachePath(imageUrl))
                                            viewModuleShare.setShareContent("", "", "", bitmap, "")
                                            // onImageShared is called when shareTo returns true,
                                            // independently of onShareFinished, which waits for
                                            // the return listener.
                                            if (viewModuleShare.shareTo(SocialType.kWeiXinCircle)) {
                                                dismissed?.onImageShared(imageUrl)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .setCancelAble(true)
                    .setCancelableOutSide(true)
                    .show()
        }
    }

    /**
     * onShareFinished reports the share return with its result, and onImageShared follows a
     * shareTo call that returned true.
     */
    interface OnShareTeacherAfterClassDismissed {
        fun onShareFinished(isSuccess: Boolean, imageUrl: String)

        fun onImageShared(imageUrl: String)
    }
}
