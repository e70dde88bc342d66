/*
 * Collects a reason and a written comment for vacating one scheduled class, checks them, sends
 * them to a vacate endpoint and reports RESULT_OK to the caller once it succeeds. The class is
 * picked by a timestamp and a ReserveType passed as extras by open(). ReserveType picks which info
 * and submit endpoints are used, whether a reason from the fetched list is required, and which
 * rule page the prompt links to. After creation, the activity requests the list of reasons and the
 * vacate info; the info fills a clickable prompt or, on error, disables confirming. The finished
 * flag links the success dialog to back handling, so a back press after success still returns
 * RESULT_OK.
 */
package cn.obvalia.talk.module.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.text.method.LinkMovementMethod
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.AlertDialog
import cn.cydevex.ui.widget.ProgressDialog
import cn.cydevex.ResourceUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.appointment.adapter.ReasonListAdapter
import cn.obvalia.talk.module.appointment.operation.FreeTalkCancelRequest
import cn.obvalia.talk.module.appointment.model.ReserveType
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.utils.time.ServerTimeHelper
import com.obvalia.talk.baseui.web.ContentUrl
import com.obvalia.talk.baseui.web.WebLauncher
import com.obvalia.talk.baseui.utils.span.SpanBuilder
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.PriceUtils
import com.obvalia.utils.TimeUtils
import java.util.Locale

class CancelOfficialClassReasonActivity : BaseActivity(),
    FreeTalkCancelRequest.ReasonsCallback {
    /**
     * Timestamp of the class from the "stamp" extra; it is multiplied by 1000 together with the
     * server time before the two are compared.
     */
    private var stampTime: Long = 0
    /**
     * Becomes true only after the success dialog is clicked; onBackPressed then returns RESULT_OK
     * instead of asking about unsaved text.
     */
    private var finished = false

    private lateinit var closeScheduleBox: CheckBox
    private lateinit var confirmButton: Button
    private lateinit var promptView: TextView
    private lateinit var commentInput: EditText
    private lateinit var reasonView: TextView
    private lateinit var reasonList: ListView

    /**
     * Replaced in initData from the "schedule" extra; kSingleClass switches on the reason picker,
     * the time check and the classroom endpoints.
     */
    private var reserveType: ReserveType = ReserveType.kOrdinary
    /**
     * Filled by onReasonsLoaded; until then it is empty, so list clicks are ignored by the size
     * guard and opening the picker fetches the reasons again.
     */
    private var reasons: ArrayList<String> = ArrayList()
    /**
     * Set only by a list item click; required before submit for kSingleClass, otherwise sent as
     * initialised because the picker is hidden.
     */
    private var selectedReason = ""
    private lateinit var cancelTipLayout: RelativeLayout

    override fun getLayoutResId(): Int = R.layout.activity_cancel_official_class_reason

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The reasons are fetched up front so the picker is usually filled before it is first
        // opened.
        FreeTalkCancelRequest.requestReasons(this)
    }

    override fun initData(): Boolean {
        stampTime = intent.getLongExtra("stamp", 0)
        // A missing "schedule" extra reads as 0, which is handed to fromValue unchanged.
        reserveType = ReserveType.fromValue(intent.getIntExtra("schedule", 0))
        finished = false
        // False when the "stamp" extra is absent or 0, because getLongExtra falls back to 0 in
        // both cases.
        return stampTime != 0L
    }

    override fun getViews() {
        commentInput = findViewById(R.id.etComment)
        confirmButton = findViewById(R.id.bnConfirm)
        promptView = findViewById(R.id.tvPrompt)
        reasonView = findViewById(R.id.tvReason)
        reasonList = findViewById(R.id.lvReasons)
        closeScheduleBox = findViewById(R.id.cbCloseSchedule)
        cancelTipLayout = findViewById(R.id.rl_cancel_tip)
    }

    override fun initViews() {
        // Only servicers see the close-schedule option; for everyone else it is forced unchecked,
        // so vacate always receives false.
        if (!AppController.isServicer()) {
            closeScheduleBox.isChecked = false
            closeScheduleBox.visibility = View.GONE
        }

        // The reason picker shows only for single classes, and the cancel tip shows only when the
        // user is also a servicer.
        if (reserveType == ReserveType.kSingleClass) {
            reasonView.visibility = View.VISIBLE
            if (AppController.isServicer()) {
                cancelTipLayout.visibility = View.VISIBLE
            }
        } else {
            reasonView.visibility = View.GONE
        }

        // Without LinkMovementMethod the clickable span set in onInfoLoaded would not react to
        // taps.
        promptView.movementMethod = LinkMovementMethod.getInstance()

        // The info endpoint mirrors the submit endpoint used later: classroom paths for single
        // classes, section paths for the rest.
        val apiUrl: String = if (reserveType == ReserveType.kSingleClass) {
            "/ugc/curriculum/classroom/tea/try/vacate"
        } else {
            "/ugc/curriculum/section/tea/try/vacate"
        }

        val ruleUrl: String = if (reserveType == ReserveType.kSingleClass) {
            // Falls back to 0 when there is no account profile; with id 42 the URL becomes the FAQ
            // URL followed directly by "42".
            val id = AppInstances.getAccountProfile()?.getId() ?: 0
            String.format(Locale.US, "%s%d", ContentUrl.kBeOfficialTeacherFAQ.url(), id)
        } else {
            ContentUrl.kVacateRule.url()
        }

        FreeTalkCancelRequest.requestVacateInfo(stampTime, apiUrl, object : FreeTalkCancelRequest.VacateInfoCallback {
            override fun onError(error: String) {
                ToastUtil.show(error)
                // Blocks submission when the vacate info could not be loaded.
                confirmButton.isEnabled = false
            }

            override fun onInfoLoaded(isExcessVacate: Boolean, textbookCost: Int, classCount: Int) {
                // When the vacate is in excess, no prompt is shown.
                if (isExcessVacate) {
                    this@CancelOfficialClassReasonActivity.promptView.visibility = View.GONE
                } else {
                    this@CancelOfficialClassReasonActivity.promptView.visibility = View.VISIBLE

                    // This text is embedded in the formatted tip and becomes its clickable part.
                    val prompt: String = if (reserveType == ReserveType.kSingleClass) {
                        StringBuilder()
                                .append(getString(R.string.vacate_appointment_tip3))

                                .toString()
                    } else {
                        getString(R.string.vacate_appointment_tip2)
                    }

                    // Single classes also pass classCount into the tip; both variants pass the
                    // textbook cost formatted by PriceUtils.
                    val tip: String = if (reserveType == ReserveType.kSingleClass) {
                        getString(R.string.vacate_appointment_tip, prompt, PriceUtils.formatPrice(textbookCost.toLong()),
                                classCount)
                    } else {
                        getString(R.string.vacate_appointment_tip4, prompt, PriceUtils.formatPrice(textbookCost.toLong()))
                    }
                    // The span starts at the first place prompt occurs in tip and runs for
                    // prompt's length; if prompt begins at character 12 and is 8 long, characters
                    // 12 to 19 open ruleUrl.
                    promptView.text = SpanBuilder
                            .buildClickableSpan(
                                    tip.indexOf(prompt),
                                    prompt.length,
                                    tip,
                                    ResourceUtils.getColor(
                                            this@CancelOfficialClassReasonActivity,
                                            R.color.text_color_clickable
                                    ),
                                    false,
                                    object : View.OnClickListener {
                                        @AutoClick
                                        override fun onClick(v: View) {
                                            AutoClickHelper.trackClick(v)
                                            WebLauncher.open(
                                                    this@CancelOfficialClassReasonActivity,
                                                    ruleUrl
                                            )
                                        }
                                    })
                }
            }
        })
    }

    /**
     * After success the result is OK. With unsent text, a confirm dialog finishes without setting
     * a result. With no text, the default back handling runs.
     */
    override fun onBackPressed() {
        if (finished) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            if (commentInput.text.isNotEmpty()) {
                AlertDialog.show(getString(R.string.prompt),
                        getString(R.string.appointment_vacate_return), this,
                        object : AlertDialog.AlertDialogListener {
                            override fun onAlertDlgClicked(confirm: Boolean) {
                                if (confirm)
                                    finish()
                            }
                        })
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun registerListeners() {
        confirmButton.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                // Checks run in order: a reason for single classes, then a non-empty comment, then
                // at least 30 characters for servicers. The first failure stops the submit.
                if (reserveType == ReserveType.kSingleClass && selectedReason.isEmpty()) {
                    reasonView.error = "!"
                    return
                }

                if (commentInput.text.isEmpty()) {
                    ToastUtil.show(getString(R.string.vacate_appointment_reason_hint))
                    return
                }

                if (AppController.isServicer()) {
                    // The count comes from PriceUtils.countChars, not length; a count of 22 shows
                    // the hint with 8 characters still missing.
                    val count = PriceUtils.countChars(commentInput.text)
                    if (count < 30) {
                        ToastUtil.show(
                                getString(R.string.cancel_appointment_reason_hint_count_tip,
                                        30 - count))
                        return
                    }
                }

                if (reserveType == ReserveType.kSingleClass) {
                    // Single classes first ask for the server time: a difference under 180 needs
                    // confirmation in a dialog before submitting. If the time request fails, the
                    // vacate is submitted with no dialog.
                    ServerTimeHelper.requestServerTime(object : ServerTimeHelper.ServerTimeCallback {
                        override fun onTimeGot(time: Long) {
                            val timeDiff = TimeUtils.getTimeDiff(stampTime * 1000, 1000 * time)
                            if (timeDiff < 180) {
                                AlertDialog.show(getString(R.string.appointment_cancel_confirm_btn),
                                        getString(R.string.appointment_cancel_apply_tip),
                                        this@CancelOfficialClassReasonActivity,
                                        object : AlertDialog.AlertDialogListener {
                                            override fun onAlertDlgClicked(confirm: Boolean) {
                                                if (confirm) {
                                                    submitVacate("/ugc/curriculum/classroom/tea/vacate")
                                                }
                                            }
                                        })
                                        .setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                                        .setConfirmText(getString(R.string.appointment_cancel_apply))
                                        .setConfirmColor(R.color.main_green)
                            } else {
                                submitVacate("/ugc/curriculum/classroom/tea/vacate")
                            }
                        }

                        override fun onFailure(error: String?) {
                            submitVacate("/ugc/curriculum/classroom/tea/vacate")
                        }
                    })
                } else {
                    submitVacate("/ugc/curriculum/section/tea/vacate")
                }
            }
        })

        reasonView.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                // Opening and closing the list also swaps the arrow drawable, and opening it
                // fetches the reasons again if none have arrived.
                if (reasonList.visibility == View.VISIBLE) {
                    reasonList.visibility = View.GONE
                    reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
                } else {
                    reasonList.visibility = View.VISIBLE
                    reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
                    if (reasons.isEmpty())
                        FreeTalkCancelRequest.requestReasons(this@CancelOfficialClassReasonActivity)
                }
            }
        })

        reasonList.onItemClickListener = object : AdapterView.OnItemClickListener {
            @AutoClick
            override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                AutoClickHelper.trackItemClick(parent, v, position)
                // Guards against clicks that arrive before or beyond the loaded reasons.
                if (position < reasons.size) {
                    // Clears the "!" error set by the confirm check once a reason is chosen.
                    reasonView.error = null
                    reasonView.text = reasons[position]
                    selectedReason = reasons[position]

                    reasonList.visibility = View.GONE
                    reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
                }
            }
        }
    }

    /**
     * Shows a progress dialog, then sends the stamp, the chosen reason, the comment text and the
     * checkbox state to the given endpoint.
     */
    private fun submitVacate(api: String) {
        ProgressDialog.show(this)
        FreeTalkCancelRequest.vacate(stampTime, api, selectedReason, commentInput.text.toString(),
                closeScheduleBox.isChecked,
                object : FreeTalkCancelRequest.VacateResultCallback {
                    override fun onSuccess() {
                        // Once the activity is destroyed, success is ignored, including dismissing
                        // the progress dialog.
                        if (isDestroyed) {
                            return
                        }
                        ProgressDialog.dismiss(this@CancelOfficialClassReasonActivity)
                        AlertDialog.showMessage(getString(R.string.vacate_appointment_success), this@CancelOfficialClassReasonActivity,
                                object : AlertDialog.AlertDialogListener {
                                    override fun onAlertDlgClicked(confirm: Boolean) {
                                        // Inputs are locked and finished is set whichever button
                                        // is pressed; cancelling keeps the screen open, and a
                                        // later back press returns RESULT_OK.
                                        confirmButton.isEnabled = false
                                        commentInput.isEnabled = false
                                        finished = true
                                        if (confirm) {
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }
                                    }
                                }).setCancelable(false)
                    }

                    // The progress dialog is dismissed only while the activity is alive, but the
                    // error toast is shown in every case.
                    override fun onError(error: String) {
                        if (!isDestroyed) {
                            ProgressDialog.dismiss(this@CancelOfficialClassReasonActivity)
                        }
                        ToastUtil.showError(error)
                    }
                })
    }

    /**
     * Each load replaces both the list and the adapter, so if two reason requests both answer, the
     * later answer wins.
     */
    override fun onReasonsLoaded(reasons: ArrayList<String>) {
        this.reasons = reasons
        reasonList.adapter = ReasonListAdapter(this, this.reasons)
    }

    companion object {
        /**
         * The extra keys must match the ones initData reads. Starting for a result lets the caller
         * receive the RESULT_OK set after a successful vacate.
         */
        fun open(context: Activity, stampTime: Long, reserveType: ReserveType, requestCode: Int) {
            val starter = Intent(context, CancelOfficialClassReasonActivity::class.java)
            starter.putExtra("schedule", reserveType.value())
            starter.putExtra("stamp", stampTime)
            context.startActivityForResult(starter, requestCode)
        }
    }
}
