/*
 * Scrolls a lazy time grid to the first time in the evening peak window, or to item 0 when there
 * is none, through a public wrapper around a private implementation.
 */
package cn.obvalia.junior.appointment.selectteacher.header

import androidx.compose.foundation.lazy.grid.LazyGridState
import java.util.concurrent.CancellationException

/** 高峰时段 18:00–20:30（当天毫秒偏移） */
private const val peakStartMillis = 64_800_000L

private const val peakEndMillis = 73_800_000L

private fun isInPeakTimeRange(startMillis: Long): Boolean {
    // Both ends are inclusive, so exactly 20:30 (73,800,000) counts as peak.
    return startMillis in peakStartMillis..peakEndMillis
}

/** 首屏：尽量让高峰时段可见，否则滚到第一项 */
suspend fun scrollTimeGridToPeakOrSafeTop(
    timeGridState: LazyGridState,
    sortedTimes: List<Long>
) {
    scrollTimeGridToPeakOrSafeTopImpl(timeGridState, sortedTimes)
}

private suspend fun scrollTimeGridToPeakOrSafeTopImpl(
    timeGridState: LazyGridState,
    sortedTimes: List<Long>
) {
    if (sortedTimes.isEmpty()) {
        return
    }
    // Gives -1 when no time matches, which selects item 0; for offsets [17:00, 18:30] the target
    // is index 1.
    val peakIndex = sortedTimes.indexOfFirst { t -> isInPeakTimeRange(t) }
    val target = when {
        peakIndex >= 0 && peakIndex < sortedTimes.size -> peakIndex
        else -> 0
    }
    // 取消需向上传递，其他滚动异常忽略
    try {
        timeGridState.scrollToItem(target, 0)
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation still stops the caller.
        throw e
    } catch (e: Throwable) {
    }
}
