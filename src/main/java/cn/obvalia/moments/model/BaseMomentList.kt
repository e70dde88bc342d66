/*
 * Adds in-place edits to a QueryList of podcasts. Each edit changes the inherited mItems and then
 * calls notifyListUpdate, even when nothing matched.
 */
package cn.obvalia.moments.model

import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.talk.baseservice.query.QueryList

@StabilityInferred(parameters = 0)
abstract class BaseMomentList : QueryList<Podcast>() {
    fun addItem(podcast: Podcast?) {
        // New items go to the front at index 0; a null podcast changes nothing but still notifies.
        if (podcast != null) mItems.add(0, podcast)
        notifyListUpdate()
    }

    fun deleteItem(podcastId: Long) {
        // Only the first podcast with this id is removed, and breaking right away stops the loop
        // over the changed list.
        for (podcast in mItems) {
            if (podcast.podcastId() == podcastId) {
                mItems.remove(podcast)
                break
            }
        }
        notifyListUpdate()
    }

    fun deleteUserPodcast(uid: Long) {
        // Removing through the iterator lets every post by this uid be dropped in one pass.
        val it = mItems.iterator()
        while (it.hasNext()) {
            val podcast = it.next()
            if (podcast.uid() == uid) {
                it.remove()
            }
        }
        notifyListUpdate()
    }

    fun updateItem(live: Podcast) {
        val count = mItems.size
        // Every entry with a matching id is replaced, not just the first.
        for (i in 0 until count) {
            val item = mItems[i]
            if (live.podcastId() == item.podcastId()) {
                mItems[i] = live
            }
        }
        notifyListUpdate()
    }
}
