/*
 * Loads the recommended-moments pool as a paged Podcast list, enriching items from the users,
 * userdescs and labelinfos extras gathered in onExtParsed. refresh and loadMore reset insertIndex
 * and set insertAtTop before delegating, and addItem reads those fields to choose where each item
 * goes. After a refresh, items are inserted at the top in arrival order; after loadMore, they go
 * through the base addItem. Items already in the list, or whose uid is in
 * RecommendShieldUserManager's shielded set, are dropped. A response with an empty or missing
 * items array sets hasMore to false.
 */
package cn.obvalia.moments.compose.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.obvalia.moments.compose.utls.RecommendShieldUserManager
import cn.obvalia.moments.model.Podcast
import com.rendavel.profile.domain.FollowManager
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.compose.extension.forEachJsonItem
import org.json.JSONObject

class MomentRecommendListViewModel : DataListViewModel<Podcast>() {

    private var labelInfos: JSONObject? = null

    /**
     * Reads memberInfos and labelInfos as filled by onExtParsed. An item whose uid has no entry
     * gets a null member, and no follow state is sent to FollowManager.
     */
    override fun parseItem(json: JSONObject): Podcast? {
        val item = Podcast().parse(json)
        if (item != null) {
            item.setMemberInfo(memberInfos[item.uid()])
            if (TextUtils.isEmpty(item.activityName)) {
                if (item.activity != 0L && labelInfos?.has(item.activity.toString()) == true) {
                    item.activityName = labelInfos!!.optString(item.activity.toString())
                }
            }
            item.memberInfo()?.let {
                FollowManager.getInstance().setFollowed(it.id, item.isFollowed)
            }
            return item
        }
        return null
    }

    override val params: JSONObject
        get() = JSONObject()

    override val url: String
        get() = "/kidapi/ugc/live/recomm/poollist"

    override fun loadMore() {
        insertIndex = 0
        insertAtTop = false
        super.loadMore()
    }

    override fun onExtParsed(json: JSONObject?) {
        json?.optJSONArray("users")?.forEachJsonItem {
            if (it is JSONObject) {
                val memberInfo = MemberInfo().fromJson(it)
                memberInfos.put(memberInfo.id, memberInfo)
            }
        }
        // Descriptions are keyed by uid. An entry without a uid field is stored under key 0,
        // because optLong defaults to 0.
        json?.optJSONArray("userdescs")?.forEachJsonItem {
            if (it is JSONObject) {
                descriptions.put(it.optLong("uid"), it.optString("desc"))
            }
        }

        labelInfos = json?.optJSONObject("labelinfos")
    }

    /**
     * This method only lowers hasMore; no method in this class sets it back to true, including
     * refresh.
     */
    override fun onPreParse(preData: JSONObject) {
        val jsonArray = preData.optJSONArray("items")
        if (null == jsonArray || jsonArray.length() == 0) {
            hasMoreMutable.value = false
        }
    }

    /**
     * The next slot for a refreshed item. For example, after refresh, items A, B and C land at
     * indexes 0, 1 and 2, keeping their order above the existing rows.
     */
    private var insertIndex: Int = 0
    override fun refresh() {
        insertIndex = 0
        insertAtTop = true
        super.refresh()
    }

    override fun addItem(list: ArrayList<Podcast>, item: Podcast) {
        // Duplicate detection relies on list.contains, so it follows Podcast's equals.
        if (!list.contains(item)) {
            if (RecommendShieldUserManager.shieldUserIdsView
                    .contains(item.uid())
            ) {
                return
            }
            // after a refresh, new items go to the top in the order they arrive
            if (insertAtTop) {
                // Clamping keeps the index valid if the list has become shorter than it, so add
                // never goes out of bounds.
                insertIndex = insertIndex.coerceAtMost(list.size)
                list.add(insertIndex, item)
                insertIndex++
            } else {
                super.addItem(list, item)
            }
        }
    }

    private val memberInfos = HashMap<Long, MemberInfo>()

    private val descriptions = HashMap<Long, String>()

    /**
     * Starts as true and is only ever set to false by onPreParse.
     */
    private val hasMoreMutable = MutableLiveData(true)
    val hasMore: LiveData<Boolean> = hasMoreMutable
    /**
     * Defaults to true, so items added before any refresh or loadMore call are also inserted at
     * the top.
     */
    private var insertAtTop = true

    companion object
}
