/*
 * Open holder of mutable styling and layout settings for a calendar view, defaulting to zero,
 * empty or null.
 */
package com.jalnerix.calendar.bean

open class ViewAttrs {

    var textSize: Float = 0F

    var textColor: Int = 0

    var selectedColor: Int = 0

    var radius: Int = 0

    var cellWidth: Int = 0

    var cellHeight: Int = 0

    var strokeWidth: Float = 0F

    var gravity = 0

    var marginTop: Int = 0

    var marginBottom: Int = 0

    var title: String? = ""

    var fontFamily: String? = null
}
