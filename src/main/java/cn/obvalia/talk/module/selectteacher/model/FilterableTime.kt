/*
 * Mutable pair of start and end times, both held as Long.
 */
package cn.obvalia.talk.module.selectteacher.model

data class FilterableTime(
        var startTime: Long,
        var endTime: Long
)
