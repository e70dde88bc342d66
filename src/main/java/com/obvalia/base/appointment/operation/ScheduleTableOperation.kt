/*
 * Sends the appointment and schedule-slot requests for the schedule table and turns each HTTP
 * result into caller callbacks. Every request is built with HttpTaskBuilder, tied to a lifecycle
 * owner, and sends its outcome through a private handler. dispatchResult hands the reply's "ent"
 * object to checkAppointment's caller. handleReserveResult serves open and close: on success it
 * shows the server toast, and on failure it posts a schedule refresh event. handleHotTimeResult
 * reduces the hot-time reply to one boolean. checkCloseReserve makes no request and computes the
 * countdown locally.
 */
package com.obvalia.base.appointment.operation

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import org.json.JSONArray
import org.json.JSONObject

object ScheduleTableOperation {
    /**
     * On success the caller gets data's "ent" object, which may be null when the reply has none.
     * On failure no message is passed on.
     */
    private fun dispatchResult(
        onSuccess: (JSONObject?) -> Unit,
        onFailed: () -> Unit,
        task: HttpTask
    ) {
        val result = task.result

        if (result.success) {
            onSuccess.invoke(result.data.optJSONObject("ent"))
        } else {
            onFailed.invoke()
        }
    }

    fun checkAppointment(
        context: Context?,
        teaId: Long,
        stamp: Long,
        kid: Long,
        failed: () -> Unit,
        success: (JSONObject?) -> Unit
    ) {
        // The student check sends the slot stamp, the teacher id and kid. The reply is routed
        // through dispatchResult, so the failed callback takes no arguments.
        HttpTaskBuilder("/kidapi/appointment/stu/check")
            .putParam("stamp", stamp)
            .putParam("teaid", teaId)
            .putParam("kid", kid)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { dispatchResult(success, failed, it) }
            .build()
    }

    /**
     * Callers may pass a null listener to either reserve call, and then the outcome is dropped
     * after the toast or refresh event.
     */
    interface OnOpenReserve {
        fun onSuccess()
        fun onFailed(msg: String?)
    }

    interface OnCloseReserve {
        fun onSuccess()
        fun onFailed(msg: String?)
    }

    /**
     * A success shows the server's "toast", if any; a failure posts a schedule refresh first, so
     * the table reloads what the server holds.
     */
    private fun handleReserveResult(onSuccess: () -> Unit, onFailed: (String?) -> Unit, task: HttpTask) {
        val result = task.result
        if (result.success) {
            // optString gives "" when "toast" is absent, so the isEmpty check skips showing an
            // empty toast.
            val toast = result.data?.optJSONObject("ent")?.optString("toast")
            if (!TextUtils.isEmpty(toast)) {
                RendavelToastUtils.showShortToast(toast)
            }
            onSuccess.invoke()
        } else {
            EventBus.getDefault().post(Event(AppointmentEventType.kScheduleRefresh))
            onFailed.invoke(result.errorMessage)
        }
    }

    /** Opens the slot at stamp (seconds) with the recurrence roll (0 weekly, 1 daily, 10 that day). */
    fun openReserve(context: Context?, stamp: Long, roll: Int, onlyOfficial: Boolean, reserve: OnOpenReserve?) {
        HttpTaskBuilder("/reserve/open")
            .putParam("stamp", stamp)
            .putParam("roll", roll)
            .putParam("onlyofficial", onlyOfficial)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { handleReserveResult({ reserve?.onSuccess() }, { reserve?.onFailed(it) }, it) }
            .build()
    }

    /** Opens several slots in one request (the stamps as one array). */
    fun openReserve(context: Context?, stamps: ArrayList<Long>, roll: Int, onlyOfficial: Boolean, reserve: OnOpenReserve?) {
        // The list is copied element by element into a JSONArray so it goes out as one "stamps"
        // parameter, in list order.
        val stampArray = JSONArray()
        for (stamp in stamps) {
            stampArray.put(stamp)
        }
        HttpTaskBuilder("/reserve/list/open")
            .putParam("stamps", stampArray)
            .putParam("roll", roll)
            .putParam("onlyofficial", onlyOfficial)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { handleReserveResult({ reserve?.onSuccess() }, { reserve?.onFailed(it) }, it) }
            .build()
    }

    fun closeReserve(context: Context?, stamp: Long, roll: Int, reserve: OnCloseReserve?) {
        HttpTaskBuilder("/reserve/close")
            .putParam("stamp", stamp)
            .putParam("roll", roll)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { handleReserveResult({ reserve?.onSuccess() }, { reserve?.onFailed(it) }, it) }
            .build()
    }

    /**
     * Reports how far away the slot at stamp (seconds) starts, as days, hours and minutes from now
     * (all zero once it has begun).
     */
    fun checkCloseReserve(context: Context?, stamp: Long, roll: Int, result: (Int, Int, Int) -> Unit) {
        // The stamp is turned into milliseconds before subtracting, and division truncates partial
        // minutes. If the slot starts 1565 minutes from now, the result is 1 day, 125 / 60 = 2
        // hours and 1565 % 60 = 5 minutes. A past stamp gives a negative value, which
        // coerceAtLeast clamps to 0.
        val minutesLeft = ((stamp * 1000L - System.currentTimeMillis()) / 60000L).coerceAtLeast(0L).toInt()
        result.invoke(minutesLeft / (24 * 60), minutesLeft % (24 * 60) / 60, minutesLeft % 60)
    }

    interface OnCheckHotTimeOpen {
        fun onResult(open: Boolean)
    }

    // Treated as open when the flag is missing or the request fails
    private fun handleHotTimeResult(open: OnCheckHotTimeOpen?, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data?.optJSONObject("ent")
            // The default true in optBoolean and the ?: true cover a missing key and a missing
            // "ent" alike.
            open?.onResult(ent?.optBoolean("isopenhot7d", true) ?: true)
        } else {
            open?.onResult(true)
        }
    }

    /**
     * Whether the signed-in teacher's hot-time table (the next seven days) is opened.
     */
    fun checkHotTimeOpen(owner: LifecycleOwner?, open: OnCheckHotTimeOpen?) {
        // The uid parameter comes from the signed-in account, so the answer refers to whoever is
        // logged in at call time.
        HttpTaskBuilder("/reserve/index")
            .putParam("uid", AccountImpl.getImpl().getAccountIdNumber())
            .setLifecycleOwner(owner)
            .setListener { task: HttpTask -> handleHotTimeResult(open, task) }
            .build()
    }
}
