/*
 * Shows a playback bar that follows voice playback events. A start event fills in the title and
 * icon from the event's message, starts the waving animation and makes the bar visible. Stop hides
 * the bar, while pause and continue only pause or restart the animation. The view passes itself to
 * EventBus.b() through m when attached and through p when detached.
 */
package com.obvalia.talk.baseui.utils.voice;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseui.widgets.VoiceProcessWavingView;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

public class VoicePlayerCloseBarView extends FrameLayout {
  private ImageView icon;
  private TextView title;
  private VoiceProcessWavingView wavingView;

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventBus.b().m(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.b().p(this);
  }

  public void onEventMainThread(Event event) {
    if (VoicePlayer.EventType.kStartPlay == event.getEventType()) {
      VoicePlayer.VoiceMessage message = (VoicePlayer.VoiceMessage) event.getData();
      if (message != null) {
        title.setText(message.getTitle());
        // An empty or null icon URL falls back to the message's resource id; otherwise the image
        // loader fetches the URL into the icon.
        if (TextUtils.isEmpty(message.getIconUrl())) {
          icon.setImageResource(message.getIconResId());
        } else {
          ImageLoadUtil.Companion.getImageLoader().displayImage(message.getIconUrl(), icon);
        }
      }
      wavingView.start();
      setVisibility(VISIBLE);
    } else if (VoicePlayer.EventType.kStopPlay == event.getEventType()) {
      setVisibility(GONE);
    } else if (VoicePlayer.EventType.kPause == event.getEventType()) {
      wavingView.pause();
    } else if (VoicePlayer.EventType.kContinue == event.getEventType()) {
      wavingView.start();
    }
  }

  protected VoicePlayerCloseBarView() {
    super(null);
  }
}
