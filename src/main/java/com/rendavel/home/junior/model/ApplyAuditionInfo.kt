/*
 * Defines numeric flow codes for the audition application process and a model parsed from a
 * JSONObject. parse reads every field with the opt getters, so a missing key gives 0, false or an
 * empty string instead of throwing. The values then go to the private constructor.
 * isOfficialStudent is not read from the JSON and starts false.
 */
package com.rendavel.home.junior.model

import org.json.JSONObject

const val APPLYFLOW_APPLY_BEFORE = 1000                     //进入试听流程挂起
const val APPLYFLOW_APPLY_DISPATCH = 1001                   //老师正在接单
const val APPLYFLOW_APPLY_CLASS_BEFORE = 1002               //试听课开课前720分钟-60分钟
const val APPLYFLOW_APPLY_CLASS_AFTER = 1003                //上课中-上课后7天
const val APPLYFLOW_APPLY_CLASS_NOT_COMPLETE = 1005         //老师未完课
const val APPLYFLOW_APPLY_CLASS_STARTED = 1006
const val APPLYFLOW_APPLY_OVER = 4004                       //申请正式退费中、退费成功、流程结束

/**
 * parse is the only way to construct this class. Although several fields are nullable, parse never
 * passes null, because optString and optBoolean return non-null defaults.
 */
class ApplyAuditionInfo private constructor(var flowcode: Int, val salephone: String?, val salename: String?, val level: String?, val isreport: Boolean?, val lessonid: Long, val aid: Long, val isfeedback: Boolean?,val trailFeedback:String,val hasHomework:Boolean,val homeworkUrl:String) {
    /**
     * parse never sets this flag, so it stays false until it is assigned.
     */
    var isOfficialStudent:Boolean = false
    companion object {
        fun parse(data: JSONObject): ApplyAuditionInfo {
            val appointmentData = data

            // A missing flowcode gives 0, which matches none of the APPLYFLOW constants.
            val flowCode = appointmentData.optInt("flowcode")
            val salephone = appointmentData.optString("salephone")
            val salename = appointmentData.optString("salename")
            val level = appointmentData.optString("level")
            val isreport = appointmentData.optBoolean("isreport")
            val lessonid = appointmentData.optLong("lessonid")
            val aid = appointmentData.optLong("aid")
            val isFeedback = appointmentData.optBoolean("isfeedback")
            // The value is read from the key trailfeedback into trailFeedback.
            val trialFeedback = appointmentData.optString("trailfeedback","")
            // hasHomework comes from the key homeworkisfinish and is false when that key is
            // absent.
            val hasHomework = appointmentData.optBoolean("homeworkisfinish",false)
            val homeworkUrl = appointmentData.optString("homeworkurl","")

            return ApplyAuditionInfo(
                flowCode,
                salephone,
                salename,
                level,
                isreport,
                lessonid,
                aid,
                isFeedback,
                trialFeedback,
                hasHomework,
                homeworkUrl,
            )
        }
    }

}
