/*
 * Pages the appointment log for the logged-in teacher from "/reserve/log". Each request body gains
 * the teacher id. The "users" extension is parsed into a local id-to-member map and also pushed to
 * MemberInfoManager. parseItem builds each record and attaches the member whose id matches
 * realActor.
 */
package com.rendavel.teacher.afterclass.appointment_records

import cn.weldalor.im.chat.utils.MemberInfoManager
import com.obvalia.account.AccountImpl
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONException
import org.json.JSONObject

internal class AppointmentRecordList : QueryList<AppointmentRecord>() {
    /**
     * Never cleared, so members gathered from earlier pages stay available for later records.
     */
    private val memberInfos = HashMap<Long, MemberInfo>()

    @Throws(JSONException::class)
    protected override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)
        json?.put("teaid", AccountImpl.getImpl().accountIdNumber)
    }

    protected override fun parseExtension(extension: JSONObject) {
        val members = extension.optJSONArray("users")
        // A missing or empty "users" array leaves the map unchanged.
        if (null != members && members.length() > 0) {
            for (i in 0..members.length() - 1) {
                val info = MemberInfo().parseFromJson(members.optJSONObject(i))
                memberInfos[info.id] = info

                // Each user row is parsed a second time, into the account MemberInfo type that the
                // shared manager takes.
                MemberInfoManager.getInstance().updateMemberInfo(
                    com.obvalia.account.image.MemberInfo().fromJson(members.optJSONObject(i)))
            }
        }
    }

    /**
     * 构造一个T类实体对象
     *
     * @return T类实体对象
     */
    override fun parseItem(json: JSONObject): AppointmentRecord {
        val record = AppointmentRecord.fromJson(json)
        // If the actor's user was not in any parsed extension, actorInfo stays null and
        // describeActor falls back.
        record.actorInfo = memberInfos[record.realActor]
        return record
    }

    /**
     * 请求URL中的路径部分
     *
     * @return URL中的路径部分
     */
    override fun getQueryUrlSuffix(): String {
        return "/reserve/log"
    }
}
