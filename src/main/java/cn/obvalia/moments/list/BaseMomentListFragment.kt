/*
 * Keeps a fragment's podcast list in step with follow changes and podcast events. The fragment
 * listens to the FollowManager singleton from initViews until onDestroyView, and any follow change
 * only asks the list to notify an update. Podcast update and delete events are applied to the list
 * by podcast id. Subclasses supply the list through setMomentList, and until they do, every
 * callback does nothing.
 */
package cn.obvalia.moments.list

import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.ViewDataBinding
import cn.obvalia.moments.model.BaseMomentList
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.model.PodcastEventType
import com.rendavel.profile.domain.FollowManager
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.utils.Event

@StabilityInferred(parameters = 0)
abstract class BaseMomentListFragment<T : ViewDataBinding> : BaseFragment<T>(),
    FollowManager.OnFollowChangedListener {
    private var momentList: BaseMomentList? = null

    override fun onFollowChanged(id: Long, followed: Boolean) {
        momentList?.notifyListUpdate()
    }

    override fun initViews() {
        FollowManager.getInstance().addFollowChangedListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FollowManager.getInstance().removeFollowChangedListener(this)
    }

    override fun onEventMainThread(event: Event) {
        when (event.getType()) {
            // Only a Podcast payload is applied; any other payload for this event is ignored.
            PodcastEventType.kUpdatePodcastList -> if (event.getData() is Podcast) {
                momentList?.updateItem(event.getData() as Podcast)
            }

            PodcastEventType.kDeletePodcast -> {
                // A delete event must carry a Long id; any other payload makes this cast throw.
                val podcastId = event.getData() as Long
                momentList?.deleteItem(podcastId)
            }
        }
    }

    protected fun getMomentList(): BaseMomentList? {
        return momentList
    }

    protected fun setMomentList(momentList: BaseMomentList?) {
        this.momentList = momentList
    }
}
