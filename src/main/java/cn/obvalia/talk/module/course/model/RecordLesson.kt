/*
 * Serializable lesson record built from one JSON object by parseFromJson. Only lessonId, stamp,
 * kid, coursewareId and title become properties. The other constructor arguments are plain
 * parameters and are not kept on the instance.
 */
package cn.obvalia.talk.module.course.model

import java.io.Serializable
import org.json.JSONObject

class RecordLesson(var lessonId: Long,
                   val stamp: Long,
                   val kid: Long,
                   teacherId: Long,
                   reviewId: Long,
                   val coursewareId: Long,
                   courseId: Long,
                   idx: Int,
                   val title: String?,
                   ctype: Long,
                   relateA: Long,
                   reviewStatus: Int,
                   disp: Long
) :
        Serializable {

    companion object {
        /**
         * optLong and optInt give 0 for a missing or non-numeric key, so absent ids come out as 0,
         * and a missing "title" becomes an empty string.
         */
        fun parseFromJson(data: JSONObject): RecordLesson {
            return RecordLesson(data.optLong("lessonid"),
                    data.optLong("stamp"),
                    data.optLong("kid"),
                    data.optLong("teaid"),
                    data.optLong("reviewid"),
                    data.optLong("coursewareid"),
                    data.optLong("secid"),
                    data.optInt("idx"),
                    data.optString("title"),
                    data.optLong("ctype"),
                    data.optLong("relatea"),
                    data.optInt("reviewstatus"),
                    data.optLong("disp")
            )
        }
    }

}
