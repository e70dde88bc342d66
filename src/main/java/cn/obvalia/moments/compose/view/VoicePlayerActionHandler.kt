/*
 * Reacts to playback actions from a VoicePlayView. Start, continue and pause show or refresh the
 * media notification, while stop dismisses it. Only start also counts a play, reports it by
 * podcast id and posts a start-play event on the default EventBus. That event carries a cover, the
 * title text, the view's URI tag and an icon.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import cn.obvalia.moments.R
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.utils.MomentMediaNotificationHelper
import com.obvalia.account.image.InnerPhoto
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction
import com.obvalia.talk.baseui.utils.voice.VoicePlayerActionListener
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

internal class VoicePlayerActionHandler(
    private val view: VoicePlayView,
    private val podcast: Podcast,
    private val context: Context,
) : VoicePlayerActionListener {

    override fun onVoicePlayerAction(tag: VoicePlayerTagInterface?, action: VoicePlayerAction?) {
        when (action) {
            // A null action or any other action falls to the empty branch and does nothing.
            VoicePlayerAction.kStart, VoicePlayerAction.kContinue, VoicePlayerAction.kPause -> {
                if (action === VoicePlayerAction.kStart) {
                    podcast.increasePlayCount()
                    operatePodcastById(podcast.podcastId())
                    EventBus.getDefault()
                        .post(Event(VoicePlayer.EventType.kStartPlay).apply {
                            val photo = podcast.photos()
                            data = VoicePlayer.VoiceMessage(
                                if (podcast.photos().isNullOrEmpty()) "" else (photo!![0] as InnerPhoto).tiny,
                                context.getString(R.string.w0, podcast.title()),
                                view.getUriTag(),
                                R.mipmap.f
                            )
                        })
                }
                // For kStart this runs after the event is posted; for continue and pause it runs
                // on its own.
                MomentMediaNotificationHelper.showNotification(context, podcast, view.getUriTag())
            }
            VoicePlayerAction.kStop -> MomentMediaNotificationHelper.dismissNotification()
            else -> {}
        }
    }
}
