/*
 * Opens a badge detail dialog and, when the user shows off a badge and the caller gave no action,
 * requests a share image for it. showBadge passes a show-off listener to BadgeDetailDialog, and
 * that listener either runs the caller's function or calls getBadgeSharePicture.
 * getBadgeSharePicture shows a progress HUD and asks BadgeOperation for the image; a failure also
 * shows the reason as a long toast.
 */
package cn.obvalia.badge.component

import android.app.Activity
import android.content.Context

import cn.cydevex.ui.widget.XCProgressHUD
import cn.weldalor.im.picture.PictureMessageContent
import cn.obvalia.badge.dialog.BadgeDetailDialog
import cn.obvalia.badge.operation.BadgeOperation

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseservice.service.BadgeService
import com.obvalia.talk.baseui.toast.RendavelToastUtils

@Route(path = "/common_badge/service")
class BadgeServiceImpl : BadgeService {
    override fun init(context: Context?) {

    }

    /**
     * The HUD shown here stays up until one of the two callbacks below runs, so each result path
     * dismisses it for the same activity. The request is keyed by badge.key.
     */
    fun getBadgeSharePicture(activity: Activity?, badge: Badge) {
        XCProgressHUD.show(activity)
        BadgeOperation.shareBadge(activity, badge.key, object : BadgeOperation.OnGetBadgeShareImage {
            override fun onShareImageReady(
                originURL: String?,
                compressURL: String?,
                pictureMessageContent: PictureMessageContent?
            ) {
                XCProgressHUD.dismiss(activity)
            }

            override fun onShareImageFailed(reason: String?) {
                XCProgressHUD.dismiss(activity)
                RendavelToastUtils.showLongToast(reason)
            }
        })
    }

    override fun showBadge(
        activity: Activity,
        info: MemberInfo?,
        mBadge: Badge,
        function: (() -> Unit)?
    ) {
        BadgeDetailDialog.show(activity, info, mBadge, object : BadgeDetailDialog.OnShowOff {
            override fun onShowOff() {
                // Without a callback, showing off shares the badge picture
                if (function == null) {
                    getBadgeSharePicture(activity, mBadge)
                } else {
                    function.invoke()
                }
            }

        })
    }
}
