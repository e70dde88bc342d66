/*
 * Collects abnormal-condition codes into a log parameter and loads ping, loss-rate and CPU
 * thresholds from an online config string, using built-in defaults when that string is blank.
 * Callers add codes with setType, export them with toParam and reset with clear.
 */
package com.rendavel.classroom.newroom.model

import androidx.annotation.IntDef
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.log.Param
import org.json.JSONObject

class Abnormal {

    @IntDef(NET, VOICE, MEMORY, CPU, OPPOSITE_NET)
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
    @MustBeDocumented
    annotation class AType

    /**
     * Duplicates are kept, in the order they were added.
     */
    private val abnormalTypes: ArrayList<Int> = ArrayList()

    private val config: JSONObject

    val pingTime: Double
    val lostRate: Double
    val cpuRate: Double

    init {
        var config =
            OnlineConfig.getInstance().getString("classroom_abnormal_threshold")?.replace("\\", "")
        if (config.isNullOrBlank()) {
            config = "{\"ping\":400,\"lostRate\":40,\"cpuRate\":0.85,\"memory\":80}"
        }
        // A non-blank but malformed string makes the JSONObject constructor throw.
        this@Abnormal.config = JSONObject(config)
        // Each optDouble falls back to its own default when its key is missing or not numeric.
        pingTime = this@Abnormal.config.optDouble("ping", 400.0)
        lostRate = this@Abnormal.config.optDouble("lostRate", 40.0)
        cpuRate = this@Abnormal.config.optDouble("cpuRate", 0.85)
    }

    fun clear() {
        abnormalTypes.clear()
    }

    fun setType(@AType type: Int) {
        abnormalTypes.add(type)
    }

    fun toParam(): Param = Param().apply {
        put("types", abnormalTypes)
    }

    companion object {
        const val NET = 1 // 本地网络
        const val VOICE = 2 // 本地音频
        const val MEMORY = 3 // 内存相关
        const val CPU = 4
        const val OPPOSITE_NET = 5 // 对方网络
    }
}
