/*
 * Shares a class report image to WeChat Moments after the user confirms in a message dialog.
 * shareStudyDiary first checks that WeChat is installed. showDialog then builds a ViewModuleShare,
 * loads the report image, fetches the teacher's share messages for the order and shows
 * StudyDiaryShareMessageDlg. The outcome of the share reaches the caller through onClose as a
 * Param whose isSuc is 1 or 0.
 */
package cn.obvalia.junior.afterclass.provider

import android.app.Activity
import android.content.Context
import android.graphics.Color
import cn.obvalia.junior.afterclass.dialog.StudyDiaryShareMessageDlg
import cn.obvalia.junior.afterclass.operation.JuniorOrderOperation
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.StudyDiaryShareService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONObject

@Route(path = "/junior_afterclass/service/class/report/share")
class StudyDiaryShareServiceImpl : StudyDiaryShareService {


    override fun init(context: Context?) {
    }

    companion object

    private fun showDialog(
        jsonObject: JSONObject,
        context: Activity, onClose: (param: Param) -> Unit
    ) {
        val mediaType = ViewModuleShare.WXMediaType.kImage
        // A local per call, so the singleton service keeps no activity and each dialog shares
        // through its own module.
        val shareModule = ViewModuleShare(context, mediaType)
        shareModule.setShareReturnListener(object : OnShareReturnListener {
            // Each share return reaches onClose, with isSuc 1 on success and 0 otherwise; only a
            // success also logs the analytics event.
            override fun onShareReturn(isSuc: Boolean, socialType: Int) {
                if (isSuc) {
                    val param = Param().apply {
                        put("isSuc", 1)
                    }
                    onClose.invoke(param)
                    UMAnalyticsHelper.onEventGlobal("Popup_Show_Classreport_Share_Success", "分享成功")

                } else {
                    val param = Param().apply {
                        put("isSuc", 0)
                    }
                    onClose.invoke(param)
                }
            }

            override fun onShareClick(socialType: Int) {
            }

        })
        val url = jsonObject.optString("imgUrl")
        val orderId = jsonObject.optLong("orderId")
        // Uses the default color when the key is absent; a malformed value makes Color.parseColor
        // throw IllegalArgumentException.
        val shareBackColorStr = jsonObject.optString("sharebackcolor", "#32D2FF")

        val shareBackColor = Color.parseColor(shareBackColorStr ?: "#32D2FF")


        // Gives the module the image's cache path before the download result is known.
        shareModule.setLocalImagePath(ImageLoadUtil.imageLoader.getCachePath(url))
        shareModule.setMediaType(mediaType)
        ImageLoadUtil.imageLoader.loadImage(
            url
        ) { state, path, uri ->
            if (state && path != null) {
                shareModule.setWebShareContent("", "", "", path, "")
                UMAnalyticsHelper.onEventGlobal("Popup_Show_Classreport_0_0","课程报告弹框展现")
        //获取老师在分享时候的信息
                JuniorOrderOperation.requestShareMessages(context,orderId){
                    val teacherMsg = it
                    StudyDiaryShareMessageDlg.show(context,0, ArrayList(teacherMsg),path,shareBackColor,
                        object : StudyDiaryShareMessageDlg.OnDismiss {
                            override fun onResult(isSuc: Boolean, selectSocialType: Int) {

                                // The share to WeChat Moments starts only on a confirmed result,
                                // and its outcome comes back through the share return listener;
                                // the close event is logged in both cases.
                                if (isSuc){
                                    UMAnalyticsHelper.onEventGlobal("Popup_Click_Classreport_Share_0","课程报告弹框分享点击")
                                    shareModule.shareTo(SocialType.kWeiXinCircle)
                                }
                                UMAnalyticsHelper.onEventGlobal("Popup_Click_Classreport_Close_0","课程报告弹框关闭点击")
                            }
                        })
                }


            }
        }
    }

    override fun shareStudyDiary(
        jsonObject: JSONObject,
        context: Activity, onClose: (param: Param) -> Unit
    ) {
        // If WeChat is not installed, only a toast is shown and no dialog opens.
        if (WeiXinHelper.isWeChatInstalled(context)) {
            showDialog(jsonObject, context, onClose)
        } else {
            RendavelToastUtils.showLongRes(cn.obvalia.junior.afterclass.R.string.weixin_not_installed)
        }
    }

}
