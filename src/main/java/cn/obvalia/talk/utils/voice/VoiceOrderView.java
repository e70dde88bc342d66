/*
 * A compact voice player with a duration label that drives the shared AudioPlayer. A tap anywhere
 * on the view pauses this clip if it is playing, and otherwise logs an analytics event and starts
 * it. Listeners are registered under this view's uri. Each status change resets the icon and frame
 * loop, then shows a spinner while preparing or cycles three frames every 200 ms while playing,
 * and reports start, continue, pause or stop to an optional action listener. The last status is
 * kept for getStatus, and getTag returns the uri.
 */
package cn.obvalia.talk.utils.voice;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.module.homepage.ServicerHomePageActivity;
import cn.obvalia.talk.module.order.OrdersActivity;
import cn.obvalia.talk.module.profile.ServicerProfileActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.format.PriceFormatter;

public class VoiceOrderView extends FrameLayout implements AudioPlayer.PlayerListener, UriTagged {

  private ImageView wareImage;
  private ImageView loadingView;
  private TextView durationText;
  private String uriTag;
  private RotateAnimation rotateAnimation;
  private AudioPlayer player;
  private VoicePlayerActionListener actionListener;
  /**
   * The last status passed to onPlayStatusChanged; null until the first callback, and setAudio
   * does not touch it.
   */
  private PlayStatus status;

  /**
   * True while preparing, playing or paused, and whenever setAudio finds the player on this uri;
   * false on kIdle or when setAudio finds another clip.
   */
  private boolean playing = false;

  private Handler frameHandler;
  private int frameIndex;

  /**
   * Index 0 is the still icon shown when not playing; the loop then steps through 1, 2 and back to
   * 0.
   */
  private int[] frames = new int[]{
      R.mipmap.voice_playing2_small,
      R.mipmap.voice_playing1_small,
      R.mipmap.voice_playing0_small,
  };

  private Runnable frameRunnable = new Runnable() {
    @Override
    public void run() {
      // Stops rescheduling once the player's status is no longer kPlaying.
      if (PlayStatus.kPlaying == player.getStatus()) {
        nextFrame();
      }
    }
  };

  private void nextFrame() {
    // Example: index 2 becomes (2 + 1) % 3 = 0; the handler is created on first use and reposts
    // every 200 ms.
    frameIndex = (frameIndex + 1) % frames.length;
    updateFrame();
    if (frameHandler == null) {
      frameHandler = new Handler();
    }
    frameHandler.postDelayed(frameRunnable, 200);
  }

  public VoiceOrderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    player = AudioPlayer.getInstance();
    initView();
  }

  private void initAnimation() {
    rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
      0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(1000);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
  }

  private void initView() {
    // Inflated straight into this view; with a non-null root, inflate returns the root, so v is
    // this view and the tap listener below covers all of it.
    View v = LayoutInflater.from(getContext())
        .inflate(R.layout.view_voice_order_view, this);

    durationText = (TextView) v.findViewById(R.id.tvDuration);
    wareImage = (ImageView) v.findViewById(R.id.imvWare);

    loadingView = (ImageView) v.findViewById(R.id.ivLoading);
    initAnimation();
    loadingView.setVisibility(View.GONE);
    v.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (player.getStatus() == PlayStatus.kPlaying
            && player.getCurrentUri().equals(uriTag)) {
          pausePlay();
        } else {
          startPlay();
        }
      }
    });
  }


  @Override
  public void onPlayStatusChanged(PlayStatus status) {
    // There is no uri check here: every callback received is treated as this clip's.
    wareImage.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    loadingView.clearAnimation();
    this.status = status;
    frameIndex = 0;
    if (null != frameHandler) {
      frameHandler.removeCallbacks(frameRunnable);
    }
    switch (status) {
      case kPause:
        playing = true;
        wareImage.setVisibility(View.VISIBLE);
        updateFrame();
        if (actionListener != null) {
          actionListener.onPlayAction(this, PlayAction.kPause);
        }
        break;
      case kIdle:
        playing = false;
        wareImage.setVisibility(View.VISIBLE);
        updateFrame();
        if (actionListener != null) {
          actionListener.onPlayAction(this, PlayAction.kStop);
        }
        break;
      case kPreparing:
        playing = true;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(rotateAnimation);
        break;
      case kPlaying:
        playing = true;
        wareImage.setVisibility(View.VISIBLE);
        // Progress 0 counts as a fresh start and is reported as kStart; any other position is
        // reported as kContinue.
        if (0 == player.getProgress()) {
          if (actionListener != null) {
            actionListener.onPlayAction(this, PlayAction.kStart);
          }
        } else {
          if (actionListener != null) {
            actionListener.onPlayAction(this, PlayAction.kContinue);
          }
        }
        nextFrame();
        break;
      default:
        break;
    }
  }

  @Override
  public String getUriTag() {
    return uriTag;
  }

  private void updateFrame() {
    wareImage.setImageBitmap(
        Account.getBitmapLoader()
            .loadBitmap(getContext(), frames[frameIndex]));
  }

  public void setAudioByDuration(String uri, int duration) {
    // Formats the duration with formatDuration and passes it on as the label.
    setAudio(uri, PriceFormatter.formatDuration(duration));
  }

  public void setAudio(String uri, String display) {
    // Binds the uri and label, resets the icon to its still frame, then syncs with the player as
    // VoiceControlView does.
    uriTag = uri;
    durationText.setText(display);

    frameIndex = 0;
    if (null != frameHandler) {
      frameHandler.removeCallbacks(frameRunnable);
    }
    loadingView.setVisibility(View.GONE);
    loadingView.clearAnimation();
    wareImage.setVisibility(View.VISIBLE);
    updateFrame();

    // Playing this uri: listen and restart the frame loop.
    if (player.getStatus() == PlayStatus.kPlaying && player.getCurrentUri().equals(uri)) {
      playing = true;
      player.addListener(uriTag, this);
      nextFrame();
    } else if (player.getStatus() == PlayStatus.kPreparing && player.getCurrentUri().equals(uri)) {
      playing = true;
      player.addListener(uriTag, this);
      loadingView.setVisibility(VISIBLE);
      loadingView.startAnimation(rotateAnimation);
    } else if (player.getCurrentUri().equals(uri)) {
      playing = true;
      player.addListener(uriTag, this);
    } else {
      // Another clip: uriTag already holds the new uri, so the registration removed is the one
      // under it; the frame loop stops.
      player.removeListener(uriTag, this);
      playing = false;
      if (null != frameHandler) {
        frameHandler.removeCallbacks(frameRunnable);
      }
    }
  }

  public void setDurationVisible(boolean visible) {
    if (null != durationText) {
      durationText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public void startPlay() {
    // The event depends on the hosting activity class, and any other context logs nothing. The
    // check uses getContext() directly, so it matches only when the view's context is that
    // activity itself.
    if (getContext() instanceof ServicerProfileActivity) {
      EventTracker.onEvent(getContext(), "teacher_profile", "点击录音播放");
    } else if (getContext() instanceof ServicerHomePageActivity) {
      EventTracker.onEvent(getContext(), "order_list", "点击录音播放");
    } else if (getContext() instanceof OrdersActivity) {
      EventTracker.onEvent(getContext(), "order_list", "点击录音播放");
    }
    // Registered before play so status callbacks raised during play reach this view.
    player.addListener(uriTag, this);
    player.play(getContext(), uriTag);
  }

  public void pausePlay() {
    player.pause();
  }

  public void stopPlay() {
    // Only unregisters; playback keeps running.
    player.removeListener(uriTag, this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopPlay();
    // Pending frame posts are dropped so the loop does not touch a detached view.
    if (null != frameHandler) {
      frameHandler.removeCallbacks(frameRunnable);
    }
  }

  public void setOnVoicePlayerActionListener(VoicePlayerActionListener actionListener) {
    this.actionListener = actionListener;
  }

  @Override
  public String getTag() {
    return uriTag;
  }

  /**
   * Null until the first status callback.
   */
  public PlayStatus getStatus() {
    return status;
  }

}
