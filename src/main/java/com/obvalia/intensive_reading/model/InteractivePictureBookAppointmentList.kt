/*
 * Pages of booked classes for one course. It also tracks the earliest start time seen and reads
 * the server's time limits for cancelling and entering. The query layer builds the request from
 * `getQueryUrlSuffix` and `fillQueryBody`, turns each entry into an item through `parseItem`, and
 * reads the `config` block in `parseExtension`. When it finishes, `notifyQueryFinish` logs the
 * elapsed time and the outcome. `refresh` resets the earliest-stamp tracker so a reload starts a
 * fresh minimum.
 */
package com.obvalia.intensive_reading.model

import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

class InteractivePictureBookAppointmentList(val courseId: Long = 0) :
    QueryList<InteractivePictureBookAppointment>() {

    private val days = ArrayList<Long>()
    /**
     * Each read returns a new copy of `mItems`, so changing the returned list does not touch the
     * query's own items.
     */
    val items: ArrayList<InteractivePictureBookAppointment>
        get() = ArrayList(mItems)

    var cancelTimeDuration: Int = 0
        private set

    var showEnterButtonTimeDuration: Int = 0
        private set

    /**
     * Smallest `mStartTime` among the parsed items, where 0 means nothing has been parsed yet. For
     * example, items at 500 and then 300 give 500 and then 300.
     */
    var latestClassStamp: Long = 0L
        private set

    /**
     * Set each time the URL suffix is requested. `notifyQueryFinish` subtracts it from the current
     * time to get the elapsed milliseconds.
     */
    var startRequestTime:Long = 0;

    override fun parseItem(`object`: JSONObject): InteractivePictureBookAppointment? {
        val appointment = InteractivePictureBookAppointment.parse(`object`)
        if (appointment != null) {
            latestClassStamp = if (latestClassStamp == 0L) {
                appointment.mStartTime
            } else {
                Math.min(latestClassStamp, appointment.mStartTime)
            }
        }

        return appointment
    }

    override fun clear() {
        super.clear()
        days.clear()
    }

    override fun fillQueryBody(`object`: JSONObject?) {
        super.fillQueryBody(`object`)
        // Adds the course id as `kid` to the body the base class filled. A null body is skipped.
        `object`?.put("kid", courseId)
    }

    override fun getQueryUrlSuffix(): String {
        startRequestTime = System.currentTimeMillis()
        return "/ugc/interactclass/classroomtime/hold/list"
    }

    /**
     * The base class is notified first, then one log entry is sent under subtype 9151. On failure
     * it carries status 0 and the message, or "server error" if the message is null. On success it
     * carries status 200.
     */
    override fun notifyQueryFinish(isSuccess: Boolean, message: String?) {
        super.notifyQueryFinish(isSuccess, message)
        val param = Param()
        param.put("elapsed",System.currentTimeMillis() - startRequestTime)
        if(!isSuccess){
            param.put("status",0);
            param.put("error",message ?: "server error")
        }else{
            param.put("status",200)
        }
        TKLog.logToOtherLogger(Constants.SUB_TYPE_9151,param)
    }

    /**
     * If `config` or a key inside it is missing, the duration becomes 0.
     */
    override fun parseExtension(`object`: JSONObject?) {
        val config = `object`?.optJSONObject("config")
        this.cancelTimeDuration = config?.optInt("cancancelsecond") ?: 0
        this.showEnterButtonTimeDuration = config?.optInt("canentryclassroomsecond") ?: 0
    }

    override fun refresh() {
        // Cleared before `super.refresh()` so the earliest stamp is recomputed only from the
        // reloaded items.
        latestClassStamp = 0
        super.refresh()
    }
}
