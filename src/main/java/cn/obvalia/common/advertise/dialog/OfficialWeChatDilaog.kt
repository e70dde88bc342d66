/*
 * Builds and immediately shows a teacher WeChat dialog. Its init reports a display event, binds
 * the close, add, QR image and one-tap-add views, and calls show(). The QR URL arrives later
 * through showQrCode. The one-tap-add button acts only after that URL is stored, and opens a mini
 * program page that carries the encoded URL. Dismissal is forwarded to the OnDialogDismiss given
 * to the constructor.
 */
package cn.obvalia.common.advertise.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import java.net.URLEncoder
import cn.obvalia.common.advertise.R
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.Util
import com.obvalia.utils.dialog.IDialog

/**
 * 老师微信对话框
 */
class OfficialWeChatDilaog(activity: Activity, source: Int, dismiss: OnDialogDismiss?)
    : RendaVelDialog(activity, R.layout.dialog_ads) {
    private var qrImageView: ImageView? = null
    private var qrCodeUrl: String? = null

    private fun notifyDismiss(dismiss: OnDialogDismiss?, dialog: IDialog) {
        dismiss?.onDismiss()
    }

    fun showQrCode(qrcode: String) {
        qrCodeUrl = qrcode
        // If the QR view holder has not been bound yet, only the URL is kept, and the one-tap-add
        // button can still use it.
        qrImageView?.let {
            ImageLoadUtil.getImageLoader().displayImage(qrcode, it)
        }
    }

    init {
        UMAnalyticsHelper.reportBuriedEvent(activity, false, 1, Util.toJsonString(
                "UserId", AccountImpl.getImpl().accountIdNumber,
                "source", source,
                "third_party_analytics_name", "少儿app我的页面_添加班主任微信弹窗显示统计"
        ), "1.2_Me_kid_page.2_Default_area.2_A3370121_ele")

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivClose) {
            override fun onGetView(dialog: RendaVelDialog?, v: ImageView) {
                v.setOnClickListener {
                    dialog?.dismiss(true)
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivQrCode) {
            override fun onGetView(dialog: RendaVelDialog?, v: ImageView) {
                // The view is kept so that showQrCode can fill it once the URL arrives.
                qrImageView = v
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.tvAdd) {
            override fun onGetView(dialog: RendaVelDialog?, v: View) {
                v.setOnClickListener {
                    dialog?.dismiss(true)
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.ivTopQrCode) {
            override fun onGetView(dialog: RendaVelDialog?, v: View) {
                // Clearing the listener leaves taps on the top QR image with no action.
                v.setOnClickListener(null)
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivAuxiliarySourcOfficialAplets) {
            override fun onGetView(dialog: RendaVelDialog?, v: ImageView) {
                v.setOnClickListener {
                    // Without a stored QR URL the tap does nothing, because the page to open is
                    // built from that URL.
                    if (!TextUtils.isEmpty(qrCodeUrl)) {
                        UMAnalyticsHelper.reportBuriedEvent(activity, false, 2, Util.toJsonString(
                                "UserId", AccountImpl.getImpl().accountIdNumber,
                                "source", source,
                                "third_party_analytics_name", "少儿app我的页面_添加班主任微信弹窗点击一键添加"
                        ), "1.2_Me_kid_page.2_Default_area.2_A3370122_ele")

                        val param = Param()
                        param.put("id", "MINI_PROGRAM_ID_PLACEHOLDER")
                        // The QR URL is UTF-8 URL-encoded as codeurl of the teacher WeChat page,
                        // and that page's address becomes the url parameter of the mini program
                        // path.
                        param.put("path", "pages/selectclass/showurl/showurl?url=${RendaVelShareUrlSuffix.getShareBaseUrl(false)}/main/teacher/teacherwechat?codeurl=${URLEncoder.encode(qrCodeUrl, "UTF-8")}")
                        val routeResult = RouterConstants.openRoute(activity, "/weixin/miniprogram", param)
                        // The dialog stays open if the route fails, so the user can tap again.
                        if (routeResult.isSuccess) {
                            dialog?.dismiss(true)
                        }
                    }
                }
            }
        })

        // 设置自定义一些属性
        setCancelAble(true)
        setCancelableOutSide(true)
        // Dismissal is forwarded to the caller's OnDialogDismiss; for queued popups this is the
        // PopupManager listener.
        setOnByDialogDismissListener {
            notifyDismiss(dismiss, it)
        }
        // show() runs at the end of init, so constructing the dialog displays it.
        show()
    }
}
