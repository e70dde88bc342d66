/*
 * Requests the claim records of one red packet, identified by mRedPaperId, through QueryList
 * overrides. The "info" object becomes mCheInRedPaper, and the extension's "users" array fills
 * mUserMap. parseItem looks up each record's uid in that map, so users must be parsed before the
 * items for mUser to be set.
 */
package cn.obvalia.badge.model

import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

class CheckInRedPaperGetterList(val mRedPaperId: Long) :
    QueryList<CheckInRedPaperGetter>() {

    var mCheInRedPaper:CheckInRedPaper ? = null
    var mUserMap = HashMap<Long, MemberInfo>()

    override fun parseItem(itemJson: JSONObject?): CheckInRedPaperGetter {
        val item = CheckInRedPaperGetter().parse(itemJson)
        // Stays null when the uid has no entry in mUserMap, for example when the users extension
        // is absent.
        item.mUser = mUserMap[item.mUid]
        return item
    }

    override fun fillQueryBody(body: JSONObject?) {
        super.fillQueryBody(body)
        // Adds the packet id to the base query body; a null body is skipped.
        body?.put("id", mRedPaperId)
    }

    override fun getQueryUrlSuffix(): String {
        return "/trade/luckybag/grab/info"
    }

    override fun parseExtension(ext: JSONObject?) {
        val usersArray = ext?.optJSONArray("users")
        if (usersArray != null) {
            val memberInfos = ArrayList<MemberInfo>()
            for (i in 0 until usersArray.length()) {
                // Users for which fromJson returns null are dropped.
                val user = MemberInfo().fromJson(usersArray.optJSONObject(i))
                user?.let {
                    memberInfos.add(it)
                }
            }

            memberInfos.forEach {
                // Keyed by getId(); a repeated id keeps the later entry, and the map is never
                // cleared here, so entries build up across responses.
                mUserMap[it.getId()] = it
            }
        }
    }

    override fun parseNotItemEntityBeforeItems(entity: JSONObject?) {
        val info = entity?.optJSONObject("info")
        // Replaced only when info is present; otherwise the previous value remains.
        if (info != null) {
            mCheInRedPaper = CheckInRedPaper().parse(info)
        }
    }
}
