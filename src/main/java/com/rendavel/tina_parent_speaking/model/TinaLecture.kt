/*
 * One lecture's display and playback data; Gson maps the snake_case keys through @SerializedName,
 * name matches by field name, and absent keys keep these defaults.
 */
package com.rendavel.tina_parent_speaking.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TinaLecture : Serializable {
    @SerializedName("lecture_number") var lectureNumber: Int = 0
    @SerializedName("front_picture") var frontPicture: TinaFrontPicture? = null
    @SerializedName("guide_resource") var guideResource: TinaOriginalResource? = null
    var name: String = ""
    @SerializedName("alias_name") var aliasName: String = ""
    @SerializedName("alias_lecture_num") var aliasLectureNum: String = ""
}
