/*
 * Builds and shows a fresh dialog on each call and keeps no state between calls. One view holder
 * turns the first alert text into HTML: it marks each highlight phrase in a second color, turns
 * "*" into an inline icon and newlines into breaks, then renders the result through SpanUtils.
 * Another view holder makes the share button log an analytics event, call shareListener and
 * dismiss the dialog. Both view holders are added before show().
 */
package cn.obvalia.junior.afterclass.dialog

import android.app.Activity
import android.widget.TextView

import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.studydiary.ClassShareTips

import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

object InviteFriends10TimesDialog {

    fun show(activity: Activity,
             classShareTips: ClassShareTips, shareListener:()->Unit) {
        object : RendaVelDialog(activity, R.layout.dialog_invite_friends_10_times) {}
                .addViewHolder(object : ViewHolder<TextView>(R.id.tv_tips) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        // With no alert texts, the tips view keeps its layout text.
                        if (classShareTips.alertTexts.size == 0) {
                            return
                        }

                        // Only alertTexts[0] is shown. With text "A B" and color text "B", the
                        // result is "<font color=_54607E>A </font><font color=_FF5532>B</font>
                        // <font color=_54607E></font>" before the "_" swap.
                        var content = "<font color=\"_54607E\">${classShareTips.alertTexts[0]}"
                        if (classShareTips.alertColorTexts.size != 0) {
                            // String.replace swaps every occurrence of a phrase; phrases that the
                            // raw alert text lacks are skipped.
                            for (i: Int in 0 until classShareTips.alertColorTexts.size) {
                                if (classShareTips.alertTexts[0].contains(classShareTips.alertColorTexts[i])) {
                                    content = content.replace(classShareTips.alertColorTexts[i],
                                            "</font><font color=\"_FF5532\">${classShareTips.alertColorTexts[i]}</font><font color=\"_54607E\">")
                                }
                            }
                        }
                        content += "</font>"

                        // Each "*" becomes an img tag whose src is the icon's resource id, padded
                        // by spaces; the same id is passed to fromHtmlWithImages.
                        content = content.replace("*", " <img src='${R.drawable.icon_tips_inline}'> ")
                        // HTML ignores raw newlines, so they become <br>.
                        content = content.replace("\n", "<br>")
                        content = content.replace("#", "&nbsp;")
                        // colors are written with "_" so that "#" can first become a space
                        content = content.replace("_", "#")
                        view.text = SpanUtils.fromHtmlWithImages(activity, content,
                                R.drawable.icon_tips_inline)
                    }
                }).addViewHolder(object : ViewHolder<TextView>(R.id.tv_share) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.setOnClickListener {
                            // The event is logged before shareListener runs, and the dialog is
                            // dismissed only after it returns.
                            UMAnalyticsHelper.onEvent(activity, "After_Class",
                                    "成长日记10倍特权分享点击")
                            shareListener()
                            dialog?.dismiss(false)
                        }
                    }
                }).show()
    }
}
