/*
 * Shows a share dialog for a new-user push payload: it fills three text views, loads the payload
 * image, and offers a close button plus WeChat friend and moments share buttons. Each show()
 * resets the stored bitmap and builds a fresh ViewModuleShare. The image-load callback later
 * stores the bitmap and the cached file path in that shared state, and the share click handlers
 * read it at click time. Because this is a singleton, only the most recent dialog's share state is
 * held. The object also listens for share results and toasts on success.
 */
package com.rendavel.app.common.push.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.rendavel.app.common.push.model.PushNewUserShareBean
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.baselogic.utils.ClipboardUtil
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.dialog.widget.BYCornerImageView as CornerImageView

object NewUserShareDlg : OnShareReturnListener {

    /**
     * Stays null until the dialog's image finishes loading, so a share tapped earlier passes a
     * null bitmap. Each show resets it, so a later dialog never shares an earlier one's bitmap.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Assigned on every show(), so reading it before the first show() throws
     * UninitializedPropertyAccessException. Click handlers read this field when tapped, so they
     * always use the instance from the latest show() call.
     */
    private lateinit var viewModuleShare: ViewModuleShare

    fun show(activity: Activity, pushBean: PushNewUserShareBean) {
        shareBitmap = null
        // Registering this object as the listener routes share results to onShareReturn below.
        viewModuleShare = ViewModuleShare(activity, ViewModuleShare.WXMediaType.kImage).apply {
            setShareReturnListener(this@NewUserShareDlg)
        }
        // An anonymous subclass of RendaVelDialog is built with this layout. Each addViewHolder
        // binds the view with the given id through onGetView, and show() is called only after all
        // the holders are added.
        object : RendaVelDialog(activity, R.layout.B) {}
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.V1) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = pushBean.title
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.W1) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = pushBean.desc
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.w1) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = pushBean.sharetext
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.f0) {
                    private fun dismissDialog(dialog: RendaVelDialog?, view: View?) {
                        dialog?.dismiss(true)
                    }

                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        view.setOnClickListener {
                            dismissDialog(dialog, it)
                        }
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<CornerImageView>(R.id.t0) {
                    private fun onImageLoaded(bean: PushNewUserShareBean, complete: Boolean, bitmap: Bitmap?, url: String?) {
                        // Runs on every load callback whether or not complete is true, so the
                        // local path is set from the loader's cache entry for bean.img even if
                        // loading failed.
                        viewModuleShare.setLocalImagePath(ImageLoadUtil.instance.imageLoader.getCachePath(bean.img))
                        shareBitmap = bitmap
                    }

                    override fun onGetView(dialog: RendaVelDialog?, view: CornerImageView) {
                        // The dimension is truncated to Int, so for example 8.6 px becomes an 8 px
                        // radius, applied to all four corners.
                        val c = ResourcesUtils.getDimension(activity, R.dimen.t).toInt()
                        view.setCorners(c, c, c, c)
                        ImageLoadUtil.instance.imageLoader.displayImage(pushBean.img, view) { complete, bitmap, url ->
                            onImageLoaded(pushBean, complete, bitmap, url)
                        }
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.v0) {
                    private fun shareToWeChatFriend(activity: Activity?, bean: PushNewUserShareBean, view: View?) {
                        viewModuleShare.mediaType = ViewModuleShare.WXMediaType.kImage
                        // The title, description and link arguments are empty, and with kImage
                        // media only the bitmap carries content. If the image has not loaded yet,
                        // that bitmap is null.
                        viewModuleShare.setWebShareContent("", "", "", shareBitmap, "")
                        viewModuleShare.shareTo(SocialType.kWeiXin)
                        // The moments text is copied to the clipboard after the friend share call,
                        // the same as in the moments handler.
                        ClipboardUtil.copyText(activity, bean.sharetomomentstext)
                    }

                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        // The friend button is visible exactly when sharewechatfriend is true.
                        // With friend=true and moments=false, it is shown and its end margin is
                        // zeroed, so no gap remains where the hidden moments button would be. The
                        // click listener is attached whatever the visibility.
                        if (pushBean.sharewechatfriend && pushBean.sharewechatmoments) {
                            view.visibility = View.VISIBLE
                        } else if (pushBean.sharewechatfriend && !pushBean.sharewechatmoments) {
                            view.visibility = View.VISIBLE
                            (view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
                        } else if (!pushBean.sharewechatfriend && pushBean.sharewechatmoments) {
                            view.visibility = View.GONE
                        } else {
                            view.visibility = View.GONE
                        }

                        view.setOnClickListener {
                            shareToWeChatFriend(activity, pushBean, it)
                        }
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.u0) {
                    private fun shareToWeChatMoments(activity: Activity?, bean: PushNewUserShareBean?, view: View?) {
                        viewModuleShare.mediaType = ViewModuleShare.WXMediaType.kImage
                        viewModuleShare.setWebShareContent("", "", "", shareBitmap, "")
                        viewModuleShare.shareTo(SocialType.kWeiXinCircle)
                        ClipboardUtil.copyText(activity, bean?.sharetomomentstext)
                    }

                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        // The moments button is visible exactly when sharewechatmoments is true.
                        // For example, friend=false and moments=true shows only this button, and
                        // if both are false both buttons are hidden.
                        if (pushBean.sharewechatfriend && pushBean.sharewechatmoments) {
                            view.visibility = View.VISIBLE
                        } else if (pushBean.sharewechatfriend && !pushBean.sharewechatmoments) {
                            view.visibility = View.GONE
                        } else if (!pushBean.sharewechatfriend && pushBean.sharewechatmoments) {
                            view.visibility = View.VISIBLE
                        } else {
                            view.visibility = View.GONE
                        }
                        view.setOnClickListener {
                            shareToWeChatMoments(activity, pushBean, it)
                        }
                    }
                })
                .show()
    }

    /**
     * Shows the success toast only when success is true.
     */
    override fun onShareReturn(success: Boolean, shareType: Int) {
        // shareType is ignored, and a failed share produces no message.
        if (success) RendavelToastUtils.instance.showShortToast("分享成功")
    }

    /**
     * Taps on share targets trigger no action here; only results handled in onShareReturn have an
     * effect.
     */
    override fun onShareClick(type: Int) {

    }
}
