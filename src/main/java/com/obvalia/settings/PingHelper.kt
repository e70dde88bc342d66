/*
 * Pings each host in a list once, collecting results concurrently, and shows one alert report
 * after every host has answered. The shared state is the result list, the expected count and a run
 * counter, all guarded by the PingHelper monitor. startPing resets that state and stamps each
 * callback with the run number. Each callback adds its result, and the callback that completes the
 * set dismisses the progress HUD and builds the report.
 */
package com.obvalia.settings

import android.app.Activity
import android.text.TextUtils
import cn.cydevex.diagnostics.ping.Ping
import cn.cydevex.diagnostics.ping.PingResult
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.utils.TimeUtil
import java.util.Locale

object PingHelper {
    /**
     * Holds one result per address in arrival order, so the report lists hosts in the order they
     * answered.
     */
    private val results = ArrayList<PingResult>()
    /**
     * Holds the number of results the current run expects. For an empty list it is 0, no callback
     * fires, and no report appears.
     */
    private var addressCount = 0
    /**
     * Increases on every run. A callback carrying an older value is dropped, so a slow reply from
     * a previous run cannot fill the current report.
     */
    private var generation = 0

    // Keeps one result per host and returns how many have been collected
    @Synchronized
    private fun addResult(result: PingResult): Int {
        // Scans linearly for a matching address. If addressList names the same host twice, results
        // stay one short of addressCount and no report is shown.
        for (old in results) {
            if (old.address == result.address) {
                return results.size
            }
        }
        results.add(result)
        return results.size
    }

    // The report is shown once every address has delivered its result
    private fun showResults(activity: Activity, result: PingResult) {
        val count = addResult(result)
        // Uses equality rather than >=, so the report is built only once per run. Any later result
        // can only be a duplicate, which leaves the size unchanged.
        if (count == addressCount) {
            XCProgressHUD.dismiss(activity)
            val stringBuilder = StringBuilder()
            // The header shows the time zone name and the current time, followed by a blank line.
            stringBuilder.append(TimeUtil.getTimeZoneName() + " - " + TimeUtil.formatDateTime(System.currentTimeMillis()) + "\n\n")
            for (data in results) {
                // Puts a blank line between host blocks but none before the first block.
                if (results.indexOf(data) > 0) {
                    stringBuilder.append("\n")
                }
                stringBuilder.append(activity.getString(R.string.ping_result_host, data.address))
                // Times are truncated rather than rounded, so an average of 23.8 becomes 23.
                stringBuilder.append(activity.getString(R.string.ping_result_avg_time, data.avg.toInt()))
                stringBuilder.append(activity.getString(R.string.ping_result_min_time, data.min.toInt()))
                stringBuilder.append(activity.getString(R.string.ping_result_max_time, data.max.toInt()))
                stringBuilder.append(
                    activity.getString(
                        R.string.ping_result_loss_rate,
                        String.format(Locale.getDefault(), "%.2f", data.lostRate)
                    )
                )
                stringBuilder.append(activity.getString(if (data.reachable) R.string.ping_result_reachable else R.string.ping_result_unreachable))
                // The error line is added only when the result carries a non-empty message.
                if (!TextUtils.isEmpty(data.errorMessage)) {
                    stringBuilder.append(activity.getString(R.string.ping_result_error, data.errorCode, data.errorMessage))
                }
            }
            SimpleAlert.Builder(activity)
                .setMessage(stringBuilder)
                .setCloseVisible(false)
                .setFullWidth(false)
                .show()
        }
    }

    fun startPing(addressList: List<String>, activity: Activity) {
        // Clearing here resets the shared state for each run; results still arriving from an
        // earlier run are ignored.
        val run = synchronized(this) {
            results.clear()
            addressCount = addressList.size
            ++generation
        }
        for (address in addressList) {
            // Each host gets 1 packet, a 500 ms interval, a 2000 ms timeout and a packet size of
            // 20.
            Ping.create(address)
                .setPingCount(1)
                .setIntervalTime(500)
                .setTimeOutMillis(2000)
                .setPacketSize(20).startWithListener { result ->
                    synchronized(this) {
                        // This locks the same monitor as the @Synchronized addResult. The lock is
                        // reentrant, so the nested call does not block.
                        if (run == generation) showResults(activity, result)
                    }
                }
        }
    }
}
