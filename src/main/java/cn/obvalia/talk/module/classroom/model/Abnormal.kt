/*
 * Collects abnormal-condition codes for a classroom report and reads abnormality thresholds. The
 * thresholds are read once at construction: missing config falls back to built-in JSON, and each
 * missing key falls back to its own default. Codes are appended in order with duplicates kept,
 * toParam sends the list as types, and clearTypes resets it between reports.
 */
package cn.obvalia.talk.module.classroom.model

import com.belrano.baselogic.serverconfig.OnlineConfig
import com.obvalia.log.Param
import org.json.JSONObject

class Abnormal {
    private val typeList = ArrayList<Int>()

    fun clearTypes() {
        typeList.clear()
    }

    private val thresholdConfig : JSONObject
    val pingThreshold: Double
    val lostRateThreshold: Double
    val cpuRateThreshold: Double

    init {
        val thresholdValue =  OnlineConfig.getInstance().getConfigString("classroom_abnormal_threshold") ?: "{\"ping\":400,\"lostRate\":40,\"cpuRate\":0.85,\"memory\":80}"
        // Backslashes are stripped so that an escaped config string parses; malformed JSON still
        // throws.
        thresholdConfig = JSONObject(thresholdValue.replace("\\", ""))
        pingThreshold = thresholdConfig.optDouble("ping", 400.0)
        lostRateThreshold = thresholdConfig.optDouble("lostRate", 40.0)
        cpuRateThreshold = thresholdConfig.optDouble("cpuRate", 0.85)
    }

    fun addType(@AType type: Int) {
        typeList.add(type)
    }

    fun toParam(): Param {
        val param = Param()

        param.p("types", typeList)

        return param
    }

    @Target(
        AnnotationTarget.FIELD,  // 字段或属性
        AnnotationTarget.VALUE_PARAMETER,  //函数中的参数
        AnnotationTarget.FUNCTION
    )
    @Retention(AnnotationRetention.SOURCE)
    @MustBeDocumented
    annotation class AType

    companion object {
    }
}
