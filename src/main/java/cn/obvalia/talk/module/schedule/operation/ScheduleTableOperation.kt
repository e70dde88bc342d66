/*
 * Sends the schedule-table requests that open, close and clear reservable time, check an
 * appointment and fetch close tips. Each public method builds an HttpTaskBuilder request bound to
 * a lifecycle owner, then registers a listener. That listener passes the finished HttpTask to a
 * private handle*Result method, which reads task.result.success and calls the caller's lambda or
 * interface listener. Interface listeners are nullable, so the result is dropped when none is
 * given. When a single open or close fails, the handler also posts a kScheduleRefresh event on
 * EventBus before reporting the error.
 */
package cn.obvalia.talk.module.schedule.operation

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import cn.obvalia.talk.common.AppInstances

import com.belrano.baselogic.constants.AppointmentEventType
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ScheduleTableOperation {
    interface OnOpenReserve {
        fun onSucceeded()
        fun onFailed(errormsg: String?)
    }

    /**
     * Unlike handleOpenResult, a failed batch open shows no toast and posts no refresh event; it
     * only passes the server's error message on.
     */
    private fun handleOpenListResult(reserve: ScheduleTableOperation.OnOpenReserve?, task: HttpTask) {
        if (task.result.success) {
            reserve?.onSucceeded()
        } else {
            reserve?.onFailed(task.result.errMsg())
        }
    }

    /**
     * On success, suc gets the response's "ent" object, which is null when absent. On failure,
     * fail is called with no error detail.
     */
    private fun handleCheckResult(suc: ((JSONObject?) -> Unit), fail: (() -> Unit), task: HttpTask) {
        if (task.result.success) {
            suc.invoke(task.result.data.optJSONObject("ent"))
        } else {
            fail.invoke()
        }
    }


    /**
     * fail comes before suc, so with trailing-lambda syntax the trailing block is the success
     * handler. The context is turned into a lifecycle owner by HttpTaskBuilder.getLifecycleOwner.
     */
    fun checkAppointment(context: Context?, teaid: Long, stamp: Long, kid: Long, fail: (() -> Unit), suc: ((JSONObject?) -> Unit)) {
        HttpTaskBuilder("/kidapi/appointment/stu/check").apply {
            addParam("stamp", stamp)
            addParam("teaid", teaid)
            addParam("kid", kid)
            setLifeCycleOwner(HttpTaskBuilder.getLifecycleOwner(context))
            setListener { task ->
                run {
                    handleCheckResult(suc, fail, task)
                }
            }
        }.execute()
    }

    /**
     * Used by both closeReserve and changeOfficialOnly.
     */
    interface OnCloseReserve {
        fun onSucceeded()
        fun onFailed(errormsg: String?)
    }

    interface OnCheckHotTimeOpen {
        fun onResult(open: Boolean)
    }

    /**
     * For clear-all, onResult carries the server's ok flag; for a single-day clear it is always
     * true.
     */
    interface ClearAppointmentTimeListener {
        fun onResult(suc: Boolean)
        fun onFailed(errorMsg: String?)
    }

    // Treated as open when the flag is missing or the request fails
    private fun handleHotTimeResult(open: OnCheckHotTimeOpen?, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            // Example: ent {"isopenhot7d": false} gives false, while an ent without that key, or
            // no ent at all, gives true.
            open?.onResult(ent?.optBoolean("isopenhot7d", true) ?: true)
        } else {
            open?.onResult(true)
        }
    }

    fun checkHotTimeOpen(owner: LifecycleOwner?, open: OnCheckHotTimeOpen?) {
        HttpTaskBuilder("/reserve/index").apply {
            // The only parameter is the current account's user id.
            addParam("uid", AppInstances.account.userId())
            setLifeCycleOwner(owner)
            setListener { task: HttpTask -> handleHotTimeResult(open, task) }
        }.execute()
    }

    /**
     * A successful response counts as cleared only when ent.ok is true. A missing ent or ok gives
     * onResult(false), so callers must check the flag and not just the absence of onFailed.
     */
    private fun handleClearAllResult(listener: ClearAppointmentTimeListener?, task: HttpTask) {
        if (task.result.success) {
                listener?.let {
                    it.onResult(task.result.data.optJSONObject("ent")?.optBoolean("ok") ?: false)
                }
            } else {
            listener?.onFailed(task.result.errMsg())
            }
    }

    fun clearAllAppointmentTime(owner: LifecycleOwner?, listener: ClearAppointmentTimeListener?) {
        HttpTaskBuilder("/reserve/cleartable/all").apply {
            setLifeCycleOwner(owner)
            setListener { task: HttpTask -> handleClearAllResult(listener, task) }
        }.execute()
    }

    /**
     * The response body is not read, so any success is reported as onResult(true).
     */
    private fun handleClearDayResult(listener: ClearAppointmentTimeListener?, task: HttpTask) {
        if (task.result.success) {
            listener?.onResult(true)
        } else {
            listener?.onFailed(task.result.errMsg())
        }
    }

    fun clearDayAppointmentTime(owner: LifecycleOwner?, dayBegin: Long, listener: ClearAppointmentTimeListener?) {
        HttpTaskBuilder("/reserve/cleartable/day").apply {
            addParam("daybegin", dayBegin)
            setLifeCycleOwner(owner)
            setListener { task: HttpTask -> handleClearDayResult(listener, task) }
        }.execute()
    }

    /**
     * Tip details are keyed by roll as a string: for roll 2, the values come from
     * ent.tipinfos["2"]. Any missing level falls back to 0, and a failed request reports (0, 0,
     * 0), so callers cannot tell a failure from having no chances left.
     */
    private fun handleCloseTipResult(roll: Int, fetchTip: (leftChance: Int, leftReduceChance: Int, reduceScore: Int) -> Unit, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            val leftChance = ent?.optInt("leftchance") ?: 0
            val tipJson = ent?.optJSONObject("tipinfos")?.optJSONObject(roll.toString())
            val leftReduce = tipJson?.optInt("reducechance") ?: 0
            val reduceScore = tipJson?.optInt("reducescore") ?: 0
            fetchTip.invoke(leftChance, leftReduce, reduceScore)
        } else {
            fetchTip.invoke(0, 0, 0)
        }
    }

    fun fetchCloseTips(context: Context?, stamp: Long, roll: Int, fetchTip: (leftChance: Int, leftReduceChance: Int, reduceScore: Int) -> Unit) {
        HttpTaskBuilder("/reserve/time/close/tips").apply {
            addParam("stamp", stamp)
            addParam("roll", roll)
            setLifeCycleOwner(HttpTaskBuilder.getLifecycleOwner(context))
            // fetchTip runs once per completed request, on success and on failure alike.
            setListener { task -> handleCloseTipResult(roll, fetchTip, task) }
        }.execute()
    }

    /**
     * Reports through OnCloseReserve. Unlike close and open, success shows no toast and failure
     * posts no refresh event.
     */
    private fun handleChangeOfficialResult(reserve: ScheduleTableOperation.OnCloseReserve?, task: HttpTask) {
        if (task.result.success) {
            reserve?.onSucceeded()
        } else {
            reserve?.onFailed(task.result.errMsg())
        }
    }

    fun changeOfficialOnly(context: Context?, stamp: Long, roll: Int, onlyOfficial: Boolean, reserve: ScheduleTableOperation.OnCloseReserve?) {
        HttpTaskBuilder("/reserve/chg/official").apply {
            addParam("stamp", stamp)
            addParam("roll", roll)
            addParam("onlyofficial", onlyOfficial)
            setLifeCycleOwner(HttpTaskBuilder.getLifecycleOwner(context))
            setListener { task: HttpTask -> handleChangeOfficialResult(reserve, task) }
        }.execute()
    }

    /**
     * On success, a non-empty ent.toast is shown before onSucceeded. On failure, a
     * kScheduleRefresh event is posted first, then onFailed gets the server message.
     */
    private fun handleCloseResult(reserve: ScheduleTableOperation.OnCloseReserve?,task: HttpTask) {
        if (task.result.success) {
            var toast: String? = null
            task.result.data?.optJSONObject("ent")?.let { ent ->
                toast = ent.optString("toast")
            }
            // optString yields an empty string for a missing key, and a null ent leaves toast
            // null, so both cases skip the toast.
            if (!TextUtils.isEmpty(toast)) {
                RendavelToastUtils.show(toast)
            }
            reserve?.onSucceeded()
        } else {
            EventBus.getDefault().post(Event(AppointmentEventType.kScheduleRefresh))
            reserve?.onFailed(task.result.errMsg())
        }
    }

    /**
     * Unlike openReserve, stamp and roll go in a JSON request body rather than as parameters. A
     * JSONException from put is only printed, and the request is still sent with whatever was
     * filled in.
     */
    fun closeReserve(context: Context?, stamp: Long, roll: Int, reserve: ScheduleTableOperation.OnCloseReserve?) {
        val json = JSONObject()
        try {
            json.put("stamp", stamp)
            json.put("roll", roll)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/reserve/close").apply {
            setRequestBody(json)
            setLifeCycleOwner(HttpTaskBuilder.getLifecycleOwner(context))
            setListener { task: HttpTask ->
                handleCloseResult(reserve, task)
            }
        }.execute()
    }

    /**
     * Same flow as handleCloseResult, but it reports to OnOpenReserve.
     */
    private fun handleOpenResult(reserve: ScheduleTableOperation.OnOpenReserve?, task: HttpTask) {
        if (task.result.success) {
            var toast: String? = null
            task.result.data?.optJSONObject("ent")?.let { ent ->
                toast = ent.optString("toast")
            }
            if (!TextUtils.isEmpty(toast)) {
                RendavelToastUtils.show(toast)
            }
            reserve?.onSucceeded()
        } else {
            EventBus.getDefault().post(Event(AppointmentEventType.kScheduleRefresh))
            reserve?.onFailed(task.result.errMsg())
        }
    }

    /**
     * stamp, roll and onlyOfficial are sent with addParam, not in a JSON body as closeReserve
     * does.
     */
    fun openReserve(context: Context?, stamp: Long, roll: Int, onlyOfficial: Boolean, reserve: ScheduleTableOperation.OnOpenReserve?) {
        HttpTaskBuilder("/reserve/open").apply {
            addParam("stamp", stamp)
            addParam("roll", roll)
            addParam("onlyofficial", onlyOfficial)
            setLifeCycleOwner(HttpTaskBuilder.getLifecycleOwner(context))
            setListener { task: HttpTask ->
                handleOpenResult(reserve, task)
            }
        }.execute()
    }

    /**
     * Opens several slots in one request, copying each stamp in order into a "stamps" array.
     * Example: slist [1000, 2000] with roll 1 and onlyOfficial false gives
     * {"stamps":[1000,2000],"roll":1,"onlyofficial":false}. An empty slist sends an empty array.
     * It takes a LifecycleOwner directly instead of a Context.
     */
    fun openReserveList(owner: LifecycleOwner?, slist: ArrayList<Long>, roll: Int, onlyOfficial: Boolean, reserve: ScheduleTableOperation.OnOpenReserve?) {
        val json = JSONObject()
        val stampArray = JSONArray()
        try {
            for (l in slist) {
                stampArray.put(l)
            }
            json.put("stamps", stampArray)
            json.put("roll", roll)
            json.put("onlyofficial", onlyOfficial)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/reserve/list/open").apply {
            setRequestBody(json)
            setLifeCycleOwner(owner)
            setListener { task: HttpTask ->
                handleOpenListResult(reserve, task)
            }
        }.execute()
    }
}
