/*
 * Extends the shared view attributes with range insets and start and end colors.
 */
package com.jalnerix.calendar.bean

class RangeViewAttrs : ViewAttrs() {

    var rangeLeft: Int = 0
    var rangeTop: Int = 0
    var rangeRight: Int = 0
    var rangeBottom: Int = 0

    var rangeStartColor: Int = 0
    var rangeEndColor: Int = 0
}
