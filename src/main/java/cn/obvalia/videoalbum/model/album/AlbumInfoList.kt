package cn.obvalia.videoalbum.model.album

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONException
import org.json.JSONObject

class AlbumInfoList : QueryList<AlbumInfo>() {
    private var albumType: Int = 0
    private val collectCover: CoverInfo
    /**
     * A query that is still running, a refresh or a next page, is cancelled, and the first page is
     * queried again.
     */
    override fun refresh() {
        if (mQueryTask != null) {
            cancelQuery()
        }
        super.refresh()
    }

    @Throws(JSONException::class)
    override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)
        // Every request adds albumtype and version 1 on top of the base body. A null json gets
        // nothing added.
        json?.put("albumtype", albumType)
        json?.put("version", 1)
    }

    override fun handleQuerySuccResult(json: JSONObject?) {
        super.handleQuerySuccResult(json)
        // Extra data is only parsed for the first page
        if (isQueryMore()) {
            return
        }
        json?.optInt("collectcount")
        // A missing "collectpicture" is parsed as an empty object, so collectCover is still reset
        // on each first page.
        collectCover.parse(json?.optJSONObject("collectpicture") ?: JSONObject())
    }

    /**
     * A null entry yields null instead of an empty AlbumInfo.
     */
    override fun parseItem(json: JSONObject?): AlbumInfo? {
        if (json != null) {
            val albumInfo = AlbumInfo()
            albumInfo.parseJson(json)
            return albumInfo
        }
        return null
    }

    override fun getQueryUrlSuffix(): String {
        return "/ugc/album/albumtype/list"
    }

    init {
        collectCover = CoverInfo()
    }
}
