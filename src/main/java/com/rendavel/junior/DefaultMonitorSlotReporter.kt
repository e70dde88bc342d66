/*
 * Forwards a monitored view's show event to analytics, reporting only when the slot's event id and
 * tag are both non-null and non-empty.
 */
package com.rendavel.junior

import android.text.TextUtils
import com.belrano.baselogic.utils.viewmonitor.MonitorSlot
import com.obvalia.data.UMAnalyticsHelper

class DefaultMonitorSlotReporter : MonitorSlot.OnViewShowReportLinister {

    override fun onReport(slot: MonitorSlot) {
        if (!TextUtils.isEmpty(slot.reportEventId) && !TextUtils.isEmpty(slot.reportEventTag)) {
            UMAnalyticsHelper.reportEvent(slot.reportEventId, slot.reportEventTag)
        }
    }
}
