/*
 * Builds a non-cancelable dialog that shows a study diary summary for one lesson order, with
 * share, close, replay, report and invite actions. All work happens in the init block: it reads
 * the optional StudyDiaryShareInfo and its order, creates one StudyDiaryShareUtil, and registers
 * ViewHolders keyed by view id whose onGetView callbacks fill each view from the info or the
 * order. Every callback tolerates a null info or order, falling back to hidden views, defaults or
 * "null" text. Clicks on share, close and the replay image all dismiss the dialog and call
 * dismissListener. The order is handed to the share util only after every holder is registered,
 * and private helpers pulse the share button and fade out the invite hint.
 */
package cn.obvalia.junior.afterclass.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.studydiary.StudyDiaryShareInfo
import cn.obvalia.junior.afterclass.utils.StudyDiaryShareUtil

import com.rendavel.rating.model.VideoStatus
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import cn.obvalia.talk.utils.widgets.CornerImageView
import com.obvalia.utils.Util

import java.util.Locale

/**
 * The info may be null, so every read goes through a safe call. The dialog never calls
 * dismissListener on its own; only the share, close and replay click handlers invoke it.
 */
class StudyDiaryShareDlg(
    activity: Activity,
    info: StudyDiaryShareInfo?,
    dismissListener: () -> Unit
) :
    RendaVelDialog(activity, R.layout.layout_study_diary_share_dlg) {

    /**
     * Back press and outside taps cannot close the dialog, so its buttons are the only way out.
     * The window background is set to 0.6.
     */
    init {
        setCancelAble(false)
        setCancelableOutSide(false)
        setWindowBackgroundP(0.6f)
        // This exposure event fires once per construction, before any view is bound.
        UMAnalyticsHelper.reportBuriedEvent(
            activity,
            false,
            1,
            Util.toJsonString("third_party_analytics_name", "少儿app首页_首页弹窗弹出成长日记"),
            "1.2_Homepage_page.2_Default_area.2_A3370051_ele"
        )
        val order = info?.order
        val classShareTips = info?.classShareTips
        // The share util may receive a null order here; the final step of init calls setOrder only
        // when an order exists.
        val shareUtil = StudyDiaryShareUtil(activity, order, "Home_Kid_Page")
        shareUtil.setDialogEnabled(false)
        addViewHolder(object : ViewHolder<TextView>(R.id.tvShare) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                // The pulse starts as soon as the share button is bound and runs until the view
                // detaches.
                startPulse(view)
                // A null or empty shareText falls back to a label chosen by whether the share util
                // reports an assessment task route.
                var text = info?.shareText ?: ""
                if (TextUtils.isEmpty(text)) {
                    text = if (shareUtil.isAssessmentTaskRoute()) {
                        "分享测评报告"
                    } else {
                        "分享成长日记"
                    }
                }
                if (info != null && info.rewardEnabled) {
                    // For example, the text "分享成长日记" with rewardCoin 600 becomes "分享成长日记 {ICON}
                    // +600". The placeholder's start and end offsets are then replaced by the
                    // centered coin drawable.
                    text = String.format(Locale.getDefault(), "%s %s +%d", text, "{ICON}", info.rewardCoin)
                    val start = text.indexOf("{ICON}")
                    val end = start + "{ICON}".length
                    val spannable = SpanUtils.insertCenteredImage(
                        activity,
                        text,
                        start,
                        end,
                        R.drawable.ic_money
                    )
                    view.text = spannable
                    // The coin amount and notify flag reach the share util only in the reward
                    // case, before any click can call onShareButtonClicked.
                    shareUtil.setExtraCoin(info.rewardCoin)
                    shareUtil.setNotifyEnabled(info.rewardEnabled)
                } else {
                    view.text = text
                }
                // The share util is invoked before the listener and the dismiss, so it runs while
                // the dialog is still showing.
                view.setOnClickListener {
                    shareUtil.onShareButtonClicked()
                    dismissListener()
                    dismiss(false)
                    UMAnalyticsHelper.reportBuriedEvent(
                        activity,
                        false,
                        2,
                        Util.toJsonString(
                            "third_party_analytics_name",
                            "少儿app首页_首页成长日记+600的点击"
                        ),
                        "1.2_Homepage_page.2_Default_area.2_A3370052_ele"
                    )
                }
            }
        })

        addViewHolder(object : ViewHolder<ImageView>(R.id.ivClose) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: ImageView
            ) {
                view.setOnClickListener {
                    dismiss(false)
                    dismissListener()
                    UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "首页分享弹框关闭")
                }
            }
        })

        addViewHolder(object : ViewHolder<ImageView>(R.id.ivClassroom) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: ImageView
            ) {
                // The replay image is visible only when an order exists, its merged video URL is
                // non-null and non-empty, and videoStatus is exactly VideoStatus.kSuccess.
                val videoUrl = order?.getMergeVideoUrl()
                view.visibility =
                    if (order != null && videoUrl != null && !TextUtils.isEmpty(videoUrl) && order.videoStatus === VideoStatus.kSuccess) View.VISIBLE else View.GONE
                view.setOnClickListener {
                    val params =
                        Util.toJsonString("third_party_analytics_name", "少儿app首页_首页弹窗点击精彩瞬间")
                    UMAnalyticsHelper.reportBuriedEvent(
                        activity,
                        false,
                        2,
                        params,
                        "1.2_Homepage_page.2_Default_area.2_A3370053_ele"
                    )
                    dismiss(false)
                    dismissListener()

                    // With a null order, the click still dismisses the dialog but opens nothing.
                    // classroomType is 1 only when classType is 1; every other value maps to 0. A
                    // missing teacher sends an empty peerAvatar.
                    order?.let {
                        val param = Param()
                        param.put("lessonId", it.lessonId)
                        param.put("roomId", it.roomId)
                        param.put("orderId", it.orderId)
                        param.put("classroomVersion", it.classType)
                        param.put("rtcVersion", it.rtcVersion)
                        param.put("playback", true)
                        param.put("popupHighLight", true)
                        param.put("courseName", it.courseName)
                        param.put("peerAvatar", it.teacher?.avatarUrl() ?: "")
                        param.put("classroomType", if (it.classType == 1) 1 else 0)
                        RouterConstants.openRoute(
                            activity,
                            "/classroom/service/open/classroom",
                            param
                        )
                    }
                }
            }
        })

        addViewHolder(object : ViewHolder<CornerImageView>(R.id.courseIcon) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: CornerImageView
            ) {
                // The same radius, from dimen14, is applied to all four corners. The course image
                // URL may be null when the order is missing.
                val radius = ResourcesUtils.getDimension(activity, R.dimen.dimen14).toInt()
                view.setCornerRadii(radius, radius, radius, radius)
                ImageLoadUtil.getImageLoader().displayImage(order?.courseWareUrl, view)
            }
        })


        addViewHolder(object : ViewHolder<ImageView>(R.id.ivPK) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: ImageView
            ) {
                view.setImageResource(R.drawable.ic_study_diary_share_pk)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvCourseReport) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                // The report link shows only when both reportTitle and reportRoute are non-empty;
                // otherwise it is GONE.
                if (!TextUtils.isEmpty(info?.reportTitle)) {
                    if (!TextUtils.isEmpty(info?.reportRoute)) {
                        view.visibility = View.VISIBLE
                        view.text = info?.reportTitle
                    } else {
                        view.visibility = View.GONE
                    }
                } else {
                    view.visibility = View.GONE
                }
                // The listener is attached even when the view is hidden, so it checks the route
                // again. The !! relies on that isEmpty check, which also returns true for null.
                // This click does not dismiss the dialog.
                view.setOnClickListener {
                    val url = info?.reportRoute
                    if (!TextUtils.isEmpty(url)) {
                        UMAnalyticsHelper.onEvent(
                            activity,
                            "Popup_Click_Growthreport_Check_0",
                            "成长日记弹框查看课程报告按钮点击"
                        )
                        UMAnalyticsHelper.onEvent(
                            activity,
                            "afterclass_growthdiary_from_growthreport",
                            "课程报告页面展现"
                        )
                        RouterConstants.openRoute(
                            activity,
                            url!!,
                            Param()
                        )
                    }
                }
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvInvite) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                // Nothing is bound when classShareTips is null, and the ll3 hint stays in its
                // layout state. Otherwise the tips HTML uses the two given color strings, and the
                // hint is shown and then faded.
                if (classShareTips != null) {
                    val text =
                        StudyDiaryShareInviteDlg.buildTipsHtml(
                            classShareTips.extras,
                            classShareTips.colors,
                            "#54607E",
                            "#FFA144"
                        )
                    view.text = Html.fromHtml(text)
                    val hintView = dialog?.findViewById<LinearLayout>(R.id.ll3)
                    hintView?.let {
                        showThenFadeOut(it)
                    }
                }
            }
        })


        addViewHolder(object : ViewHolder<TextView>(R.id.tvLearnDays) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                // A null order turns day into "null". For learnDays 12, the text is "坚持学习第12天",
                // and the orange span starts at indexOf("12") with length 2. The prefix holds no
                // digits, so indexOf finds the day number itself.
                val day = order?.learnDays.toString()
                val text = "坚持学习第${day}天"
                val spannableString = SpanUtils.applyColor(
                    text.indexOf(day),
                    day.length,
                    text,
                    ResourcesUtils.getColor(activity, R.color.md_orange_500)
                )
                view.text = spannableString
            }
        })

        addViewHolder(object : ViewHolder<LinearLayout>(R.id.llTalk) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: LinearLayout
            ) {
                val lineView = dialog?.findViewById<View>(R.id.vLine)
                // Both the talk row and the vLine divider are hidden when the count is zero,
                // negative or the order is missing.
                val talkTime = order?.studentTalkTimes ?: 0
                if (talkTime <= 0) {
                    view.visibility = View.GONE
                    lineView?.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                    lineView?.visibility = View.VISIBLE
                }
            }

        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvTalkCount) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                // For studentTalkTimes 7, the text is "7次", and only the last character "次" gets
                // the dimen3 size. A missing order yields "null次".
                val text = order?.studentTalkTimes.toString() + "次"
                val spannableString = SpanUtils.applyAbsoluteSize(
                    text.length - 1,
                    1,
                    text,
                    ResourcesUtils.getDimension(activity, R.dimen.dimen3).toInt()
                )
                view.text = spannableString
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvLessonDuration) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                // For lessonDuration 25, the text is "25分钟", and the last two characters "分钟" are
                // resized. The offset of length minus 2 depends on that two-character suffix.
                val text = order?.lessonDuration.toString() + "分钟"
                val spannableString = SpanUtils.applyAbsoluteSize(
                    text.length - 2,
                    2,
                    text,
                    ResourcesUtils.getDimension(activity, R.dimen.dimen3).toInt()
                )
                view.text = spannableString
            }
        })


        addViewHolder(object : ViewHolder<TextView>(R.id.tvStarCount) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                // A one-character grade such as "A" or "B" gets no span. In "A+", "B+" or "A-",
                // only the trailing sign is resized. A missing order counts as 0 stars and shows
                // "B".
                val text = starGradeFor(order?.starCount ?: 0)
                val spannableString = if (text.length > 1) SpanUtils.applyAbsoluteSize(
                    text.length - 1,
                    1,
                    text,
                    ResourcesUtils.getDimension(activity, R.dimen.dimen3).toInt()
                ) else text
                view.text = spannableString
            }
        })
        // This runs after every holder is registered, so the share util holds the order by the
        // time a share click can occur.
        order?.let { tmpOrder ->
            shareUtil.setOrder(tmpOrder)
        }
    }

    /**
     * Each axis scales 1.0 → 1.1 → 1.0 over 800 ms, linearly, and repeats forever because
     * repeatCount is -1.
     */
    private fun startPulse(view: TextView) {
        val animatorSet = AnimatorSet()  //组合动画
        val list: MutableList<Animator> = mutableListOf()
        val scalarX = 1.1f
        val scalarY = 1.1f
        val animTime: Long = 800
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scalarX, 1.0f)
        scaleX.duration = animTime
        scaleX.repeatCount = -1
        scaleX.interpolator = LinearInterpolator()
        list.add(scaleX)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scalarY, 1.0f)
        scaleY.duration = animTime
        scaleY.repeatCount = -1
        scaleY.interpolator = LinearInterpolator()
        list.add(scaleY)
        animatorSet.playTogether(list)
        animatorSet.start() //启动动画
        // Because the set repeats forever, cancelling it on detach stops it once the dialog's
        // views leave the window. On re-attach, it restarts only if it is not already running.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!animatorSet.isStarted) animatorSet.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                animatorSet.cancel()
            }
        })
    }

    /**
     * The view becomes visible immediately. A runnable posted on the view starts the fade 3000 ms
     * later, so the hint is fully shown for about three seconds.
     */
    private fun showThenFadeOut(view: View) {
        view.visibility = View.VISIBLE
        val delay = 3000L
        view.postDelayed({
            fadeOut(view)
        }, delay)
    }

    /**
     * Star counts map 2→"B+", 3→"A-", 4→"A" and 5→"A+". Any other value, including 0, 1, negatives
     * or counts above 5, yields "B".
     */
    private fun starGradeFor(starCount: Int): String {
        return when (starCount) {
            2 -> "B+"
            3 -> "A-"
            4 -> "A"
            5 -> "A+"
            else -> "B"
        }
    }

    companion object {
        /**
         * Alpha animates once from 1 to 0 over 1000 ms. The view stays VISIBLE afterwards, only
         * fully transparent.
         */
        private fun fadeOut(view: View) {
            val animTime: Long = 1000
            val repeatCount = 0
            val anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            anim.duration = animTime
            anim.interpolator = LinearInterpolator()
            anim.repeatCount = repeatCount
            anim.start()
        }
    }
}
