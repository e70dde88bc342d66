package cn.obvalia.moments.compose

import androidx.fragment.app.FragmentActivity
import cn.obvalia.moments.compose.view.ToggleLikeAction
import cn.obvalia.moments.compose.view.VoicePlayerActionHandler
import cn.obvalia.moments.compose.viewmodel.MomentFollowedListViewModel
import cn.obvalia.moments.compose.viewmodel.MomentRecommendListViewModel
import cn.obvalia.moments.model.Podcast
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.junior_login.ui.SignInFromStart
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The lists of the moments page (/moments/main/fragmentnew, MomentsComposeFragment), signed in from
 * the start: its two tabs' lists come from the server (all moments, and those of the authors the
 * user follows), a like reaches the server, which keeps it, and a moment's voice start posts its
 * voice message. (The page itself:
 * MomentsComposeFragmentTest.)
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class MomentListsTest {
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    /** What the bus carries with each start event. */
    class StartEvents {
        val data = ArrayList<Any?>()
        fun onEvent(event: Event) {
            if (event.type == VoicePlayer.EventType.kStartPlay) data.add(event.data)
        }
    }

    /** Runs the app until [done] holds; the answers come over the network, so real time bounds the wait. */
    private fun runUntil(done: () -> Boolean) {
        start.host.waitUntil(15000) { done() }
        start.host.run(300)
    }

    @Test
    fun theMomentsListsComeFromTheServerAndALikeReachesIt() {
        start.host.startAgreed()
        assertTrue(start.host.signIn("86", "13800000001", "junior123", 5000))
        // the moments page's two lists, made as the page makes them (scoped to its activity), and
        // refreshed as the page does when it first shows
        val activity = start.host.launch(FragmentActivity::class.java) as FragmentActivity
        val all = RendaVelViewModel.get(BaseApp.getApplication(), activity, MomentRecommendListViewModel::class.java, activity)
        val followed = RendaVelViewModel.get(BaseApp.getApplication(), activity, MomentFollowedListViewModel::class.java, activity)
        followed.refresh()
        all.refresh()
        val ids = { list: List<Podcast> -> list.map { it.podcastId() } }
        runUntil { all.listFlow.value.items.size == 4 && followed.listFlow.value.items.size == 2 }
        assertEquals(listOf(8000003L, 8000002L, 8000001L, 8000000L), ids(all.listFlow.value.items))
        // only the moments of the author the seed parent follows
        assertEquals(listOf(8000002L, 8000001L), ids(followed.listFlow.value.items))
        val first = all.listFlow.value.items[0]
        assertEquals("Leo's Mum", first.memberInfo().displayName)

        // the like button's action on the first moment: the server counts it, the item shows it
        ToggleLikeAction(activity, first).invoke()
        runUntil { start.server.lastPosted("/ugc/live/like") != null && first.likeCount.value == 3 }
        assertEquals(3, first.likeCount.value)
        assertEquals(true, first.isLike.value)

        // its voice player as it starts playing: the start event carries the voice message
        val events = StartEvents()
        EventBus.getDefault().register(events)
        VoicePlayerActionHandler(VoicePlayView(activity, null), first, activity).onVoicePlayerAction(null, VoicePlayerAction.kStart)
        EventBus.getDefault().unregister(events)
        assertTrue(events.data.toString(), events.data.single() is VoicePlayer.VoiceMessage)

        // a new answer from the server holds the like
        all.refresh()
        runUntil { !all.loadingFlow.value }
        val again = all.listFlow.value.items.first { it.podcastId() == 8000003L }
        assertEquals(3, again.likeCount.value)
        assertEquals(true, again.isLike.value)
    }
}
