/*
 * Pairs a date with the geometry a calendar view needs for it: where its text is drawn, its
 * center, the area that accepts taps and the full cell rectangle. Equality covers the date and all
 * four geometry objects, so two items match only when their positions match too.
 */
package com.jalnerix.calendar.bean

import android.graphics.PointF
import android.graphics.RectF

class DateItem(val date: DateInfo,
               val drawPoint: PointF,
               val centerPoint: PointF,
               val clickBounds: RectF,
               val cellBounds: RectF) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateItem) return false
        if (date != other.date) return false
        if (drawPoint != other.drawPoint) return false
        if (centerPoint != other.centerPoint) return false
        if (clickBounds != other.clickBounds) return false
        if (cellBounds != other.cellBounds) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same five fields equals compares, so equal items hash alike.
        var result = date.hashCode()
        result = 31 * result + drawPoint.hashCode()
        result = 31 * result + centerPoint.hashCode()
        result = 31 * result + clickBounds.hashCode()
        result = 31 * result + cellBounds.hashCode()
        return result
    }

    override fun toString(): String {
        return "DateItem(date=$date, drawPoint=$drawPoint, centerPoint=$centerPoint, clickBounds=$clickBounds, cellBounds=$cellBounds)"
    }

}
