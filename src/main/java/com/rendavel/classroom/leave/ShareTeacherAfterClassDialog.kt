/*
 * Shows a cancelable poster dialog with a title, a background frame drawable scaled to the screen,
 * a remote image from imageUrl and an optional share button. show computes the poster width and
 * height once, from the screen's short side and the drawable's aspect ratio. The view-holder
 * callbacks capture these sizes to adjust their views. One ViewModuleShare instance is shared by
 * two holders: the title holder installs its return listener, and the button holder loads the
 * bitmap and calls shareTo. The share result then drives a star request, the dismissal and the
 * listener callbacks.
 */
package com.rendavel.classroom.leave

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD

import com.rendavel.classroom.R
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil

class ShareTeacherAfterClassDialog {



    /**
     * onImageShared fires when shareTo reports true after a click. onShareResult fires later, from
     * the share return listener, after the dialog has been dismissed.
     */
    interface OnShareTeacherAfterClassDismissed {
        fun onShareResult(isOk: Boolean, shareImgUrl: String)

        fun onImageShared(shareImgUrl: String)
    }

    companion object {

        /**
         * [showShareButton] 支持生成海报或者分享老师后是否显示分享按钮
         */
        fun show(activity: Activity, title: String, imageUrl: String, showShareButton: Boolean, dismissListener: OnShareTeacherAfterClassDismissed?) {

            //海报图宽度
            val w = AndroidPlatformUtil.getScreenShortSide(activity) -
                    ResourcesUtils.getDimension(activity, R.dimen.l).toInt() * 2    //内边
            // If loadDrawable gives null, both intrinsic sizes fall back to 0, so the poster size
            // stays 0 and the proportional layout adjustments below are skipped.
            val drawable = BitmapUtil.loadDrawable(activity, R.drawable.t0)

            val bgHeight = drawable?.intrinsicHeight ?: 0
            val bgWidth = drawable?.intrinsicWidth ?: 0
            var imgWidth = 0
            var h = 0
            // Worked example: with a 1080 px short side and 40 px for l, w is 1000. With 20 px for
            // j, imgWidth is 960. For a 540×600 drawable, h = 960*600/540 = 1066 after integer
            // truncation.
            if (bgHeight != 0 && bgWidth != 0) {
                imgWidth = (w    //海报框可用宽度
                        - ResourcesUtils.getDimension(activity, R.dimen.j).toInt() * 2    //左右padding
                        )
                h = imgWidth * bgHeight / bgWidth
            }
            // h is a var, so finalHeight fixes its value for the closures registered below.
            val finalHeight = h


            // This single instance is configured by the title holder's listener and used by the J0
            // click handler, so both act on the same share state.
            val share = ViewModuleShare(
                    activity,
                    ViewModuleShare.WXMediaType.kImage
            )


            object : RendaVelDialog(activity, R.layout.n) {}
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.t1) {
                        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                            //标题内容
                            view.text = title

                            if (finalHeight != 0) {
                                //修复高度
                                val p = view.layoutParams as FrameLayout.LayoutParams?
                                if (p != null) {
                                    // Multiplying before dividing keeps integer precision: a
                                    // height of 1066 gives 1066*94/108 = 927.
                                    p.height = finalHeight * 94 / 108    //按底图比例计算标题区高度
                                }
                            }
                        }

                        // The listener is installed here because this override receives the
                        // dialog, which the listener needs in order to dismiss it.
                        override fun getView(dialog: RendaVelDialog?, container: View) {
                            super.getView(dialog, container)

                            //设置分享回调
                            share.setShareReturnListener(object : OnShareReturnListener {

                                // Only a successful share requests the star for the current
                                // account. Success or failure, the dialog is dismissed and the
                                // listener gets the same imageUrl.
                                override fun onShareReturn(isSuccess: Boolean, platform: Int) {
                                    if (isSuccess) {
                                        ExitClassroomOperation.requestPosterShareStar(
                                                AccountImpl.getImpl().accountIdNumber)
                                    }
                                    dialog?.dismiss(true)

                                    dismissListener?.onShareResult(isSuccess, imageUrl)
                                }

                                override fun onShareClick(platform: Int) {
                                }
                            })
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.A1) {
                        override fun onGetView(dialog: RendaVelDialog?, view: View) {
                            //根据 showShareButton 控制分享按钮显示
                            if (showShareButton) {
                                view.visibility = View.VISIBLE

                            } else {
                                view.visibility = View.GONE
                            }
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.M) {
                        override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                            //设置海报框底图及大小
                            view.layoutParams.height = finalHeight
                            view.layoutParams.width = imgWidth

                            view.setImageDrawable(drawable)
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.Q) {
                        override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                            // The remote poster image loads into Q asynchronously through the
                            // shared image loader.
                            ImageLoadUtil.getImageLoader().displayImage(imageUrl, view)
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<RelativeLayout>(R.id.a1) {
                        override fun onGetView(dialog: RendaVelDialog?, view: RelativeLayout) {

                            if (finalHeight != 0) {
                                //修复按钮到图片顶部距离
                                val p = view.layoutParams as FrameLayout.LayoutParams?
                                if (p != null) {
                                    // The button block is placed at half the poster height, so
                                    // 1066 gives a top margin of 533.
                                    p.topMargin = finalHeight / 2
                                }
                            }
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<LinearLayout>(R.id.J0) {
                        override fun onGetView(dialog: RendaVelDialog?, view: LinearLayout) {
                            view.setOnClickListener {
                                // imageUrl is non-null, so this only rejects an empty string; in
                                // that case the click does nothing.
                                if (!imageUrl.isNullOrEmpty()) {
                                    ImageLoadUtil.getImageLoader().loadImage(imageUrl) { state: Boolean,
                                                                                      bitmap: Bitmap?,
                                                                                      s: String? ->
                                        XCProgressHUD.dismiss(activity)
                                        // If the load fails or yields no bitmap, nothing is shared
                                        // and the dialog stays open.
                                        if (state && bitmap != null) {
                                            // The share gets both the loader's cached file path
                                            // for the same URL and the decoded bitmap; all text
                                            // fields are passed as empty strings.
                                            share.setLocalImagePath(ImageLoadUtil.getImageLoader()
                                                    .getCachePath(imageUrl))
                                            share.setWebShareContent("", "", "", bitmap, "")
                                            // A false return from shareTo skips onImageShared; the
                                            // final outcome still arrives through onShareReturn.
                                            if (share.shareTo(SocialType.kWeiXinCircle)) {
                                                dismissListener?.onImageShared(imageUrl)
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
}
