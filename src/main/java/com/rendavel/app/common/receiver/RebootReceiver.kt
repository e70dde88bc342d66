package com.rendavel.app.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.obvalia.log.Param
import com.obvalia.log.TKLog

class RebootReceiver : BroadcastReceiver (){
    /**
     * ACTION_REBOOT and ACTION_SHUTDOWN are logged; any other broadcast delivered here is ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_REBOOT == intent?.action || Intent.ACTION_SHUTDOWN == intent?.action){
            TKLog.logEvent("reboot",Param())
        }

    }

}
