/*
 * Shows a one-off dialog built from a PushNewUserShareBean that lets the user share the pushed
 * image to WeChat friends or Moments. show() first resets the cached bitmap, then creates a fresh
 * ViewModuleShare with this object as its result listener. It then binds each view holder: the
 * texts, a close button, the rounded image and the two share buttons. Loading the image fills
 * shareBitmap and the thumbnail path, which the share buttons read later, so a tap before loading
 * finishes passes a null bitmap. Because this state lives in the singleton, showing a second
 * dialog replaces the state the first one uses.
 */
package cn.obvalia.talk.module.order.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.web.WebBridge
import cn.obvalia.talk.R
import cn.obvalia.talk.push.PushNewUserShareBean
import com.belrano.baselogic.share.ViewModuleShare
import com.belrano.baselogic.utils.ClipboardUtil
import com.obvalia.data.SocialConfig
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.CornerImageView

/**
 * 个人分享 弹窗
 */
object NewUserShareDlg : WebBridge.OnShareReturnListener {
    /**
     * A new instance is created on every show(). Because the field is lateinit, it must not be
     * used before the first show() call.
     */
    private lateinit var viewModuleShare: ViewModuleShare
    /**
     * Set by the image-load callback and cleared at the start of show(), so a new dialog never
     * shares the previous dialog's image.
     */
    private var shareBitmap: Bitmap? = null

    fun show(activity: Activity, pushBean: PushNewUserShareBean) {
        shareBitmap = null
        viewModuleShare = ViewModuleShare(activity, ViewModuleShare.WXMediaType.kImage)
        viewModuleShare.setShareReturnListener(this)

        object : RendaVelDialog(activity, R.layout.dlg_new_user_share) {}
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvShareTitle) {
                override fun bindView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = pushBean.title
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvShareViceTitle) {
                override fun bindView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = pushBean.desc
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvDesc) {
                override fun bindView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = pushBean.shareText
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivClose) {
                override fun bindView(dialog: RendaVelDialog?, view: ImageView) {
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<CornerImageView>(R.id.ivShareImage) {
                override fun bindView(dialog: RendaVelDialog?, view: CornerImageView) {
                    // Converts the space_8 dimension to whole pixels and uses that value for all
                    // four corners.
                    val radis = ResourcesUtils.getDimension(activity, R.dimen.space_8).toInt()
                    view.setCorners(radis, radis, radis, radis)
                    // The callback ignores result, so the cache path and the bitmap are stored
                    // whatever the load outcome, and the bitmap may be null.
                    cn.cydevex.webimage.ImageLoaderImpl.getInstance()
                        .displayImageWithCallback(pushBean.image, view) { result, bitmap, url ->
                            viewModuleShare.setThumbnailPath(
                                cn.cydevex.webimage.ImageLoaderImpl.getInstance()
                                    .getCachePath(pushBean.image)
                            )
                            shareBitmap = bitmap
                        }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivShareWechat) {
                override fun bindView(dialog: RendaVelDialog?, view: ImageView) {
                    // The friend button is visible whenever wechatFriend is true. When it is the
                    // only button, for example friend true and moments false, its end margin is
                    // set to zero.
                    if (pushBean.wechatFriend && pushBean.wechatMoments) {
                        view.visibility = View.VISIBLE
                    } else if (pushBean.wechatFriend && !pushBean.wechatMoments) {
                        view.visibility = View.VISIBLE
                        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                        lp.marginEnd = 0
                    } else if (!pushBean.wechatFriend && pushBean.wechatMoments) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.GONE
                    }

                    // Both share buttons send the same image-only content and copy momentsText to
                    // the clipboard; only the social type differs.
                    view.setOnClickListener {
                        viewModuleShare.setMediaType(ViewModuleShare.WXMediaType.kImage)
                        // The empty strings leave the bitmap as the only content, which fits the
                        // kImage media type set just above.
                        viewModuleShare.setShareContent("", "", "", shareBitmap, "")
                        viewModuleShare.share(SocialConfig.SocialType.kWeiXin)
                        ClipboardUtil.copy(activity, pushBean.momentsText)
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivShareMoment) {
                override fun bindView(dialog: RendaVelDialog?, view: ImageView) {
                    // The Moments button is visible exactly when wechatMoments is true, whatever
                    // the friend flag is.
                    if (pushBean.wechatFriend && pushBean.wechatMoments) {
                        view.visibility = View.VISIBLE
                    } else if (pushBean.wechatFriend && !pushBean.wechatMoments) {
                        view.visibility = View.GONE
                    } else if (!pushBean.wechatFriend && pushBean.wechatMoments) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }

                    view.setOnClickListener {
                        viewModuleShare.setMediaType(ViewModuleShare.WXMediaType.kImage)
                        viewModuleShare.setShareContent("", "", "", shareBitmap, "")
                        viewModuleShare.share(SocialConfig.SocialType.kWeiXinCircle)
                        ClipboardUtil.copy(activity, pushBean.momentsText)
                    }
                }
            })
            .show()

    }

    /**
     * Shows the success toast only when success is true.
     */
    override fun onShareResult(success: Boolean, stype: SocialConfig.SocialType?) {
        if (success) RendavelToastUtils.show("分享成功")
    }

    override fun onChannelSelected(type: SocialConfig.SocialType?) {
    }
}
