/*
 * Loads the followed-moments feed as a paged list of Podcast items, requesting it with filter 2.
 * onExtParsed fills a member map and a label table that parseItem then reads. parseItem uses them
 * to attach member info and to fill in a missing activity name, so an item parsed before its
 * extras arrive gets neither. Each item that has a member also pushes its follow flag into the
 * shared FollowManager.
 */
package cn.obvalia.moments.compose.viewmodel

import android.text.TextUtils
import cn.obvalia.moments.model.Podcast
import com.rendavel.profile.domain.FollowManager
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.compose.extension.forEachJsonItem
import org.json.JSONObject

class MomentFollowedListViewModel : DataListViewModel<Podcast>() {

    /**
     * Replaced, not merged, on each onExtParsed call. It is null when the response has no
     * labelinfos object.
     */
    private var labelInfos: JSONObject? = null

    override val params: JSONObject
        get() = JSONObject().apply {
            put("filter", 2)
        }

    override val url: String
        get() = "/kidapi/ugc/live/getfans"

    override fun onExtParsed(json: JSONObject?) {
        // Entries are keyed by member id, so a user seen again on a later page overwrites the
        // earlier entry. Array elements that are not objects are skipped.
        json?.optJSONArray("users")?.forEachJsonItem {
            if (it is JSONObject) {
                val memberInfo = MemberInfo().fromJson(it)
                memberInfos[memberInfo.id] = memberInfo
            }
        }

        labelInfos = json?.optJSONObject("labelinfos")
    }

    override fun addItem(list: ArrayList<Podcast>, item: Podcast) {
        // skip an item that is the same podcast as the current first one
        if (!list.isNullOrEmpty()) {
            if (list[0].podcastId() == item.podcastId()) {
                return
            }
        }
        super.addItem(list, item)
    }

    override fun parseItem(json: JSONObject): Podcast? {
        val item = Podcast().parse(json)
        if (item != null) {
            item.setMemberInfo(memberInfos[item.uid()])
            if (TextUtils.isEmpty(item.activityName)) {
                // An activity of 0 is skipped. The table is keyed by the id as a decimal string,
                // so activity 15 looks up key "15".
                if (item.activity != 0L && labelInfos?.has(item.activity.toString()) == true) {
                    item.activityName = labelInfos!!.optString(item.activity.toString())
                }
            }
            // Follow state is registered only when a member was found for the item's uid.
            item.memberInfo()?.let {
                FollowManager.getInstance().setFollowed(it.id, item.isFollowed)
            }

            return item
        }
        return null
    }

    /**
     * Initialized at construction even though it is declared last. It grows across pages and
     * nothing in this class clears it.
     */
    private val memberInfos = HashMap<Long, MemberInfo>()

    companion object
}
