/*
 * Immutable holder for one banner entry of the teacher homepage, marked GsonParseData; equality
 * and copy cover every property.
 */
package cn.obvalia.talk.module.homepage.teacher.model

import com.obvalia.talk.baseservice.data.GsonParseData

import java.util.ArrayList

/**
 * The reportoptions reference is a val, but it points to a mutable ArrayList, so its contents can
 * still change after construction.
 */
data class AdvertiseBanner(val taskmgid: Long,
                           val bannertype: Int,
                           val imgurl: String,
                           val route: String,
                           val toasttitle: String,
                           val toastcontent: String,
                           val isuploadopen: Boolean,
                           val isuploadclose: Boolean,
                           val reporttype: Int,
                           val reportoptions: ArrayList<ReportOptions>) : GsonParseData
