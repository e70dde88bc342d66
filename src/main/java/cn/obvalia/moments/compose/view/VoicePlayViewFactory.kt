/*
 * Builds the Android view that plays a podcast's audio. The view wraps its content, is bound to
 * the audio and its duration, and reports play events to a VoicePlayerActionHandler.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import android.view.ViewGroup
import cn.obvalia.moments.model.Podcast
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView

internal class VoicePlayViewFactory(private val context: Context, private val podcast: Podcast) :
    (Context) -> VoicePlayView {
    override fun invoke(context: Context): VoicePlayView {
        // The view is built with the context given to the constructor, not the one passed to
        // invoke, and the handler receives that same context.
        return VoicePlayView(this.context, null).apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            bindData(podcast.audio(), podcast.audioDuration())
            setOnVoicePlayerActionListener(VoicePlayerActionHandler(this, podcast, this@VoicePlayViewFactory.context))
        }
    }
}
