/*
 * Shows a form for cancelling one appointment, identified by a timestamp from the intent, and
 * sends the chosen reason, a typed comment and a close-schedule flag through
 * CancelAppointmentOperation. initData reads the extras. initViews fetches the cancel rule, which
 * fills needConfirm and cancelTip and builds a prompt with clickable links. onCreate loads the
 * reason list through onReasonsLoaded. A confirm tap checks the input, then runs an optional
 * fixed-cost dialog, checkAndCancel, requestCancel and finally submitCancel. Once a cancel
 * succeeds, canceled makes a back press return RESULT_OK.
 */
package cn.obvalia.talk.module.appointment.cancel

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.obvalia.utils.dialog.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import com.obvalia.base.appointment.module.ReserveType
import cn.obvalia.talk.module.appointment.utils.ServerSystem
import cn.obvalia.talk.module.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.FormatUtils
import com.obvalia.utils.TimeUtil
import java.util.Locale

/**
 * ARouter registers this screen under the path below; callers supply the stamp, schedule and
 * isHavefixedcost extras that initData reads.
 */
@Route(path = "/appointment/office/cancel")
class CancelOfficialClassReasonActivity : BaseActivity(), CancelAppointmentOperation.OnGetCancelReason {
    /**
     * requestCancel multiplies this by 1000 before comparing times, so it is handled as seconds; a
     * missing extra leaves it 0, and initData then returns false.
     */
    private var appointmentStamp: Long = 0
    private var reserveType: ReserveType = ReserveType.kOrdinary
    private lateinit var confirmButton: Button
    private lateinit var promptView: TextView
    private lateinit var reasonView: TextView
    private lateinit var reasonList: ListView
    private lateinit var commentEditText: EditText
    private lateinit var closeScheduleBox: CheckBox
    private lateinit var cancelTipLayout: RelativeLayout
    /**
     * Set to true only inside the success dialog callback; from then on a back press returns
     * RESULT_OK instead of asking about the typed comment.
     */
    private var canceled = false
    private var fixedCost = false

    /**
     * Both come from the rule reply (frequently and autoholdcanceltip); checkAndCancel shows
     * cancelTip as an extra dialog when needConfirm is set and the close-schedule box is
     * unchecked.
     */
    private var needConfirm = false
    private var cancelTip = ""

    private var reasons = ArrayList<String>()
    private var selectedReason: String = ""
    /**
     * Replaces the list and builds a new adapter each time; it can run twice, once from onCreate
     * and again when the dropdown is opened while the list is still empty.
     */
    override fun onReasonsLoaded(reasons: ArrayList<String>) {
        this.reasons = reasons
        reasonList.adapter = CancelReasonAdapter(this, this.reasons)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel_official_class_reason
    }

    override fun getViews() {
        commentEditText = requireViewById(R.id.etComment)
        confirmButton = requireViewById(R.id.bnConfirm)
        promptView = requireViewById(R.id.tvPrompt)
        reasonView = requireViewById(R.id.tvReason)
        reasonList = requireViewById(R.id.lvReasons)
        closeScheduleBox = requireViewById(R.id.cbCloseSchedule)
        cancelTipLayout = requireViewById(R.id.rl_cancel_tip)
    }

    override fun initData(): Boolean {
        // The schedule extra defaults to 0 and goes through ReserveType.fromValue, so the class
        // kind depends on how that value maps.
        appointmentStamp = intent.getLongExtra("stamp", 0)
        reserveType = ReserveType.fromValue(intent.getIntExtra("schedule", 0))
        fixedCost = intent.getBooleanExtra("isHavefixedcost", false)
        canceled = false

        return appointmentStamp != 0L
    }

    override fun initViews() {
        // Non-servicers never see the box and have it forced unchecked, so submitCancel always
        // sends false for them and checkAndCancel cannot be skipped by it.
        if (!AppInstanceHelper.getAppHelper().isServicer()) {
            closeScheduleBox.isChecked = false
            closeScheduleBox.visibility = View.GONE
        }

        // The reason picker appears only for a single class, and the cancel tip layout only when
        // that class is opened by a servicer; other kinds leave selectedReason empty.
        if (reserveType == ReserveType.kSingleClass) {
            reasonView.visibility = View.VISIBLE
            if (AppInstanceHelper.getAppHelper().isServicer()) {
                cancelTipLayout.visibility = View.VISIBLE
            }
        } else {
            reasonView.visibility = View.GONE
        }

        // Without LinkMovementMethod, the clickable spans set on promptView later would not
        // receive taps.
        promptView.movementMethod = LinkMovementMethod.getInstance()

        // The rule endpoint follows the class kind in the same way as the vacate endpoints chosen
        // in requestCancel.
        val type = if (reserveType == ReserveType.kSingleClass)
            "/ugc/curriculum/classroom/tea/try/vacate"
        else
            "/ugc/curriculum/section/tea/try/vacate"

        // For a single class the servicer's id is appended with %d, and a null profile gives 0;
        // for example, id 42 yields the FAQ URL followed by "42".
        val ruleUrl = if (reserveType == ReserveType.kSingleClass) {
            val profile = AppInstances.getServicerAccountProfile()
            val userId = profile?.getId() ?: 0
            String.format(Locale.US, "%s%d",
                RendaVelAppUrlSuffix.kBeOfficialTeacherFAQ.buildUrl(), userId)
        } else {
            RendaVelAppUrlSuffix.kVacateRule.buildUrl()
        }

        // Only needConfirm and cancelTip from this reply gate the later cancel; the confirm button
        // stays disabled until a successful reply so nothing can be submitted without a rule.
        confirmButton.isEnabled = false
        CancelAppointmentOperation.fetchCancelRule(this,
                appointmentStamp, type, object : CancelAppointmentOperation.OnGetRule {
            override fun onSuccess(allowed: Boolean, surplusFreeTimesAfter: Int,
                                   freeTimesOnce: Int, frequently: Boolean, autoholdcanceltip: String) {
                needConfirm = frequently
                cancelTip = autoholdcanceltip
                confirmButton.isEnabled = true

                // When the reply allows the cancel, no prompt is shown; otherwise the prompt text
                // embeds the remaining free-times count and gets clickable link spans.
                if (allowed) {
                    promptView.visibility = View.GONE
                } else {
                    promptView.visibility = View.VISIBLE
                    if (reserveType == ReserveType.kSingleClass) {
                        val rule = getString(R.string.vacate_appointment_official_course_rule)
                        val level = getString(R.string.vacate_appointment_official_course_score_level)
                        val prompt = getString(R.string.vacate_appointment_official_tip,
                            rule, level,
                            FormatUtils.formatCount(surplusFreeTimesAfter),
                            freeTimesOnce)
                        // The spans are applied in two passes; the second pass searches the
                        // already spanned text for level, so both the rule link and the level link
                        // stay in the final text.
                        var index = prompt.indexOf(rule)
                        var spanText = SpanUtils.applyClickable(index, rule.length, prompt,
                            ResourcesUtils.getColor(this@CancelOfficialClassReasonActivity, R.color.text_color_clickable),
                            false) {
                            RouterConstants.openWebUrl(this@CancelOfficialClassReasonActivity, ruleUrl)
                        }
                        // spanText keeps the same characters as prompt, so an index found in its
                        // string lines up with the span positions.
                        index = spanText.toString().indexOf(level)
                        promptView.text = SpanUtils.applyClickable(index, level.length, spanText,
                            ResourcesUtils.getColor(this@CancelOfficialClassReasonActivity, R.color.text_color_clickable),
                            false) {
                            val serverAccount = ServerAccountProfile.getInstance()
                            RouterConstants.openWebUrl(this@CancelOfficialClassReasonActivity,
                                RendaVelAppUrlSuffix.kTeacherLevelDescription.buildUrl() + (serverAccount?.getId() ?: 0), Param())
                        }
                    } else {
                        val rule = getString(R.string.vacate_appointment_leave_rule)
                        val prompt = getString(R.string.vacate_appointment_tip,
                            rule,
                            FormatUtils.formatCount(surplusFreeTimesAfter))
                        val index = prompt.indexOf(rule)
                        promptView.text = SpanUtils.applyClickable(index, rule.length, prompt,
                            ResourcesUtils.getColor(this@CancelOfficialClassReasonActivity, R.color.text_color_clickable),
                            false) {
                            RouterConstants.openWebUrl(this@CancelOfficialClassReasonActivity, ruleUrl)
                        }
                    }
                }
            }

            // Only a toast is shown; the confirm button keeps the disabled state set before the
            // request, so nothing can be submitted from this screen.
            override fun onFailure(error: String) {
                RendavelToastUtils.showShortToast(error)
            }
        })
    }

    override fun onBackPressed() {
        // The result is set only on this path; leaving through the discard dialog below finishes
        // without setting a result.
        if (canceled) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        if (!TextUtils.isEmpty(commentEditText.text)) {
            SDAlertDlg.createAndShow(getString(R.string.prompt), getString(R.string.appointment_vacate_return), this) { bConfirm -> if (bConfirm) finish() }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is its own reasons listener, so the reply arrives in onReasonsLoaded.
        CancelAppointmentOperation.fetchCancelReasons(this, this)
    }

    override fun registerListeners() {
        // Checks run in this order: a reason for a single class, a non-empty comment, then the
        // servicer length check; each failure stops the tap before any dialog.
        confirmButton.setOnClickListener {
            if (reserveType == ReserveType.kSingleClass && TextUtils.isEmpty(selectedReason)) {
                // The "!" error marks the reason field; picking a reason clears it.
                reasonView.error = "!"
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(commentEditText.text)) {
                RendavelToastUtils.showShortToast(getString(R.string.vacate_appointment_reason_hint))
                return@setOnClickListener
            }

            // the comment has to contain at least 30 characters
            if (AppInstanceHelper.getAppHelper().isServicer()) {
                val alreadyTypeCount = FormatUtils.getCjkAwareLength(commentEditText.text)
                // For example, 12 counted characters gives a toast asking for 18 more.
                if (alreadyTypeCount < 30) {
                    RendavelToastUtils.showShortToast(getString(R.string.cancel_appointment_reason_hint_count_tip, 30 - alreadyTypeCount))
                    return@setOnClickListener
                }
            }

            // With fixedCost, a Pre-Set class can show up to three dialogs before submitting: this
            // one, the cancelTip dialog in checkAndCancel, and the near-start dialog in
            // requestCancel.
            if (fixedCost) {
                SDAlertDlg.createAndShow(getString(R.string.confirm), "This is Pre-Set class. Pre-set package students tend to book with teachers with stable schedule. Confirm to cancel?", this, { bConfirm -> if (bConfirm) checkAndCancel() })
                        .setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                        .setConfirmText(getString(R.string.appointment_cancel_apply))
                        .setCancelTextColor(R.color.main_green)
            } else {
                checkAndCancel()
            }
        }

        reasonView.setOnClickListener {
            // Toggles the dropdown and swaps the arrow icon to match; opening it with no reasons
            // loaded fetches them again.
            if (reasonList.visibility == View.VISIBLE) {
                reasonList.visibility = View.GONE
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0)
            } else {
                reasonList.visibility = View.VISIBLE
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0)
                if (reasons.isEmpty()) {
                    CancelAppointmentOperation.fetchCancelReasons(this, this)
                }
            }
        }

        reasonList.setOnItemClickListener { v, _, position, _ ->
            if (position < reasons.size) {
                reasonView.error = null
                reasonView.text = reasons[position]
                selectedReason = reasons[position]
                reasonList.visibility = View.GONE
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0)
            }
        }
    }

    private fun checkAndCancel() {

        // A checked close-schedule box skips the cancelTip dialog even when the rule asked for
        // confirmation.
        if (needConfirm && !closeScheduleBox.isChecked) {
            SDAlertDlg.createAndShow("", cancelTip, this,
                { bConfirm -> if (bConfirm) requestCancel() })
                    .setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                    .setConfirmText(getString(R.string.appointment_cancel_apply))
                    .setCancelTextColor(R.color.main_green)
        } else {
            requestCancel()
        }
    }

    private fun requestCancel() {
        // For a single class the server time is fetched first; a measured gap under 180 minutes,
        // say 120, adds a dialog, while a gap of 240 submits at once.
        if (reserveType == ReserveType.kSingleClass) {
            ServerSystem.requestServerTime(this, object : ServerSystem.OnGetServerTime {
                override fun onTimeReceived(serverTime: Long) {
                    // a class close to its start time needs an extra confirmation
                    if (TimeUtil.getMinutesBetween(appointmentStamp * 1000, serverTime * 1000) < 180) {
                        SDAlertDlg.createAndShow(getString(R.string.appointment_cancel_confirm_btn),
                                getString(R.string.appointment_cancel_apply_tip),
                                this@CancelOfficialClassReasonActivity, {
                            bAffirm ->
                            if (bAffirm) {
                                submitCancel("/ugc/curriculum/classroom/tea/vacate")
                            }

                        })
                                .setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                                .setConfirmText(getString(R.string.appointment_cancel_apply))
                                .setCancelTextColor(R.color.main_green)
                    } else {
                        submitCancel("/ugc/curriculum/classroom/tea/vacate")
                    }
                }

                // If the server time cannot be fetched, the cancel is still submitted, just
                // without the near-start dialog.
                override fun onError(msg: String?) {
                    submitCancel("/ugc/curriculum/classroom/tea/vacate")
                }
            })
        } else {
            submitCancel("/ugc/curriculum/section/tea/vacate")
        }
    }
    private fun submitCancel(type: String) {
        // The HUD stays up until one of the callbacks below dismisses it.
        XCProgressHUD.show(this)
        CancelAppointmentOperation.cancelOfficialClassWithType(this,
                appointmentStamp, type,
                selectedReason,
                commentEditText.text.toString(),
                closeScheduleBox.isChecked,
                object : CancelAppointmentOperation.OnCancelOfficialClass {
            override fun onFailure(error: String) {
                // The HUD is dismissed only while the activity is alive, but the error toast shows
                // either way.
                if (!isDestroyed) {
                    XCProgressHUD.dismiss(this@CancelOfficialClassReasonActivity)
                }
                RendavelToastUtils.showShortToast(error)
            }

            override fun onSuccess() {
                // A success arriving after the activity is destroyed is dropped, so no dialog is
                // shown on a dead window.
                if (isDestroyed) {
                    return
                }
                XCProgressHUD.dismiss(this@CancelOfficialClassReasonActivity)

                // The dialog callback locks the form and sets canceled whatever the user picks;
                // only the positive choice finishes at once, and the cancel button is hidden.
                SDAlertDlg.showMessageDialog(getString(R.string.vacate_appointment_success),
                    this@CancelOfficialClassReasonActivity) { bVacateMore ->
                    confirmButton.isEnabled = false
                    commentEditText.isEnabled = false
                    canceled = true
                    if (bVacateMore) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }.setCancelVisible(false)
            }
        })
    }
}
