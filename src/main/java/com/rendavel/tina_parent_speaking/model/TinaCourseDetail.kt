/*
 * Root object Gson binds: the user_lectures list, null when that key is absent.
 */
package com.rendavel.tina_parent_speaking.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class TinaCourseDetail : Serializable {
    @SerializedName("user_lectures") var userLectures: ArrayList<TinaUserLecture>? = null
}
