/*
 * Drives four linked picker wheels (day, AM/PM, hour and minute) so a user can choose a time
 * between the range bounds kept in the base helper's start and end fields. setupWheels must run
 * first: it binds the views, registers listeners and then fills each wheel from an initial time. A
 * day change rebuilds the hour list (and in 12-hour mode the AM/PM list), an AM/PM change rebuilds
 * hours, an hour change rebuilds minutes, and every listener then notifies the callback. The
 * listeners share selectedDate and isAm, and getFormattedTime reads the wheels back into a
 * "yyyy-MM-dd HH:mm" string.
 */
package com.obvalia.picker.helper

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.picker.R
import com.obvalia.picker.adapter.ArrayWheelAdapter
import com.obvalia.picker.adapter.DayWeekAdapter
import com.obvalia.picker.adapter.NumericWheelAdapter
import com.obvalia.picker.view.WheelView
import com.obvalia.utils.TimeUtil
import java.util.Calendar

@StabilityInferred(parameters = 0)
class TimeWheelHelper : BaseWheelHelper() {
    /**
     * All four wheel fields and both label strings are assigned only in setupWheels, so reading
     * any of them earlier, for example by calling getFormattedTime first, throws because they are
     * lateinit.
     */
    private lateinit var dateWeekWheel: WheelView
    private lateinit var amPmWheel: WheelView
    private lateinit var hourWheel: WheelView
    private lateinit var minuteWheel: WheelView
    private lateinit var amText: String
    private lateinit var pmText: String
    /**
     * Computed once when the helper is created and never refreshed. Dividing the milliseconds by
     * 60000 and taking the remainder by 60 always gives a value from 0 to 59.
     */
    private val currentMinute = ((TimeUtil.getTimeInMillis() / 60000) % 60).toInt()
    /**
     * Minute within its half hour, 0 to 29; together with nextHalfHourMinute (30 to 59) it forms
     * the two choices of the half-hour minute wheel. A current minute of 47 gives 17 and 47, and a
     * current minute of 5 gives 5 and 35.
     */
    private val minuteOfHalfHour = currentMinute % 30
    private val nextHalfHourMinute = minuteOfHalfHour + 30
    /**
     * Day shown on the day wheel, in milliseconds. It is written by the day listener and at the
     * start of initialization, and read by hasRemainingMinutes and the listeners to tell whether
     * the first or last day of the range is shown.
     */
    private var selectedDate: Long = 0
    /**
     * Whether hour values are morning hours. In 12-hour mode it follows the AM/PM wheel; in
     * 24-hour mode it stays true, so the hour listener and getFormattedTime add no 12.
     */
    private var isAm: Boolean = true
    private var use24Hour: Boolean = true
    private var halfHourSteps: Boolean = true

    /**
     * True only when the first day of the range is shown and its first hour has too few minutes
     * left, so callers start the hour list at startHour + 1. The limit is minute 28 with half-hour
     * steps and 58 otherwise; startHour 9 with startMinute 40 in half-hour mode gives true, and
     * the hours start at 10. The startHour != 23 test keeps that start from becoming 24.
     */
    private fun hasRemainingMinutes(halfHour: Boolean): Boolean =
        TimeUtil.isSameDay(startTimeMillis, selectedDate) &&
                (startHour != 23) &&
                (if (halfHour) startMinute >= 28 else startMinute >= 58)

    /**
     * Pads with a single zero, so 5 becomes "05" and 12 stays "12".
     */
    private fun toTwoDigits(value: Int): String = if (value < 10) "0$value" else "$value"

    /**
     * Counts whole 24-hour blocks from startDateMillis and truncates the remainder, so a date two
     * and a half days later gives index 2.
     */
    private fun getIndexFromDate(date: Long): Int = ((date - startDateMillis) / 86400000L).toInt()

    private fun getIndexFromCalendar(calendar: Calendar): Int = getIndexFromDate(calendar.time.time)

    /**
     * Every list that starts at a value other than 0 turns the initial hour or minute into an
     * index by subtracting that first value. initialTime is therefore expected to lie inside the
     * range; an earlier hour would give a negative index.
     */
    fun setupWheels(view: View, initialTime: Calendar, use24Hour: Boolean, halfHourSteps: Boolean) {
        this.use24Hour = use24Hour
        this.halfHourSteps = halfHourSteps

        amText = view.context.getString(R.string.a)
        pmText = view.context.getString(R.string.b)

        // The lookups are forced non-null, so a layout missing any of these ids makes this call
        // throw.
        dateWeekWheel = view.findViewById(R.id.c)!!
        amPmWheel = view.findViewById(R.id.a)!!
        hourWheel = view.findViewById(R.id.f)!!
        minuteWheel = view.findViewById(R.id.g)!!

        wheelViews.add(dateWeekWheel)
        wheelViews.add(amPmWheel)
        wheelViews.add(hourWheel)
        wheelViews.add(minuteWheel)

        // These values are read once. The listeners below capture initialHour as fixed at setup
        // and never see later hour choices.
        val initialDateMillis = initialTime.time.time
        val initialHour = initialTime.get(Calendar.HOUR_OF_DAY)
        val initialMinute = initialTime.get(Calendar.MINUTE)

        // Wheels Listener
        dateWeekWheel.setOnItemSelectedListener(fun(position) {
            // Turns the index back into a time by adding whole days to startTimeMillis, the same
            // formula getFormattedTime uses.
            selectedDate = (position * 86400000L) + startTimeMillis
            if (use24Hour) {
                if (TimeUtil.isSameDay(startTimeMillis, endTimeMillis)) {
                    hourWheel.setAdapter(NumericWheelAdapter(startHour, endHour))
                } else if (TimeUtil.isSameDay(startTimeMillis, selectedDate)) {
                    // On the first day the hour list starts one hour later when the first hour is
                    // nearly used up; startHour 22 with startMinute 59 leaves only hour 23.
                    val startTime = if (hasRemainingMinutes(halfHourSteps))
                        startHour + 1
                    else
                        startHour
                    hourWheel.setAdapter(NumericWheelAdapter(startTime, 23))
                } else if (TimeUtil.isSameDay(endTimeMillis, selectedDate)) {
                    hourWheel.setAdapter(NumericWheelAdapter(0, endHour))
                } else {
                    hourWheel.setAdapter(NumericWheelAdapter(0, 23))
                }
            } else {
                // A range within one day offers AM only, PM only, or both. With startHour 9 and
                // endHour 15 the last branch applies and lists 9 to 11 or 0 to 3, depending on the
                // AM/PM item already selected.
                if (TimeUtil.isSameDay(startTimeMillis, endTimeMillis)) {
                    when {
                        endHour < 12 -> {
                            amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText)))
                            amPmWheel.setCurrentItem(0)
                            hourWheel.setAdapter(NumericWheelAdapter(startHour, endHour))
                        }

                        startHour >= 12 -> {
                            // PM hours are stored as the 24-hour value minus 12, so 13 to 17
                            // becomes 1 to 5; getFormattedTime adds the 12 back when isAm is
                            // false.
                            amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(pmText)))
                            amPmWheel.setCurrentItem(0)
                            hourWheel.setAdapter(
                                NumericWheelAdapter(
                                    startHour - 12,
                                    endHour - 12
                                )
                            )
                        }

                        else -> {
                            amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText, pmText)))
                            hourWheel.setAdapter(
                                if (amPmWheel.currentItem == 0)
                                    NumericWheelAdapter(startHour, 11)
                                else
                                    NumericWheelAdapter(0, endHour - 12)
                            )
                        }
                    }
                } else if (TimeUtil.isSameDay(selectedDate, startTimeMillis)) {
                    val startTime = if (hasRemainingMinutes(halfHourSteps))
                        startHour + 1
                    else
                        startHour
                    // Once the first open hour is noon or later, only PM is offered; startTime 14
                    // gives hours 2 to 11.
                    if (startTime >= 12) {
                        amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(pmText)))
                        amPmWheel.setCurrentItem(0)
                        hourWheel.setAdapter(NumericWheelAdapter(startTime - 12, 11))
                    } else {
                        amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText, pmText)))
                        if (initialHour >= 12) {
                            hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                        } else {
                            hourWheel.setAdapter(NumericWheelAdapter(startTime, 11))
                            hourWheel.setCurrentItem(
                                if(initialHour > startTimeMillis)
                                    initialHour - startTime
                                else
                                    0
                            )
                        }
                    }
                } else if (TimeUtil.isSameDay(selectedDate, endTimeMillis)) {
                    // On the last day, an endHour before noon leaves AM only with hours 0 to
                    // endHour. Otherwise both halves are offered, and the hour list follows the
                    // half of the initial time, not the current AM/PM item.
                    if (endHour < 12) {
                        amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText)))
                        amPmWheel.setCurrentItem(0)
                        hourWheel.setAdapter(NumericWheelAdapter(0, endHour))
                    } else {
                        amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText, pmText)))
                        if (initialHour >= 12) {
                            hourWheel.setAdapter(NumericWheelAdapter(0, endHour - 12))
                        } else {
                            hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                        }
                    }
                } else {
                    amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText, pmText)))
                    hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                }
                // The half is read again because the AM/PM adapter may just have been replaced by
                // a one-item list; it is found by comparing the label text with amText.
                isAm = (amPmWheel.adapter.getItem(amPmWheel.currentItem)) == amText
            }
            // The callback is nullable, so when none is set the rebuild happens without any
            // notification.
            callback?.onTimeSelected()
        })

        amPmWheel.setOnItemSelectedListener(fun(position) {
            // The half is taken from the label text rather than the index, because a one-item list
            // can hold PM at index 0.
            isAm = (amPmWheel.adapter.getItem(position)) == amText
            // When the whole range is on one day, the hour list set by the date listener is kept
            // as it is, unless the range spans noon.
            if (!TimeUtil.isSameDay(startTimeMillis, endTimeMillis)) {
                if (TimeUtil.isSameDay(selectedDate, startTimeMillis)) {
                    // Uses the same rule as the day listener for the first open hour. Then AM
                    // gives currentHour to 11 and PM the full 0 to 11; a first hour of noon or
                    // later gives currentHour - 12 to 11 whatever the position.
                    val currentHour =
                        if (hasRemainingMinutes(halfHourSteps)) startHour + 1 else startHour
                    if (currentHour < 12) {
                        if (position == 0) {
                            hourWheel.setAdapter(
                                NumericWheelAdapter(
                                    currentHour,
                                    11
                                )
                            )
                        } else {
                            hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                        }
                    } else {
                        hourWheel.setAdapter(
                            NumericWheelAdapter(
                                (currentHour - 12),
                                11
                            )
                        )
                    }
                } else if (TimeUtil.isSameDay(selectedDate, endTimeMillis)) {
                    // With endHour 15, AM lists 0 to 11 and PM lists 0 to 3; an endHour before
                    // noon keeps 0 to endHour for either position.
                    if (endHour < 12) {
                        hourWheel.setAdapter(NumericWheelAdapter(0, endHour))
                    } else {
                        if (position == 0) {
                            hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                        } else {
                            hourWheel.setAdapter(NumericWheelAdapter(0, endHour - 12))
                        }
                    }
                } else {
                    hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                }
            } else if (startHour < 12 && endHour >= 12) {
                hourWheel.setAdapter(
                    if (position == 0)
                        NumericWheelAdapter(startHour, 11)
                    else
                        NumericWheelAdapter(0, endHour - 12)
                )
            }
            callback?.onTimeSelected()
        })

        hourWheel.setOnItemSelectedListener(fun(position) {
            // Converts the index to a 24-hour value by adding 12 for PM. This equals the real hour
            // only when the hour list starts at 0, as it does on the last day of the range.
            val hour = if (use24Hour) position else if (isAm) position else position + 12
            when {
                // In half-hour mode the minute wheel holds two values from the construction-time
                // clock. Only on the first day, at index 0 and with the first hour not skipped,
                // does it drop to the later value; a current minute of 17 gives [47] instead of
                // [17, 47].
                halfHourSteps -> {
                    if (
                        TimeUtil.isSameDay(startTimeMillis, selectedDate)
                        && !hasRemainingMinutes(true) && position == 0
                    ) {
                        minuteWheel.setAdapter(ArrayWheelAdapter(arrayListOf(nextHalfHourMinute)))
                    } else {
                        minuteWheel.setAdapter(
                            ArrayWheelAdapter(
                                arrayListOf(
                                    minuteOfHalfHour,
                                    nextHalfHourMinute
                                )
                            )
                        )
                    }
                    // Selection goes back to the first entry because the list can shrink from two
                    // items to one.
                    minuteWheel.setCurrentItem(0)
                }

                TimeUtil.isSameDay(startTimeMillis, endTimeMillis) -> {
                    // In this branch the hour wheel starts at startHour, so the position is offset
                    // by startHour. A range spanning noon lists PM hours from 12, so hour is used.
                    val realHour = if (!isAm && startHour < 12) hour else position + startHour
                    when {
                        // Example in 24-hour mode with 9:20 to 15:45 on one day: index 0 gives
                        // realHour 9 and minutes 20 to 59, and index 6 gives realHour 15 and
                        // minutes 0 to 45.
                        startHour == endHour -> {
                            minuteWheel.setAdapter(
                                NumericWheelAdapter(
                                    startMinute,
                                    endMinute
                                )
                            )
                        }

                        realHour == startHour -> {
                            minuteWheel.setAdapter(NumericWheelAdapter(startMinute, 59))
                        }

                        realHour == endHour -> {
                            minuteWheel.setAdapter(NumericWheelAdapter(0, endMinute))
                        }

                        else -> {
                            minuteWheel.setAdapter(NumericWheelAdapter(0, 59))
                        }
                    }
                }

                TimeUtil.isSameDay(startTimeMillis, selectedDate) -> {
                    // Index 0 is startHour only when hasRemainingMinutes(false) is false.
                    // Otherwise the list starts at startHour + 1 and the whole hour is open.
                    if (position == 0 && !hasRemainingMinutes(false)) {
                        minuteWheel.setAdapter(NumericWheelAdapter(startMinute, 59))
                    } else {
                        minuteWheel.setAdapter(NumericWheelAdapter(0, 59))
                    }
                }

                TimeUtil.isSameDay(endTimeMillis, selectedDate) -> {
                    // The comparison works because end-day hour lists start at 0; with endHour 15,
                    // PM index 3 gives hour 15 and minutes 0 to endMinute.
                    if (hour == endHour) {
                        minuteWheel.setAdapter(NumericWheelAdapter(0, endMinute))
                    } else {
                        minuteWheel.setAdapter(NumericWheelAdapter(0, 59))
                    }
                }

                else -> {
                    minuteWheel.setAdapter(NumericWheelAdapter(0, 59))
                }
            }
            callback?.onTimeSelected()
        })

        // A minute change alters no other wheel, so this listener only notifies.
        minuteWheel.setOnItemSelectedListener(fun(_) {
            callback?.onTimeSelected()
        })

        // Wheels Initialize
        selectedDate = initialDateMillis

        dateWeekWheel.setAdapter(DayWeekAdapter(startTimeMillis, endTimeMillis))
        // The index is counted from startDateMillis, while the listeners and getFormattedTime turn
        // indexes back into times from startTimeMillis.
        dateWeekWheel.setCurrentItem(getIndexFromCalendar(initialTime))
        dateWeekWheel.setCyclic(false)

        // In 24-hour mode the AM/PM wheel is hidden but still bound, and isAm is forced to true
        // below.
        amPmWheel.visibility = if (use24Hour) View.GONE else View.VISIBLE
        amPmWheel.setCyclic(false)

        if (use24Hour) {
            isAm = true
            if (TimeUtil.isSameDay(startTimeMillis, endTimeMillis)) {
                hourWheel.setAdapter(NumericWheelAdapter(startHour, endHour))
                // The index is offset by the list's first value; startHour 8 and initialHour 10
                // give index 2.
                hourWheel.setCurrentItem(initialHour - startHour)
            } else if (TimeUtil.isSameDay(startTimeMillis, initialDateMillis)) {
                val currentHour = if (hasRemainingMinutes(halfHourSteps))
                    startHour + 1
                else
                    startHour
                hourWheel.setAdapter(NumericWheelAdapter(currentHour, 23))
                // Example: startHour 9 with startMinute 59 moves the list to 10 to 23, and
                // initialHour 12 then gives index 2.
                hourWheel.setCurrentItem(initialHour - currentHour)
            } else if (TimeUtil.isSameDay(endTimeMillis, initialDateMillis)) {
                hourWheel.setAdapter(NumericWheelAdapter(0, endHour))
                // Lists that start at 0 let the hour itself serve as the index.
                hourWheel.setCurrentItem(initialHour)
            } else {
                hourWheel.setAdapter(NumericWheelAdapter(0, 23))
                hourWheel.setCurrentItem(initialHour)
            }
        } else {
            // Hour 12 counts as PM here, because the test is < 12.
            isAm = initialHour < 12
            if (TimeUtil.isSameDay(startTimeMillis, endTimeMillis)) {
                when {
                    endHour < 12 -> {
                        amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText)))
                        amPmWheel.setCurrentItem(0)
                        hourWheel.setAdapter(NumericWheelAdapter(startHour, endHour))
                    }

                    startHour >= 12 -> {
                        amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(pmText)))
                        amPmWheel.setCurrentItem(0)
                        hourWheel.setAdapter(
                            NumericWheelAdapter(
                                startHour - 12,
                                endHour - 12
                            )
                        )
                    }

                    else -> {
                        amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText, pmText)))
                        // Index 1 is the PM label in the two-label list built just above.
                        amPmWheel.setCurrentItem(if (initialHour >= 12) 1 else 0)
                        hourWheel.setAdapter(
                            if (initialHour >= 12)
                                NumericWheelAdapter(0, endHour - 12)
                            else
                                NumericWheelAdapter(startHour, 11)
                        )
                    }
                }
            } else if (TimeUtil.isSameDay(startTimeMillis, initialDateMillis)) {
                val currentHour = if (hasRemainingMinutes(halfHourSteps))
                    startHour + 1
                else
                    startHour
                if (currentHour >= 12) {
                    amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(pmText)))
                    hourWheel.setAdapter(NumericWheelAdapter(currentHour - 12, 11))
                    // The index is counted on the 24-hour scale from currentHour, matching the PM
                    // list that starts at currentHour - 12. For example, currentHour 14 and
                    // initialHour 16 give index 2, whose value 4 is 16 - 12.
                    hourWheel.setCurrentItem(initialHour - currentHour)
                } else {
                    amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText, pmText)))
                    if (initialHour >= 12) {
                        amPmWheel.setCurrentItem(1)
                        hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                        // The PM list starts at 0, so the 12-hour value is the index; initialHour
                        // 15 gives index 3.
                        hourWheel.setCurrentItem(initialHour - 12)
                    } else {
                        amPmWheel.setCurrentItem(0)
                        hourWheel.setAdapter(NumericWheelAdapter(currentHour, 11))
                        hourWheel.setCurrentItem(initialHour - currentHour)
                    }
                }
            } else if (TimeUtil.isSameDay(endTimeMillis, initialDateMillis)) {
                if (endHour < 12) {
                    amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText)))
                    hourWheel.setAdapter(NumericWheelAdapter(0, endHour))
                } else {
                    amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText, pmText)))
                    amPmWheel.setCurrentItem(if (initialHour >= 12) 1 else 0)
                    if (initialHour >= 12) {
                        amPmWheel.setCurrentItem(1)
                        hourWheel.setAdapter(NumericWheelAdapter(0, endHour - 12))
                    } else {
                        amPmWheel.setCurrentItem(0)
                        hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                    }
                }
                // Maps a 24-hour value to the 12-hour position. For example, 17 gives 5 and 12
                // gives 0; hours below 12 are used as they are.
                hourWheel.setCurrentItem(if(initialHour >= 12) initialHour - 12 else initialHour)
            } else {
                amPmWheel.setAdapter(ArrayWheelAdapter(arrayListOf(amText, pmText)))
                amPmWheel.setCurrentItem(if (initialHour >= 12) 1 else 0)
                hourWheel.setAdapter(NumericWheelAdapter(0, 11))
                hourWheel.setCurrentItem(if(initialHour >= 12) initialHour - 12 else initialHour)
            }
        }

        when {
            // Half-hour minute lists are the only non-cyclic ones here. The single-value list
            // applies when, on the first day, the initial hour is the first hour of the range and
            // that hour is not skipped.
            halfHourSteps -> {
                if (
                    TimeUtil.isSameDay(startTimeMillis, initialDateMillis)
                    && !hasRemainingMinutes(true) && initialHour == startHour
                ) {
                    minuteWheel.setAdapter(ArrayWheelAdapter(arrayListOf(nextHalfHourMinute)))
                } else {
                    minuteWheel.setAdapter(
                        ArrayWheelAdapter(
                            arrayListOf(
                                minuteOfHalfHour,
                                nextHalfHourMinute
                            )
                        )
                    )
                }
                minuteWheel.setCurrentItem(0)
                minuteWheel.setCyclic(false)
            }

            TimeUtil.isSameDay(startTimeMillis, endTimeMillis) -> {
                // Full numeric minute lists wrap around in every branch that is not half-hour.
                minuteWheel.setCyclic(true)

                when {
                    startHour == endHour -> {
                        minuteWheel.setAdapter(
                            NumericWheelAdapter(
                                startMinute,
                                endMinute
                            )
                        )
                        // The index is offset by startMinute; startMinute 15 and initialMinute 40
                        // give index 25.
                        minuteWheel.setCurrentItem(initialMinute - startMinute)
                    }

                    initialHour == startHour -> {
                        minuteWheel.setAdapter(NumericWheelAdapter(startMinute, 59))
                        minuteWheel.setCurrentItem(initialMinute - startMinute)
                    }

                    initialHour == endHour -> {
                        minuteWheel.setAdapter(NumericWheelAdapter(0, endMinute))
                        minuteWheel.setCurrentItem(initialMinute)
                    }

                    else -> {
                        minuteWheel.setAdapter(NumericWheelAdapter(0, 59))
                        minuteWheel.setCurrentItem(initialMinute)
                    }
                }
            }

            TimeUtil.isSameDay(startTimeMillis, initialDateMillis) -> {
                minuteWheel.setCyclic(true)

                // This mirrors the hour listener's first-day rule, but matches on initialHour
                // instead of the wheel position.
                if (initialHour == startHour && !hasRemainingMinutes(false)) {
                    minuteWheel.setAdapter(NumericWheelAdapter(startMinute, 59))
                    minuteWheel.setCurrentItem(initialMinute - startMinute)
                } else {
                    minuteWheel.setAdapter(NumericWheelAdapter(0, 59))
                    minuteWheel.setCurrentItem(initialMinute)
                }
            }

            TimeUtil.isSameDay(endTimeMillis, initialDateMillis) -> {
                minuteWheel.setCyclic(true)

                if (initialHour == endHour) {
                    minuteWheel.setAdapter(NumericWheelAdapter(0, endMinute))
                } else {
                    minuteWheel.setAdapter(NumericWheelAdapter(0, 59))
                }
                // Both lists here start at 0, so the minute itself is the index.
                minuteWheel.setCurrentItem(initialMinute)
            }

            else -> {
                minuteWheel.setCyclic(true)
                minuteWheel.setAdapter(NumericWheelAdapter(0, 59))
                minuteWheel.setCurrentItem(initialMinute)
            }
        }
    }

    /**
     * Does nothing, so wheels keep the cyclic settings that setupWheels gives each of them: day
     * and AM/PM not cyclic, and minutes cyclic except in half-hour mode.
     */
    override fun setCyclic(cyclic: Boolean) {}

    /**
     * The date comes from the day wheel's index, as in the day listener. Hour and minute are read
     * as list values rather than indexes, so offset lists need no correction here.
     */
    fun getFormattedTime(): String {
        val result = StringBuilder()

        val tempDate = startTimeMillis + (dateWeekWheel.currentItem * 86400000L)
        val tempDay = TimeUtil.formatTime(tempDate, "yyyy-MM-dd")
        result.append(tempDay)
        result.append(" ")
        val hour = hourWheel.adapter.getItem(hourWheel.currentItem) as Int
        // For PM, 12 is added back, so value 3 gives "15" and value 0 gives "12". In 24-hour mode
        // isAm stays true and the value is used as it is.
        val tempHour = toTwoDigits(if (isAm) hour else hour + 12)
        result.append(tempHour)

        result.append(":")
        // The half-hour lists are built from Int values as well, so the same cast reads 17 or 47
        // there, and the result is, for example, "15:05" for minute 5.
        val minute = minuteWheel.adapter.getItem(minuteWheel.currentItem) as Int
        val tempMinute = toTwoDigits(minute)
        result.append(tempMinute)

        return result.toString()
    }
}
