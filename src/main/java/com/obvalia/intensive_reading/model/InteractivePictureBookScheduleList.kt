/*
 * Pages of bookable class slots for one course. While parsing, it collects the distinct day starts
 * so a caller can list the days with slots (`days`) and then the slots of one day (`getByDay`).
 * `clear` empties both the items and the day list. After a booking, `updateScheduleStatus` marks
 * matching slots as held locally, without another request.
 */
package com.obvalia.intensive_reading.model

import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.utils.TimeUtil
import java.util.Calendar
import org.json.JSONObject

class InteractivePictureBookScheduleList(val courseId: Long = 0) : QueryList<InteractivePictureBookSchedule>() {

    /**
     * Distinct day starts, in the order they were first met. It is only sorted when `days()` is
     * called.
     */
    private val days = ArrayList<Long>()

    override fun parseItem(`object`: JSONObject): InteractivePictureBookSchedule {
        val schedule = InteractivePictureBookSchedule.parse(`object`)

        // Skips a day already present, so three slots on one day add one entry.
        if (!days.contains(schedule.dayBeginning)) {
            days.add(schedule.dayBeginning)
        }

        return schedule
    }

    override fun clear() {
        super.clear()
        days.clear()
    }

    /**
     * Sorts the shared list in place and returns it without copying. If it is empty, today's start
     * is added and stays there until `clear`.
     */
    fun days(): ArrayList<Long> {
        days.sort()
        if (days.isEmpty()){
            days.add(TimeUtil.getDayStartMillis(Calendar.getInstance().timeInMillis))
        }
        return days
    }

    override fun fillQueryBody(`object`: JSONObject?) {
        super.fillQueryBody(`object`)
        `object`?.put("kid", courseId)
    }

    override fun getQueryUrlSuffix(): String {
        return "/ugc/interactclass/classroomtime/canhold/list"
    }


    /**
     * Keeps slots whose day start equals `dayStamp` exactly, so `dayStamp` must be a value from
     * `days()` or another day start.
     */
    fun getByDay(dayStamp: Long): ArrayList<InteractivePictureBookSchedule> {
        val filterData = ArrayList<InteractivePictureBookSchedule>()

        for (schedule in this.mItems) {
            if (schedule.dayBeginning == dayStamp) {
                filterData.add(schedule)
            }
        }

        // Orders by hour and minute only: 9:05 becomes 905 and 14:30 becomes 1430, giving 905 −
        // 1430 < 0, so 9:05 comes first. Slots in the same minute keep their list order, since
        // `sortWith` is stable.
        filterData.sortWith(Comparator { o1, o2 ->
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = o1.mStamp * 1000
            val hour1 = calendar.get(Calendar.HOUR_OF_DAY)
            val min1 = calendar.get(Calendar.MINUTE)

            val time1 = hour1 * 100 + min1

            calendar.timeInMillis = o2.mStamp * 1000
            val hour2 = calendar.get(Calendar.HOUR_OF_DAY)
            val min2 = calendar.get(Calendar.MINUTE)

            val time2 = hour2 * 100 + min2

            time1 - time2
        })
        return filterData
    }

    /**
     * 预约后，手动更新数据状态
     */
    fun updateScheduleStatus(book: InteractivePictureBookSchedule?) {
        // A null slot does nothing.
        book ?: return

        // Matches by stamp, not by identity, so every loaded slot with the same start time is
        // marked held, whether or not `book` itself is in the list.
        val needModifyList = ArrayList<InteractivePictureBookSchedule>()
        for (schedule in this.mItems) {
            if (schedule.mStamp == book.mStamp) {
                needModifyList.add(schedule)
            }
        }

        for (schedule in needModifyList) {
            schedule.mIsHold = true
        }
    }
}
