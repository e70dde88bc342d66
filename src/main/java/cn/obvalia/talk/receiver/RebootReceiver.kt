/*
 * Logs a "reboot" event through TKLog with empty parameters when the system broadcasts a reboot or
 * shutdown; any other or null intent logs nothing.
 */
package cn.obvalia.talk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.obvalia.log.Param
import com.obvalia.log.TKLog

class RebootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_REBOOT == intent?.action || Intent.ACTION_SHUTDOWN == intent?.action) {
            TKLog.logEvent("reboot", Param())
        }
    }
}
