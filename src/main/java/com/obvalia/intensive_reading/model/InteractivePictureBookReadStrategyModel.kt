package com.obvalia.intensive_reading.model

import java.io.Serializable
import org.json.JSONObject

/**
 * Describes one reading-strategy video with its cover, video link, title, readiness flag and
 * duration. The private constructor and private setters leave `parse` as the only way to create
 * and fill an instance.
 */
class InteractivePictureBookReadStrategyModel private constructor() : Serializable {

    var coverurl = ""
        private set
    var videourl = ""
        private set
    var title = ""
        private set
    var ready = false
        private set
    var duration = 0
        private set

    companion object {
        /**
         * A null object gives null. Missing keys give "", false or 0 instead of throwing.
         */
        fun parse(jsonObject: JSONObject?): InteractivePictureBookReadStrategyModel? {
            jsonObject ?: return null

            val model = InteractivePictureBookReadStrategyModel()
            model.coverurl = jsonObject.optString("coverurl")
            model.videourl = jsonObject.optString("videourl")
            model.title = jsonObject.optString("title")
            model.ready = jsonObject.optBoolean("ready")
            model.duration = jsonObject.optInt("duration")
            return model
        }
    }

}
