package com.rendavel.app.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.obvalia.log.Param
import com.obvalia.log.TKLog

class RebootReceiver : BroadcastReceiver (){
    /**
     * Only ACTION_REBOOT is logged; any other broadcast delivered here is ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_REBOOT == intent?.action){
            TKLog.logEvent("reboot",Param())
        }

    }

}
