/*
 * Shows a screen where the user confirms cancelling one lesson, identified by a timestamp in
 * seconds, and can pick a reason or type a comment. The launcher puts the timestamp and a type
 * into the intent; initData reads them, and initViews asks FreeTalkCancelRequest for the reason
 * list, a server reason id and a tip text. The confirm button checks that a reason was picked when
 * a list exists, then branches on type. Type 0 shows a confirm dialog that cancels through
 * FreeTalkCancelRequest.cancel; any other type shows a dialog that posts only the typed comment to
 * the server.
 */
package cn.obvalia.talk.module.appointment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import b.a.a.c_2
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.util.DateFormatter
import cn.cydevex.ResourceUtils
import cn.cydevex.ui.widget.AlertDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.appointment.adapter.ReasonListAdapter
import cn.obvalia.talk.module.appointment.operation.FreeTalkCancelRequest
import cn.obvalia.talk.module.appointment.dialog.MakeAppointmentDlg
import cn.obvalia.talk.module.appointment.model.AppointmentEvent
import cn.obvalia.talk.module.appointment.model.CancelReason
import cn.obvalia.talk.module.base.BaseActivity
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.utils.span.SpanBuilder
import com.obvalia.utils.EventMessage
import com.obvalia.utils.TimeUtils
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

class CancelSingleClassReasonJuniorActivity : BaseActivity() {

    private lateinit var bnConfirm: Button
    private lateinit var tvPrompt: TextView
    private lateinit var lvReasonList: ListView
    private var reasonAdapter: ReasonListAdapter? = null
    private lateinit var etComment: EditText
    /**
     * Holds the newReasonId from the reason load, not the user's pick, which is read from
     * reasonAdapter; stays 0 until the load finishes.
     */
    private var selectedReasonId: Int = 0
    /**
     * Lesson time in seconds; every use multiplies it by 1000 to get milliseconds.
     */
    private var stamp: Long = 0
    private var type: Int = 0
    private var tipText: String? = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel_single_class_reason_junior
    }

    override fun initData(): Boolean {
        stamp = intent.getLongExtra("stamp", 0)
        type = intent.getIntExtra("type", 0)
        // Reports false when the stamp extra is missing or zero.
        return stamp != 0L
    }

    override fun getViews() {
        etComment = findViewById(R.id.etComment) as EditText
        bnConfirm = findViewById(R.id.bnConfirm) as Button
        tvPrompt = findViewById(R.id.tvPrompt) as TextView
        lvReasonList = findViewById(R.id.lvReasonList) as ListView
    }

    override fun initViews() {
        // Fills the list first, then stores the server reason id and tip; the tip goes into
        // tvPrompt only for type 0. If confirm is tapped before this returns, the dialog uses an
        // empty tip and reason id 0. A failed load only clears the prompt.
        FreeTalkCancelRequest.loadReasons(stamp, object : FreeTalkCancelRequest.ReasonCallback {
            override fun onReasonsLoaded(tip: String?, newReasonId: Int, reasonList: ArrayList<CancelReason>) {
                updateReasonList(reasonList)
                selectedReasonId = newReasonId
                tipText = tip
                if (type == 0) {
                    tvPrompt.text = tipText
                }
            }

            override fun onReasonsFailed(error: String?) {
                tvPrompt.text = ""
            }
        })
    }

    private fun updateReasonList(list: ArrayList<CancelReason>) {
        // An empty list hides the view and creates no adapter, so reasonAdapter stays null and the
        // confirm click skips the reason check.
        if (list.isEmpty()) {
            lvReasonList.visibility = View.GONE
        } else {
            lvReasonList.visibility = View.VISIBLE
            reasonAdapter = ReasonListAdapter(this@CancelSingleClassReasonJuniorActivity, list)
            lvReasonList.adapter = reasonAdapter
        }
    }

    override fun onBackPressed() {
        // With typed text, back shows a prompt and only a confirm finishes; with no text the
        // default back runs.
        if (!TextUtils.isEmpty(etComment.text)) {
            AlertDialog.show(getString(R.string.prompt), getString(R.string.appointment_cancel_return), this, object : AlertDialog.AlertDialogListener {
                override fun onAlertDlgClicked(confirm: Boolean) {
                    if (confirm) {
                        finish()
                    }
                }
            })
        } else {
            super.onBackPressed()
        }
    }

    override fun registerListeners() {
        bnConfirm.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.recordClick(v)
                // The reason check runs only when an adapter exists; -1 means no row is picked,
                // and the click stops with a toast.
                reasonAdapter?.let {
                    if (reasonAdapter!!.selectedReasonId() == -1) {
                        ToastUtil.showToast(R.string.single_class_cancel_reason_toast)
                        return
                    }
                }
                // Type 0 takes the reason-based cancel with the fee tip; other types send only the
                // comment text.
                if (type == 0) {
                    showCancelConfirmDialog()
                } else {
                    showReasonDialog(etComment.text.toString())
                }
            }
        })
    }

    private fun showReasonDialog(reason: String) {
        var colorResId: Int = R.color.text_color_50
        val resId = R.string.vice_course_cancel_tip
        // stamp * 1000 gives milliseconds for the formatter, e.g. a stamp of 90 becomes 90000.
        val tip = getString(resId, DateFormatter.formatDateTime(getActivity(), stamp * 1000))
        // Passes tip.length and 1 with the text tip + "\n", so the two numbers point just past the
        // tip, at the added newline.
        var dlg = MakeAppointmentDlg.show(SpanBuilder.colorSpan(tip.length, 1, tip + "\n", ResourceUtils.getColor(getActivity(), colorResId)), this, object : MakeAppointmentDlg.ClickListener {
            override fun onResult(confirmed: Boolean, checkBoxChecked: Boolean) {
                if (confirmed) {
                    val params = JSONObject()
                    params.put("stamp", stamp)
                    params.put("reason", reason)
                    // The body carries only stamp and the comment. Success needs both a successful
                    // response and data.ent.result true; then it toasts, posts kCancelAppointment,
                    // sets RESULT_OK for the launcher and finishes. A false result toasts a fixed
                    // message, and a failed response toasts the server error.
                    BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/cancel/time", params, object : NetworkResponse.TaskCallback {
                        override fun onTaskFinish(response: NetworkResponse) {
                            if (response.result.success) {
                                var ret = response.result.data
                                var result = ret.optJSONObject("ent").optBoolean("result")
                                if (result) {
                                    ToastUtil.showToast("取消预约成功")
                                    c_2.a().d(EventMessage(AppointmentEvent.kCancelAppointment))
                                    this@CancelSingleClassReasonJuniorActivity?.setResult(Activity.RESULT_OK)
                                    this@CancelSingleClassReasonJuniorActivity?.finish()
                                } else {
                                    ToastUtil.showToast("取消预约失败")
                                }

                            } else {
                                ToastUtil.showToast(response.result.errorMessage())
                            }
                        }

                    })
                }
            }
        })
        // Each setter returns a dialog that may be null, so every step is guarded before the next;
        // the chain sets a green confirm colour and both button labels.
        if (dlg != null) {
            dlg = dlg.setConfirmTextColor(R.color.main_green)
            if (dlg != null) {
                dlg = dlg.setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                if (dlg != null) {
                    dlg.setConfirmText(getString(R.string.appointment_cancel_confirm_btn))
                }
            }
        }
    }

    private fun showCancelConfirmDialog() {
        var resId: Int
        // less than 24 hours (counted in minutes) before the lesson
        var canCancelForFree = TimeUtils.minutesBetween(System.currentTimeMillis(), stamp * 1000) < 24 * 60
        // Junior builds choose the 24-hour or the regular tip by that flag; other builds always
        // use the official tip.
        if (BaseApp.isJunior()) {
            if (canCancelForFree) {
                resId = R.string.single_class_cancel_tip_24
            } else {
                resId = R.string.single_class_cancel_tip
            }
        } else {
            resId = R.string.official_class_cancel_tip
        }
        var colorResId: Int
        // Yellow is used only when appType() is 3 and the lesson is 1440 or more minutes away;
        // every other case uses text_color_50.
        if (3 != AppController.appType() || canCancelForFree) {
            colorResId = R.color.text_color_50
        } else {
            colorResId = R.color.main_yellow
        }
        var tip = getString(resId, DateFormatter.formatDateTime(getActivity(), stamp * 1000))
        // A null tipText adds nothing, so the text is the tip plus a newline.
        val text = tip + "\n" + (tipText ?: "")
        // The span is given offset tip.length and count text.length - tip.length, e.g. a 20-char
        // tip and a 10-char server tip give text length 31, offset 20 and count 11, which covers
        // the newline and the server tip.
        var dlg = MakeAppointmentDlg.show(SpanBuilder.colorSpan(tip.length, text.length - tip.length, text, ResourceUtils.getColor(getActivity(), colorResId)), this, object : MakeAppointmentDlg.ClickListener {
            override fun onResult(confirmed: Boolean, checkBoxChecked: Boolean) {
                if (confirmed) {
                    // Values are read when the user confirms, so the current comment and pick are
                    // sent. The local selectedReasonId shadows the field: the field goes in as
                    // newReasonId and the adapter's pick, or -1 with no adapter, goes in as the
                    // last id.
                    var context: Context = this@CancelSingleClassReasonJuniorActivity
                    var stamp: Long = stamp
                    var newReasonId: Int = selectedReasonId
                    var fixReasonString: String = etComment.text.toString()
                    var selectedReasonId: Int = reasonAdapter?.selectedReasonId() ?: -1
                    FreeTalkCancelRequest.cancel(context, stamp, newReasonId, fixReasonString, selectedReasonId,
                            object : NetworkResponse.TaskCallback {
                                override fun onTaskFinish(response: NetworkResponse) {
                                    // On success it posts kCancelAppointment and finishes without
                                    // setting a result code, unlike the comment-only path. A
                                    // failed response toasts the server error.
                                    if (response.result.success) {
                                        if (response.result.success) {
                                            c_2.a().d(EventMessage(AppointmentEvent.kCancelAppointment))
                                            this@CancelSingleClassReasonJuniorActivity.finish()
                                        } else {
                                            ToastUtil.showToast(response.result.errorMessage())
                                        }
                                    } else {
                                        ToastUtil.showToast(response.result.errorMessage())
                                    }
                                }

                            })
                }
            }
        })
        // Records whether the first show returned a dialog; the second show below depends on it.
        val firstShown = dlg != null
        if (dlg != null) {
            dlg = dlg.setConfirmTextColor(R.color.main_green)
            if (dlg != null) {
                dlg = dlg.setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                if (dlg != null) {
                    dlg.setConfirmText(getString(R.string.appointment_cancel_confirm_btn))
                }
            }
        }
        // Runs only when the first show returned null. It repeats the same text, colour and
        // callback, with the colour resolved against this activity instead of getActivity().
        var secondDlg = if (firstShown) null else MakeAppointmentDlg.show(SpanBuilder.colorSpan(tip.length, text.length - tip.length, text, ResourceUtils.getColor(this, colorResId)), this, object : MakeAppointmentDlg.ClickListener {
            override fun onResult(confirmed: Boolean, checkBoxChecked: Boolean) {
                if (confirmed) {
                    var context: Context = this@CancelSingleClassReasonJuniorActivity
                    var stamp: Long = stamp
                    var newReasonId: Int = selectedReasonId
                    var fixReasonString: String = etComment.text.toString()
                    var selectedReasonId: Int = reasonAdapter?.selectedReasonId() ?: -1
                    FreeTalkCancelRequest.cancel(context, stamp, newReasonId, fixReasonString, selectedReasonId,
                            object : NetworkResponse.TaskCallback {
                                override fun onTaskFinish(response: NetworkResponse) {
                                    if (response.result.success) {
                                        if (response.result.success) {
                                            c_2.a().d(EventMessage(AppointmentEvent.kCancelAppointment))
                                            this@CancelSingleClassReasonJuniorActivity.finish()
                                        } else {
                                            ToastUtil.showToast(response.result.errorMessage())
                                        }
                                    } else {
                                        ToastUtil.showToast(response.result.errorMessage())
                                    }
                                }

                            })
                }
            }
        })
        // Same guarded setter chain as for the first dialog.
        if (secondDlg != null) {
            secondDlg = secondDlg.setConfirmTextColor(R.color.main_green)
            if (secondDlg != null) {
                secondDlg = secondDlg.setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                if (secondDlg != null) {
                    secondDlg.setConfirmText(getString(R.string.appointment_cancel_confirm_btn))
                }
            }
        }
    }

    companion object Starter {
        /**
         * From an Activity it starts with request code 0, so the RESULT_OK set by the comment-only
         * path reaches the caller's onActivityResult. Any other Context uses a plain
         * startActivity.
         */
        fun launch(context: Context, stamp: Long, type: Int) {
            val intent = Intent(context, CancelSingleClassReasonJuniorActivity::class.java)
            intent.putExtra("stamp", stamp)
            intent.putExtra("type", type)
            if (context is Activity) {
                context.startActivityForResult(intent, 0)
            } else {
                context.startActivity(intent)
            }
        }
    }

}
