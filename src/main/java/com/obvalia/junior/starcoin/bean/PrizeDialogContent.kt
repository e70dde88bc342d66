/*
 * Holder for prize details: event, award, bounty, contact and order fields, with half of its
 * fields nullable. It is Serializable so it can be passed as an extra, and it implements
 * GsonParseData.
 */
package com.obvalia.junior.starcoin.bean

import com.obvalia.talk.baseservice.data.GsonParseData

import java.io.Serializable

class PrizeDialogContent(
    var id: Long?,
    var eventname: String?,
    var awardname: String?,
    var awardnum: Int?, // 奖品数量
    var awardpicurl: String?,
    var gettime: Long,
    var isconfirmaddr: Boolean,
    var route: String,
    var buttoncontent: String,
    var bounty: Int?,
    var reason: String?,
    var wechat: String,
    var phone: String,
    var type: Int,
    var orderidstr: String?,
    var voiceurl: String
) : Serializable, GsonParseData {

}
