/*
 * Shares a class report image. The image is downloaded first, then order messages are requested,
 * and then a message dialog is shown whose share choice sends the image through
 * SocialConfig.SocialType.kWeiXinCircle. The share result reaches onClose as a Param whose "isSuc"
 * is 1 or 0. Analytics events are reported at each step. When WeChat is unavailable, only a toast
 * is shown.
 */
package cn.obvalia.talk.component

import android.app.Activity
import android.content.Context
import android.graphics.Color
import cn.cydevex.web.WebBridge
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.junior.afterclass.dialog.StudyDiaryShareMessageDlg
import cn.obvalia.junior.afterclass.operation.JuniorOrderOperation
import cn.obvalia.talk.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.share.ViewModuleShare
import com.belrano.baselogic.social.WeiXinHelper
import com.obvalia.data.SocialConfig
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.StudyDiaryShareService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONObject

@Route(path = "/talk/service/class/report/share")
class StudyDiaryShareServiceImpl : StudyDiaryShareService {
    override fun init(context: Context?) {
    }

    override fun shareStudyDiary(jsonObject: JSONObject, context: Activity, onClose: (Param) -> Unit) {
        // On the toast path onClose is never called.
        if (WeiXinHelper.isWeiXinAvailable(context)) {
            showDialog(jsonObject, context, onClose)
        } else {
            RendavelToastUtils.showShort(R.string.no_weixin_available_share)
        }
    }

    fun showDialog(jsonObject: JSONObject, context: Activity, onClose: (Param) -> Unit) {
        val share = ViewModuleShare(context, ViewModuleShare.WXMediaType.kImage)
        // The listener is set before any share can start. Success sends isSuc 1 and reports a
        // success event, and failure sends isSuc 0.
        share.setShareReturnListener(object : WebBridge.OnShareReturnListener {
            override fun onShareResult(isSuccess: Boolean, socialType: SocialConfig.SocialType?) {
                if (isSuccess) {
                    onClose(Param().apply {
                        put("isSuc", 1)
                    })
                    UMAnalyticsHelper.reportEvent("Popup_Show_Classreport_Share_Success", "分享成功")
                } else {
                    onClose(Param().apply {
                        put("isSuc", 0)
                    })
                }
            }

            override fun onChannelSelected(socialType: SocialConfig.SocialType?) {
            }
        })
        // A missing "imgUrl" gives an empty string, and a missing "orderId" gives 0.
        val imgUrl = jsonObject.optString("imgUrl")
        val orderId = jsonObject.optLong("orderId")
        // The default applies only when the key is absent. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, for example "" or "abc".
        val shareBackColor = jsonObject.optString("sharebackcolor", "#32D2FF")
        val parseColor = Color.parseColor(shareBackColor ?: "#32D2FF")

        // The thumbnail path is taken from the image cache before the download starts.
        share.setThumbnailPath(ImageLoaderImpl.getInstance().getCachePath(imgUrl))
        share.setMediaType(ViewModuleShare.WXMediaType.kImage)
        ImageLoaderImpl.getInstance().downloadImage(imgUrl
        ) { success, bitmap, _ ->
            if (success && bitmap != null) {
                share.setShareContent("", "", "", bitmap, "")
                UMAnalyticsHelper.reportEvent("Popup_Show_Classreport_0_0", "课程报告弹框展现")
                JuniorOrderOperation.requestOrderDialogMessages(context, orderId) {
                    // The dialog gets a copy of the messages in a new ArrayList, starts at index
                    // 0, and uses the downloaded bitmap and the parsed background color.
                    StudyDiaryShareMessageDlg.show(context, 0, ArrayList(it), bitmap, parseColor, object : StudyDiaryShareMessageDlg.OnDismiss {
                        override fun onDismiss(isShare: Boolean, index: Int) {
                            if (isShare) {
                                UMAnalyticsHelper.reportEvent("Popup_Click_Classreport_Share_0", "课程报告弹框分享点击")
                                share.share(SocialConfig.SocialType.kWeiXinCircle)
                            }
                            // The close event is reported on every dismiss, including after a
                            // share.
                            UMAnalyticsHelper.reportEvent("Popup_Click_Classreport_Close_0", "课程报告弹框关闭点击")
                        }
                    })
                }
            }
        }
    }

}
