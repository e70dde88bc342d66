/*
 * Holds a lesson's reading book and workbook: each has a name, a page string and a list of titled
 * audio URLs. Instances come from parse. The string properties have private setters, while the
 * audio lists are read-only references to mutable lists that parse fills.
 */
package cn.obvalia.junior.afterclass.material

import org.json.JSONObject

class LessonMaterialInformation {

    var readBookPage: String = ""
        private set
    var readBookName: String = ""
        private set

    val readBookAudios = arrayListOf<LessonMaterialAudio>()

    var workBookPage: String = ""
        private set
    var workBookName: String = ""
        private set

    val workBookAudios = arrayListOf<LessonMaterialAudio>()

    data class LessonMaterialAudio(val audioTitle: String, val audioUrl: String)

    companion object {
        // Missing string keys become "" through optString, and a missing or empty audio array
        // leaves its list empty. Array entries that are not JSON objects are skipped; for example,
        // readBookAudio [{"name":"A","url":"u"}, 5] yields one audio titled "A".
        fun parse(jsonData: JSONObject): LessonMaterialInformation {
            val information = LessonMaterialInformation()
            information.readBookName = jsonData.optString("readBookName")
            information.readBookPage = jsonData.optString("readBookPage")
            val readArray = jsonData.optJSONArray("readBookAudio")
            if (readArray != null && readArray.length() > 0) {
                for (idx in 0 until readArray.length()) {
                    val audio = readArray.optJSONObject(idx)
                    if (audio != null) {
                        information.readBookAudios.add(
                            LessonMaterialAudio(audio.optString("name"), audio.optString("url"))
                        )
                    }
                }
            }

            information.workBookName = jsonData.optString("workBookName")
            information.workBookPage = jsonData.optString("workBookPage")
            val workArray = jsonData.optJSONArray("workBookAudio")
            if (workArray != null && workArray.length() > 0) {
                for (idx in 0 until workArray.length()) {
                    val audio = workArray.optJSONObject(idx)
                    if (audio != null) {
                        information.workBookAudios.add(
                            LessonMaterialAudio(audio.optString("name"), audio.optString("url"))
                        )
                    }
                }
            }

            return information
        }
    }

}
