/*
 * Reports a homepage load duration as an analytics event. Callers store a start time and a tag
 * first, and reportLoadTime then sends the milliseconds elapsed since startTime together with the
 * tag.
 */
package com.rendavel.junior.utils

import android.app.Activity
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util

object HomeLoadTimeUtil {

    private var startTime = 0L
    private var tag = ""

    fun setTag(type:String){
        tag =type

    }



    fun setStartTime(time: Long){
        startTime =time
    }

    /**
     * Clears the tag but keeps startTime, so a report made after reset still measures from the
     * last stored start.
     */
    fun reset(){
        tag  = ""
        BaseAppHelper.reset()
    }


    /**
     * If setStartTime was never called, startTime is 0 and the reported value is the whole current
     * epoch time in milliseconds.
     */
    fun reportLoadTime(activity: Activity?){
        UMAnalyticsHelper.reportEvent(
            activity,
            false, 3, Util.buildJsonString(
                "cb_main", System.currentTimeMillis() - startTime,
                "cb_tag", tag
            ), "1.2_Homepage_page.2_Default_area.2_A1210357_ele"
        );

    }

}
