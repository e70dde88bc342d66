// Stand-in for the part of the jalnerix calendar library (com.jalnerix.calendar) that the project does not hold:
// the range interface its DefaultRangeHeaderView implements.
package com.jalnerix.calendar.listener;

import com.jalnerix.calendar.bean.DateInfo;

/** Shows a chosen date range (either end may be null). */
public interface IDateRange {
    void setDateRange(DateInfo from, DateInfo to);
}
