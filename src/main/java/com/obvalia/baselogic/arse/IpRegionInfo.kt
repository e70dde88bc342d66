package com.obvalia.baselogic.arse

import org.json.JSONObject

/**
 * The region that the server places a post's author in from the author's IP address, as it sends it
 * in a "regionInfo" object (written: the moments list, the ratings and the profiles read it, and no
 * file held it).
 */
class IpRegionInfo(private val region: String) {

    /**
     * The line shown after the time of a post made at [time]: "IP: <region>", or empty when the
     * server named no region.
     */
    fun getRegionText(time: Long): String = if (region.isEmpty()) "" else "IP: $region"

    /** The same line where no time goes with it (the teacher page's header shows it). */
    fun getDisplayText(): String = getRegionText(0)

    companion object {
        fun from(json: JSONObject?): IpRegionInfo = IpRegionInfo(json?.optString("region").orEmpty())
    }
}
