/*
 * Shows the dialog that follows a successful booking and offers to repeat it as a weekly fixed
 * booking at the same time. The init block registers view holders that collect the dialog's views,
 * fill in the teacher's name and avatar, and print the weekday, time and start date one week after
 * startTime, then sends the marquee request. Only when that request succeeds are the texts and
 * button handlers of the offering state set; on failure failedListener runs instead. Declining
 * switches the same views to a persuading state. Accepting in either state saves guide info, sends
 * the add request and dismisses.
 */
package cn.obvalia.junior.appointment.studyplan.widget

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.studyplan.model.AppointmentBannerContent

import com.sunfusheng.marqueeview.MarqueeView
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.account.AccountImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.image.glide.ImageLoaderImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil

import org.json.JSONObject

import java.net.URLEncoder

/**
 * 预约成功后弹出的固定预约通知弹窗
 * */
class AppointmentStudyPlanDlg(val activity: Activity, val timeString: String,
                              val startTime: Long, val teacherInfo: MemberInfo,
                              val kidId: Long,
                              val failedListener: () -> Unit) :
    RendaVelDialog(activity, R.layout.appointment_dialog_fix_appointment_study_plan) {

    /**
     * These view fields are assigned only in the ivClose holder's onGetView, and every later use
     * is a null-safe call, so a view that is not found just skips that step.
     */
    private var titleText:TextView? = null
    private var editStudyPlanText: TextView? = null
    private var agreeStudyPlanText: TextView? = null
    private var titleTips2: TextView? = null
    private var tips1: TextView? = null
    private var tips2: TextView? = null
    private var rendavelImage: ImageView? = null

    private var editStudyPlanLayout: ConstraintLayout? = null
    private var agreeStudyPlanLayout: ConstraintLayout? = null

    /**
     * Holds the marquee that scrolls the spanned items built in loadDanmaku.
     */
    private var marqueeView:MarqueeView<CharSequence>? = null

    init {
        // Although keyed to the close button, this holder also fills all the view fields, so the
        // texts set later by loadDanmaku and showAbandonState depend on it having run.
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.ivClose) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                titleText = dialog?.findViewById(R.id.tvTitleTips1)
                editStudyPlanText = dialog?.findViewById(R.id.tvEditStudyPlan)
                agreeStudyPlanText = dialog?.findViewById(R.id.tvAgreeStudyPlan)
                titleTips2 = dialog?.findViewById(R.id.tvTitleTips2)
                tips1 = dialog?.findViewById(R.id.tvTips1)
                tips2 = dialog?.findViewById(R.id.tvTips2)
                rendavelImage = dialog?.findViewById(R.id.ivRendavel)
                editStudyPlanLayout = dialog?.findViewById(R.id.clEditStudyPlan)
                agreeStudyPlanLayout = dialog?.findViewById(R.id.clAgreeStudyPlan)
                marqueeView =  dialog?.findViewById(R.id.tvBannerContent)
                view.setOnClickListener {
                    dismiss(false)
                }
            }

        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvTeacherName) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = teacherInfo.getName()
            }

        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivTeacherAvatar) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoaderImpl.instance.displayCircleImage(teacherInfo.getAvatar(),
                    view, R.drawable.default_avatar)
            }

        })

        // one week later, in milliseconds
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvThirdTime) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // startTime is in seconds, so it is scaled to milliseconds before the week is
                // added; for startTime 1,700,000,000 the formatted value is 1,700,604,800,000 ms,
                // shown as a weekday and time after 每.
                view.text = TimeUtil.formatTime(((startTime * 1000 + 604800000)), "每E HH:mm")
            }

        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvStartThirdTime) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Formats the same one-week-later instant as tvThirdTime, this time as the date
                // the weekly booking starts, inside full-width brackets.
                view.text = TimeUtil.formatTime(((startTime * 1000 + 604800000)), "（yyyy.MM.dd开始）")
            }

        })

        // Runs from init, so the request goes out as soon as the dialog is built, and
        // setLifecycleOwner ties it to activity.
        loadDanmaku()
    }

    private fun loadDanmaku() {
        HttpTaskBuilder("/kidapi/appointment/stu/danmaku")
            .putParam("stuid", AccountImpl.getImpl().getAccountIdNumber())
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener { task: HttpTask ->
                if (task.result.success) {
                    // Every parsed item becomes one marquee entry, in the order parse returns
                    // them.
                    val content = AppointmentBannerContent.parse(task.result.data)
                    val marqueeList = ArrayList<CharSequence>()

                    for (item in content) {

                        var text = item.content
                        // highlight each keyword with the item's color
                        if (item.colortext.isNotEmpty()) {
                            item.colortext.forEach {
                                // With ignoreCase true, each occurrence of each keyword is wrapped
                                // in a font tag; content "Ann booked" with colortext ["Ann"] and
                                // color "#f00" becomes "<font color='#f00'>Ann</font> booked".
                                text = text.replace(it, "<font color='${item.color}'>$it</font>", true)
                            }
                        }
                        // Html.fromHtml turns the font tags into color spans, so the marquee shows
                        // the keywords in color.
                        val spanned = Html.fromHtml(text)
                        marqueeList.add(spanned)
                    }

                    // The offering state is applied only here, after a successful response.
                    titleText?.textSize = 20f
                    titleText?.text = "预约成功"
                    editStudyPlanText?.text = "暂不需要"
                    agreeStudyPlanText?.text = "立即预约"
                    titleTips2?.let {
                        it.text = timeString
                    }
                    tips1?.text = "是否需要固定预约每周该时间？"
                    tips2?.text = "可在“我的课表”APP随时修改哦"
                    // The color is set explicitly because showAbandonState turns the same view
                    // red.
                    tips2?.setTextColor(Color.parseColor("#8895a5"))
                    // Shown here and hidden again in the persuading state.
                    rendavelImage?.visibility = View.VISIBLE

                    editStudyPlanLayout?.setOnClickListener {
                        UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "预约成功弹窗（引导固定预约）暂不需要按钮-点击")
                        // Declining does not close the dialog; it rewires the same buttons and
                        // passes marqueeList so the marquee restarts with the same items.
                        showAbandonState(activity, teacherInfo, startTime,
                            kidId, marqueeList)
                    }
                    agreeStudyPlanLayout?.setOnClickListener {
                        UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "预约成功弹窗（引导固定预约）立即预约按钮-点击")
                        // Name and avatar go through JSONObject.quote so quotes in them keep the
                        // string valid JSON; fixed is 1 and stamp is startTime plus 604800
                        // seconds, one week on.
                        BaseSPConstants.setAppointmentGuideInfo("{ \"teachId\":\"${teacherInfo.getId()}\"," +
                                "\"name\":${JSONObject.quote(teacherInfo.getName())},\"avatar\":${JSONObject.quote(teacherInfo.getAvatar())}, \"fixed\":1,\"items\":[{\"stamp\":${startTime + 604800}}]}")
                        // Gets the unshifted startTime because addAppointment adds the week
                        // itself.
                        addAppointment(activity, teacherInfo.getId(), startTime, kidId)
                        dismiss(false)
                    }

                    marqueeView?.startWithList(marqueeList)
                } else {
                    // The offering state and button handlers are never set on this path.
                    failedListener()
                }
            }.build()
    }

    /**
     * Books the slot one week after startTime with source 1; on success it opens the guide page
     * through the /web route, otherwise it toasts the server's error message.
     */
    private fun addAppointment(activity: Activity, teacherId: Long,
                               startTime:Long, kid: Long) {
        HttpTaskBuilder("/kidapi/appointment/stu/add")
            .putParam("stamp", startTime + 604800)
            .putParam("teaid", teacherId)
            .putParam("source", 1)
            .putParam("kid", kid)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener { task: HttpTask ->
                if (task.result.success) {
                    val url = RendaVelShareUrlSuffix.kAppointmentGuide.getShareUrl()
                    // The URL is percent-encoded as UTF-8 so it stays a single query value of the
                    // /web route.
                    RouterConstants.openRoute(activity, "/web?url=${URLEncoder.encode(url, "utf-8")}")
                } else {
                    RendavelToastUtils.showShortToast(task.result.errorMessage)
                }
            }.build()
    }

    /**
     * Switches the existing views to the persuading state instead of opening a new dialog: texts,
     * a red tip color and the hidden image change, and both button listeners are replaced.
     */
    private fun showAbandonState(activity: Activity, teacherInfo: MemberInfo,
                                 startTime:Long, kidId: Long,
                                 marqueeList:List<CharSequence>?) {
        UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "固定预约挽留弹窗-曝光")

        // Keeps the dialog reference for the click lambdas below, which call dismiss on it.
        val that = this
        editStudyPlanText?.text = "确认放弃"
        titleText?.textSize = 22f
        titleText?.text = "确定放弃固定预约吗？"
        agreeStudyPlanText?.text = "固定预约"
        titleTips2?.text = "很有可能被其他小朋友抢走哦"
        tips1?.text = "只有持续规律的学习才能保证学习效果"
        tips2?.text = "建议每周至少上3节课"
        tips2?.setTextColor(Color.parseColor("#ff5532"))
        rendavelImage?.visibility = View.GONE

        editStudyPlanLayout?.setOnClickListener {
            UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "固定预约挽留弹窗确认放弃按钮-点击")
            // Confirming the refusal stores fixed 0 with the original, unshifted startTime and
            // opens the guide page directly, without sending any add request.
            BaseSPConstants.setAppointmentGuideInfo("{ \"teachId\":\"${teacherInfo.getId()}\"," +
                    "\"name\":${JSONObject.quote(teacherInfo.getName())},\"avatar\":${JSONObject.quote(teacherInfo.getAvatar())}, \"fixed\":0,\"items\":[{\"stamp\":${startTime}}]}")
            val url = RendaVelShareUrlSuffix.kAppointmentGuide.getShareUrl()
            RouterConstants.openRoute(activity,
                "/web?url=${URLEncoder.encode(url, "utf-8")}")
            that.dismiss(false)
        }
        agreeStudyPlanLayout?.setOnClickListener {
            UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "固定预约挽留弹窗固定预约按钮-点击")
            // Same result as the agree button in the offering state: fixed 1 with the
            // one-week-later stamp, then the add request.
            BaseSPConstants.setAppointmentGuideInfo("{ \"teachId\":\"${teacherInfo.getId()}\"," +
                    "\"name\":${JSONObject.quote(teacherInfo.getName())},\"avatar\":${JSONObject.quote(teacherInfo.getAvatar())}, \"fixed\":1,\"items\":[{\"stamp\":${startTime + 604800}}]}")
            addAppointment(activity, teacherInfo.getId(), startTime, kidId)
            that.dismiss(false)
        }

        // A null or empty list leaves the marquee as it was.
        if (marqueeList != null) {
            if (marqueeList.isNotEmpty()) {
                marqueeView?.startWithList(marqueeList)
            }
        }
    }
}
