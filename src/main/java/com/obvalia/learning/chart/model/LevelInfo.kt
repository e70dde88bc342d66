/*
 * Holds one course level's descriptive data and builds the level list from a JSON response.
 * Through BaseBannerInfo it hands its picture and level text to the XBanner carousel.
 */
package com.obvalia.learning.chart.model

import com.stx.xhb.androidx.entity.BaseBannerInfo
import org.json.JSONObject

class LevelInfo(val level: Int,
                private val leveltext: String,
                val desc: String,
                val descen: String,
                private val picture: String,
                val intros: List<String>):
    BaseBannerInfo {

    /**
     * The banner uses the private picture as its image and the private leveltext as its title, and
     * these two overrides are the only way they are read.
     */
    override fun getXBannerUrl(): String {
        return picture
    }

    override fun getXBannerTitle(): String {
        return leveltext
    }

    companion object {
        fun parse(jsonObject: JSONObject): List<LevelInfo> {
            val list = ArrayList<LevelInfo>()
            // Levels come from ent.levels, and if either key is missing the result is an empty
            // list.
            val array = jsonObject.optJSONObject("ent")?.optJSONArray("levels")
            array?.let {
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i)
                    val introArray = item.optJSONArray("intros")
                    val introList = ArrayList<String>()
                    for (j in 0 until introArray.length()) {
                        // Intros keep their JSON order, and each entry is cast to String.
                        introList.add(introArray.get(j) as String)
                    }

                    val level = item.optInt("level")
                    val leveltext = item.optString("leveltext")
                    val desc = item.optString("desc")
                    val descen = item.optString("descen")
                    val picture = item.optString("picture")
                    list.add(LevelInfo(level, leveltext, desc, descen, picture, introList))
                }
            }

            return list
        }
    }
}
