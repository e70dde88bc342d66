/*
 * Lets a user cancel a booked class, either directly from a dialog or after picking a reason on a
 * list screen. openCancelFlow asks CancelAppointmentOperation.tryCancelClassroom for the cancel
 * details. Cancel types 1 and 2 go to CancelAutoAppointmentDlg and a silent cancel; after a type 2
 * success it may open the study plan editor for the matching course. Any other type starts this
 * activity, passing the same values as intent extras, and initData reads them back. On confirm,
 * the activity branches on appointmentType: type 0 runs the classroom cancel and other types call
 * the lesson cancel endpoint, and on success it hands a kCancelAppointment Event to EventBus and
 * finishes.
 */
package cn.obvalia.talk.module.appointment.cancel

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.talk.R
import cn.obvalia.talk.module.appointment.appointment.junior.dialog.CancelAutoAppointmentDlg
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.schedule.dialog.MakeAppointmentDlg

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.constants.AppointmentEventType
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.IDialog

import de.greenrobot.event.EventBus

/**
 * Screen shown only for cancel types other than 1 and 2; all of its state comes from the intent
 * extras written by launchReasonList in the companion.
 */
class CancelSingleClassReasonJuniorActivity : BaseActivity() {
    /*预约时间戳*/
    private var stamp = 0L
    /*预约类型，0 为正课*/
    private var appointmentType = 0
    /*尝试开课时间*/
    private var tryStartTime = 0
    /*取消提示，显示在确认文案之后*/
    private var tip: String? = ""
    /*取消前额外确认的提醒文案*/
    private var autoHoldAlert: String? = ""

    /*取消原因列表*/
    private var reasonList: ArrayList<CancelReason> = ArrayList()

    /**
     * Stays null when the reason list is empty, and then every read of the selection falls back to
     * -1.
     */
    private var adapter: CancelReasonJuniorAdapter? = null

    private lateinit var commentEditText: EditText
    private lateinit var confirmButton: Button
    private lateinit var reasonListView: ListView

    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel_single_class_reason_junior
    }

    /**
     * The three lateinit views are assigned only here, so using them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun getViews() {
        commentEditText = findViewById(R.id.etComment)
        confirmButton = findViewById(R.id.bnConfirm)
        val mPromptTextView = findViewById<TextView>(R.id.tvPrompt)
        reasonListView = findViewById(R.id.lvReasonList)
    }

    /**
     * The extra keys must match the ones written in launchReasonList; the method returns false
     * when stamp is missing or 0.
     */
    override fun initData(): Boolean {
        stamp = intent.getLongExtra("stamp", 0)
        appointmentType = intent.getIntExtra("type", 0)
        tryStartTime = intent.getIntExtra("tryStartTime", 0)
        tip = intent.getStringExtra("tip")
        autoHoldAlert = intent.getStringExtra("autoHoldAlert")
        // The list was put as an ArrayList<CancelReason> by launchReasonList, which is why it is
        // cast back to that type here.
        reasonList = intent.getSerializableExtra("reasonList") as ArrayList<CancelReason>
        return stamp != 0L
    }

    override fun initViews() {
        bindReasonList(reasonList)
    }

    /**
     * Asks for confirmation only when a comment has been typed; choosing a reason alone does not
     * stop the back press.
     */
    override fun onBackPressed() {
        if (!TextUtils.isEmpty(commentEditText.text)) {
            SDAlertDlg.show(
                getString(R.string.prompt), getString(R.string.appointment_cancel_return),
                this
            ) { confirmed ->
                if (confirmed) {
                    // Calls finish directly instead of super.onBackPressed once the user agrees to
                    // leave.
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun registerListeners() {
        confirmButton.setOnClickListener(View.OnClickListener {
            // The reason check applies only when a list is shown, so with no reasons the confirm
            // goes ahead and -1 is sent as the position.
            if (adapter != null && adapter!!.getSelectedPosition() == -1) {
                RendavelToastUtils.show(R.string.single_class_cancel_reason_toast)
                return@OnClickListener
            }
            // Type 0 runs the classroom cancel with the selected reason; any other type sends only
            // the typed comment to the lesson cancel endpoint.
            if (appointmentType == 0) {
                showCancelCourseDialog()
            } else {
                // The comment is read at click time, and the selected reason is not sent on this
                // path.
                showCancelViceCourseDialog(commentEditText.text.toString())
            }
        })
    }

    /*显示原因列表*/
    private fun bindReasonList(reasonList: ArrayList<CancelReason>) {
        // An empty list hides the ListView and leaves adapter null.
        if (reasonList.isNullOrEmpty()) {
            reasonListView!!.visibility = View.GONE
        } else {
            reasonListView!!.visibility = View.VISIBLE
            adapter = CancelReasonJuniorAdapter(this, reasonList)
            reasonListView!!.adapter = adapter
        }
    }

    /*正课取消对话框（带原因列表）*/
    private fun showCancelCourseDialog() {
        // Converts stamp to milliseconds first; for example, a class 23 hours away gives 1380
        // minutes, which is below 1440, so classIn24Hours is true.
        val classIn24Hours = (TimeUtil.getMinutesBetween(System.currentTimeMillis(), stamp * 1000)) < 24 * 60
        // There are three outcomes: the single-class app within 24 hours, the single-class app
        // later than that, and the official tip for any other app.
        val tipId: Int = if (BaseApp.isSingleClassApp()) {
            if (classIn24Hours) {
                R.string.single_class_cancel_tip_24
            } else {
                R.string.single_class_cancel_tip
            }
        } else {
            R.string.official_class_cancel_tip
        }
        // Yellow is used only in the single-class app when the class is more than 24 hours away;
        // every other case uses text_color_50.
        val colorId: Int =
            if (BaseApp.isSingleClassApp() && !classIn24Hours) R.color.main_yellow else R.color.text_color_50

        val time = GeneralTimeUtil.formatTime(activity, stamp * 1000)
        // The formatted class time fills the placeholder in the chosen tip string.
        val firstString = getString(tipId, time)
        // tip comes from the intent and is absent when it was empty at launch. In that case an
        // empty string is appended after the newline.
        val message = firstString + "\n" + (tip ?: "")
        // The coloured range starts right after firstString and covers the newline plus tip; for
        // example, a 20-char firstString with tip "abc" gives a 24-char message coloured from 20
        // for 4 chars.
        val ss: SpannableString = SpanUtils.getColoredText(
            firstString.length,
            message.length - firstString.length,
            message, ResourcesUtils.getColor(activity, colorId)
        )

        MakeAppointmentDlg.show(
            ss, this, R.color.main_green, 0, R.string.appointment_cancel_confirm_btn,
            R.string.appointment_cancel_cancel_btn, false, false, null
        ) { leftBtn, checked ->
            if (leftBtn) {
                // A non-empty autoHoldAlert adds a second confirmation dialog before the request;
                // otherwise the cancel request is sent at once.
                if (!TextUtils.isEmpty(autoHoldAlert)) {
                    // Not cancelable by back press or outside touch, so it closes only through the
                    // close icon or one of its two buttons.
                    BYDialog.Builder(activity)
                        .setLayoutResId(R.layout.dlg_simple)
                        .setDimAmount(0.5f)
                        .setWidthScale(1f)
                        .setHeightScale(1f)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTransparent(true)
                        .setViewBinder { dialog: IDialog, view: View, layout: Int ->
                            val cancelButton =
                                view.findViewById<ImageView>(R.id.cancel)
                            val textTitle = view.findViewById<TextView>(R.id.textTitle)
                            val textMessage =
                                view.findViewById<TextView>(R.id.textMessage)
                            val bnConfirm: TextView = view.findViewById(R.id.bnConfirm)
                            val bnCancel: TextView = view.findViewById(R.id.bnCancel)
                            cancelButton.setVisibility(View.VISIBLE)
                            cancelButton.setOnClickListener { dialog.dismiss() }
                            textTitle.setVisibility(View.VISIBLE)
                            textTitle.text = "取消预约"
                            textTitle.setTextColor(
                                ResourcesUtils.getColor(
                                    this@CancelSingleClassReasonJuniorActivity,
                                    R.color.c_333333
                                )
                            )
                            textTitle.textSize = 18f
                            textMessage.visibility = View.VISIBLE
                            textMessage.text = autoHoldAlert
                            textMessage.setTextColor(
                                ResourcesUtils.getColor(
                                    this@CancelSingleClassReasonJuniorActivity,
                                    R.color.c_333333
                                )
                            )
                            textMessage.textSize = 16f
                            // The labels are crossed on purpose: bnConfirm shows the cancel_btn
                            // text and only dismisses, while bnCancel shows the confirm_btn text
                            // and sends the cancellation.
                            bnConfirm.setText(
                                getString(R.string.appointment_cancel_cancel_btn)
                            )
                            bnConfirm.setBackgroundResource(R.drawable.bg_corner_ff6600_24)
                            bnConfirm.setTextColor(
                                ResourcesUtils.getColor(
                                    this@CancelSingleClassReasonJuniorActivity,
                                    R.color.white
                                )
                            )
                            bnConfirm.setOnClickListener { dialog.dismiss() }
                            bnCancel.setText(
                                getString(R.string.appointment_cancel_confirm_btn)
                            )
                            bnCancel.setBackgroundResource(R.drawable.bg_corner_yellow10_24)
                            bnCancel.setTextColor(
                                ResourcesUtils.getColor(
                                    this@CancelSingleClassReasonJuniorActivity,
                                    R.color.bg_ff6600
                                )
                            )
                            bnCancel.setOnClickListener {
                                // Sends the comment and the selected position, or -1 with no
                                // adapter, so both cancel paths build the request the same way.
                                CancelAppointmentOperation.cancelClassroomAppointment(
                                    this@CancelSingleClassReasonJuniorActivity,
                                    stamp,
                                    tryStartTime,
                                    commentEditText.text
                                        .toString(),
                                    adapter?.getSelectedPosition() ?: -1
                                ) { task: HttpTask ->
                                    if (task.result.success) {
                                        // On success the event is sent before finish; no result
                                        // code is set here, unlike the lesson cancel path.
                                        EventBus.getDefault().i(Event(AppointmentEventType.kCancelAppointment))
                                        finish()
                                    } else {
                                        RendavelToastUtils.showShortToast(task.result.errorMessage())
                                    }
                                }
                                // Dismisses right after the request is sent, without waiting for
                                // its callback, so a failure toast appears after the dialog is
                                // gone.
                                dialog.dismiss()
                            }
                        }.show()
                } else {
                    // Same request as the alert dialog's bnCancel, used when there is no
                    // autoHoldAlert to show first.
                    CancelAppointmentOperation.cancelClassroomAppointment(
                        this@CancelSingleClassReasonJuniorActivity,
                        stamp,
                        tryStartTime,
                        commentEditText.text
                            .toString(),
                        adapter?.getSelectedPosition() ?: -1
                    ) { task: HttpTask ->
                        if (task.result.success) {
                            EventBus.getDefault().i(Event(AppointmentEventType.kCancelAppointment))
                            finish()
                        } else {
                            RendavelToastUtils.showShortToast(task.result.errorMessage())
                        }
                    }
                }
            }
        }
    }

    /*副课取消 对话框（用户补充理由）*/
    private fun showCancelViceCourseDialog(reason: String) {
        // A fixed tip and a neutral colour, with no 24-hour or app-type distinction.
        val tipId = R.string.vice_course_cancel_tip
        val colorId = R.color.text_color_50

        val time = GeneralTimeUtil.formatTime(activity, stamp * 1000)
        val firstString = getString(tipId, time)
        // The message ends in a newline only, so the span covers that single character; an 18-char
        // firstString gives a span from 18 for 1 char.
        val message = firstString + "\n"
        val ss: SpannableString = SpanUtils.getColoredText(
            firstString.length,
            message.length - firstString.length,
            message, ResourcesUtils.getColor(activity, colorId)
        )

        MakeAppointmentDlg.show(
            ss, this, R.color.main_green, 0, R.string.appointment_cancel_confirm_btn,
            R.string.appointment_cancel_cancel_btn, false, false, null
        ) { leftBtn, checked ->
            if (leftBtn) {
                // Sends stamp and the typed comment as reason; the selected list position is not
                // sent on this path.
                HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/cancel/time")
                    .param("stamp", stamp)
                    .param("reason", reason)
                    .bindLifecycle(this)
                    .setListener { task ->
                        if (task.result.success) {
                            // task success alone is not enough: ent.result must also be true, and
                            // optBoolean gives false when the key is absent, which shows the
                            // failure toast.
                            val entObj = task.result.data.optJSONObject("ent")
                            val result = entObj.optBoolean("result")
                            if (result) {
                                RendavelToastUtils.showShortToast("取消预约成功")
                                EventBus.getDefault().i(
                                    Event(AppointmentEventType.kCancelAppointment)
                                )
                                // Only this path sets RESULT_OK for the startActivityForResult
                                // call made in launchReasonList.
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                RendavelToastUtils.showShortToast("取消预约失败")
                            }
                        } else {
                            RendavelToastUtils.showShortToast(task.result.errorMessage())
                        }
                    }.execute()
            }
        }
    }

    companion object {
        /**
         * 查询取消提示后，按取消类型打开对应的取消流程
         *
         * @param activity      宿主Activity
         * @param stamp         预约时间戳
         * @param appointmentType 预约类型
         */
        fun openCancelFlow(
            activity: Activity,
            stamp: Long,
            appointmentType: Int
        ) {
            // The activity is cast to LifecycleOwner, so callers must pass an Activity that
            // implements it or the cast throws ClassCastException.
            CancelAppointmentOperation.tryCancelClassroom(
                activity as LifecycleOwner,
                stamp,
                object : CancelAppointmentOperation.OnGetSingleClassCancelTip {
                    override fun onSuccess(
                        autoHoldAlert: String?,
                        tip: String?,
                        tryStartTime: Int,
                        reasonList: java.util.ArrayList<CancelReason>,
                        cancelType: Int,
                        courseId: Long
                    ) {
                        // 类型 1、2 直接弹出取消对话框，其余进入原因列表页
                        when (cancelType) {
                            // For types 1 and 2 the tip, autoHoldAlert and reasonList from the
                            // server are dropped; only tryStartTime and courseId are used.
                            1 -> {
                                showAutoAppointmentDialog(
                                    activity, stamp, tryStartTime,
                                    1,
                                    courseId
                                )
                            }
                            2 -> {
                                showAutoAppointmentDialog(
                                    activity, stamp, tryStartTime,
                                    2,
                                    courseId
                                )
                            }
                            else -> {
                                // appointmentType comes from the caller, not from the server
                                // response, and later chooses between the two confirm dialogs.
                                launchReasonList(
                                    activity,
                                    stamp,
                                    appointmentType,
                                    tip,
                                    tryStartTime,
                                    autoHoldAlert,
                                    reasonList
                                )
                            }
                        }
                    }

                    // A failed lookup shows the message and opens neither the dialog nor the
                    // screen.
                    override fun onFailure(msg: String?) {
                        RendavelToastUtils.showCenter(msg)
                    }

                })
        }

        /**
         * Empty tip and autoHoldAlert are left out of the intent, so initData reads them back as
         * null.
         */
        private fun launchReasonList(
            activity: Activity,
            stamp: Long,
            appointmentType: Int,
            tip: String?,
            tryStartTime: Int,
            autoHoldAlert: String?,
            reasonList: ArrayList<CancelReason>
        ) {
            val intent = Intent(activity, CancelSingleClassReasonJuniorActivity::class.java)
            intent.putExtra("stamp", stamp)
            intent.putExtra("type", appointmentType)
            if (!TextUtils.isEmpty(tip)) {
                intent.putExtra("tip", tip)
            }
            intent.putExtra("tryStartTime", tryStartTime)
            if (!TextUtils.isEmpty(autoHoldAlert)) {
                intent.putExtra("autoHoldAlert", autoHoldAlert)
            }
            intent.putExtra("reasonList", reasonList)
            // Request code 0; only the lesson cancel path sets RESULT_OK for it.
            activity.startActivityForResult(intent, 0)
        }

        private fun showAutoAppointmentDialog(
            activity: Activity, stamp: Long, tryStartTime: Int, cancelType: Int,
            courseId: Long
        ) {
            // Both dialog outputs, leftBtn and checked, are forwarded unchanged to
            // cancelClassroomSilently together with stamp and tryStartTime.
            CancelAutoAppointmentDlg(activity, cancelType, { leftBtn, checked ->
                CancelAppointmentOperation.cancelClassroomSilently(
                    activity as LifecycleOwner, stamp, tryStartTime, leftBtn, checked
                ) { task ->
                    if (task.result.success) {
                        EventBus.getDefault().i(Event(AppointmentEventType.kCancelAppointment))
                        // 类型 2 取消成功后跳转到学习计划编辑
                        if (cancelType == 2) {
                            fetchCourseTypes(activity, courseId)
                        }
                    } else {
                        RendavelToastUtils.showCenter(task.result.errorMessage())
                    }
                }
            })
        }

        private fun fetchCourseTypes(activity: Activity, courseId: Long) {
            // A courseId of 0 ends the flow with no request, which also means a missing kid, read
            // as 0, can never match later.
            if(courseId == 0L){
                return
            }
            // The request takes no parameters; the whole bound course type list is filtered
            // client-side in openStudyPlanEditor.
            HttpTaskBuilder("/kidapi/appointment/bind/coursetype/list")
                .bindLifecycle(HttpTaskBuilder.toLifecycleOwner(activity))
                .setListener { task ->
                    openStudyPlanEditor(courseId, task)
                }.execute()
        }

        /**
         * Does nothing on a failed task or a missing ent array; otherwise it opens the editor for
         * the first course whose kid equals courseId, with the teacher profile taken from
         * ext.userinfos.
         */
        private fun openStudyPlanEditor(courseId: Long, task: HttpTask) {
            if (task.result != null && task.result.success) {
                val entCourseTypeObj = task.result.data.optJSONObject("ent")
                val courseArr = entCourseTypeObj?.optJSONArray("majorcurriculuminfo")

                val extObj = task.result.data.optJSONObject("ext")
                val userInfosObj = extObj.optJSONObject("userinfos")

                if (courseArr != null) {
                    for (i in 0 until courseArr.length()) {
                        val course = courseArr.optJSONObject(i)
                        // optLong returns 0 for a missing kid, and courseId is never 0 here, so
                        // entries without kid are skipped.
                        if (course.optLong("kid") == courseId) {
                            val teacherId = course.optLong("teaid")
                            val sid = course.optLong("sid")
                            val kid = course.optLong("kid")
                            val stype = course.optInt("stype")
                            val ctype = course.optInt("ctype")
                            val teacher = ServicerProfile()
                                .parse(userInfosObj.optJSONObject(teacherId.toString()))
                            ARouter.getInstance()
                                .build("/junior_appointment/parent/studyplanedit")
                                .withSerializable("servicerProfile", teacher)
                                .withLong("sid", sid)
                                .withLong("kid", kid)
                                .withInt("stype", stype)
                                .withInt("ctype", ctype)
                                .navigation()
                            // Stops after the first match, so a duplicate kid later in the array
                            // is ignored.
                            break
                        }
                    }
                }
            }
        }
    }

}
