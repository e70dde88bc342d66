/*
 * Queries the items of one preview: each JSON item becomes a PreviewDetail, and the preview id is
 * sent as reviewid.
 */
package com.obvalia.preview.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

class PreviewDetailList constructor(var previewId : Long) : QueryList<PreviewDetail>(){

    override fun parseItem(json: JSONObject?): PreviewDetail {
        val preview = PreviewDetail()
        preview.parse(json)
        return preview
    }

    override fun fillQueryBody(json: JSONObject?) {
        // The base body is filled first, so reviewid is added to it rather than replaced.
        super.fillQueryBody(json)
        json?.put("reviewid", previewId)
    }

    override fun getQueryUrlSuffix(): String {
        return "/courseware/review/teacher/show"
    }
}
