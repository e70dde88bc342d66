/*
 * Holds one album's fields read from a JSON object. The setters are private, so only parseJson
 * changes the fields.
 */
package cn.obvalia.videoalbum.model.album

import org.json.JSONObject
import java.io.Serializable

class AlbumInfo : Serializable {

    var albumId = 0L
        private set
    var title: String? = null
        private set
    private var cover: CoverInfo? = null
    var adType: Int = 0
        private set
    var adText: String? = null
        private set
    var adUrl: String? = null
        private set

    /**
     * A null object leaves every field at its default. Absent keys give 0 for numbers and "" for
     * strings, as org.json's opt methods do.
     */
    fun parseJson(json: JSONObject?) {
        if (json == null) {
            return
        }
        albumId = json.optLong("albumid")
        title = json.optString("title")
        json.optInt("albumtype")
        // Each parse replaces the cover with a new CoverInfo read from "cover2", which may be
        // null.
        cover = CoverInfo()
        cover!!.parse(json.optJSONObject("cover2"))
        json.optInt("count")
        json.optBoolean("isvip", false)
        adType = json.optInt("adtype")
        adText = json.optString("adtext")
        adUrl = json.optString("adurl")
    }

    companion object {
        private val EMPTY = AlbumInfo()
    }

}
