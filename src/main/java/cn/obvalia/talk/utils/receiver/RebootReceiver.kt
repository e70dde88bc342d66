/*
 * Logs a "reboot" event with a new default LogEvent for every broadcast it receives, without
 * reading the context or the intent.
 */
package cn.obvalia.talk.utils.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obvalia.log.LogEvent
import com.obvalia.log.Logger

/***
 * 机器重启，监听
 */
class RebootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.log("reboot", LogEvent())
    }
}
