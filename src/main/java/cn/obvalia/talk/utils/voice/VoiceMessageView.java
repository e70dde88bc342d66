/*
 * A chat-bubble voice message view that drives the shared AudioPlayer. The side attribute chooses
 * the left or right layout and frame set, and a tap pauses this clip if it is playing and
 * otherwise starts it. The view registers for status changes of every clip and shows its still
 * icon for any clip that is not its own. For its own clip it shows a spinner while preparing and,
 * while playing, cycles three icon frames every 200 ms on a Handler. setAudio sets the label,
 * scales the divider width by duration and syncs with the player's current state.
 */
package cn.obvalia.talk.utils.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.common.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.format.PriceFormatter;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.util.DeviceUtil;

public class VoiceMessageView extends FrameLayout implements AudioPlayer.PlayerListener, UriTagged {
  private Context context;
  private int side;
  private View contentView;
  private ImageView statusIcon;
  private ImageView loadingView;
  private TextView durationText;
  private View dividerView;
  private String uriTag;
  private RotateAnimation rotateAnimation;
  private VoicePlayerActionListener actionListener;

  private Handler frameHandler;
  private int frameIndex;
  private AudioPlayer player;

  private int[] leftFrames = new int[] {
      R.mipmap.voice_left_00,
      R.mipmap.voice_left_01,
      R.mipmap.voice_left_02,
  };

  private int[] rightFrames = new int[] {
      R.mipmap.voice_right_00,
      R.mipmap.voice_right_01,
      R.mipmap.voice_right_02,
  };

  public VoiceMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceMessageView, 0, 0);
    // Defaults to 1; initView picks the right-hand layout only for 2, and updateFrame picks left
    // frames only for 1.
    side = typedArray.getInteger(R.styleable.VoiceMessageView_side, 1);
    typedArray.recycle();
    player = AudioPlayer.getInstance();

    initView(context);
  }


  private void initView(Context context) {
    this.context = context;
    contentView = side == 2
        ? LayoutInflater.from(context).inflate(R.layout.view_voice_message_right, null)
        : LayoutInflater.from(context).inflate(R.layout.view_voice_message_left, null);

    // 40 dp high, with a wrapping width.
    int height = DeviceUtil.dip2px(40, this.context);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
    contentView.setLayoutParams(layoutParams);
    addView(contentView);

    durationText = (TextView) contentView.findViewById(R.id.tvDuration);
    statusIcon = (ImageView) contentView.findViewById(R.id.ivPlayStatus);
    loadingView = (ImageView) contentView.findViewById(R.id.ivLoading);
    dividerView = contentView.findViewById(R.id.viewDivider);

    initAnimation();
    loadingView.setVisibility(View.GONE);
    contentView.setOnClickListener(new OnClickListener() {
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

  private void initAnimation() {
    rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(1000);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
  }

  /**
   * Advances only while the player's status is kPlaying, so the loop stops by itself once playback
   * ends; onPlayStatusChanged also cancels pending posts.
   */
  private Runnable frameRunnable = new Runnable() {
    @Override
    public void run() {
      if (PlayStatus.kPlaying == player.getStatus()) {
        nextFrame();
      }
    }
  };

  private void updateFrame() {
    statusIcon.setImageBitmap(
      Account.getBitmapLoader()
        .loadBitmap(getContext(),
        side == 1 ? leftFrames[frameIndex] : rightFrames[frameIndex]));
  }

  private void nextFrame() {
    // Steps 0, 1, 2, 0 through the three frames; both frame arrays have three entries, so
    // leftFrames.length also suits the right set. Example: index 2 becomes (2 + 1) % 3 = 0.
    frameIndex = (frameIndex + 1) % leftFrames.length;
    updateFrame();
    // Created lazily on the first animated frame, on the calling thread.
    if (frameHandler == null) {
      frameHandler = new Handler();
    }
    frameHandler.postDelayed(frameRunnable, 200);
  }

  public void setAudio(String uri, int duration) {
    uriTag = uri;
    durationText.setText(PriceFormatter.formatDuration(duration));

    ViewGroup.LayoutParams layoutParams = dividerView.getLayoutParams();
    // Divider width in dp grows by 2 per unit of duration from a base of 20 and is capped at 171:
    // duration 10 gives 40, and duration 76 gives 172, which is capped to 171.
    int width = DeviceUtil.dip2px(Math.min(20 + duration * 2, 171), AppChannel.getContext());
    if (layoutParams == null) {
      // Height of 2 pixels when the divider had no layout params.
      layoutParams =
          new ViewGroup.LayoutParams(width, 2);
    } else {
      layoutParams.width = width;
    }
    dividerView.setLayoutParams(layoutParams);

    // Reset to the first frame and register for all clips, then replay the player's status if it
    // holds this uri, or idle otherwise, so a rebound view shows the right state.
    frameIndex = 0;
    updateFrame();
    player.addListener(this);
    if (player.getCurrentUri().equals(uri)) {
      onPlayStatusChanged(player.getStatus());
    } else {
      onPlayStatusChanged(PlayStatus.kIdle);
    }
  }


  @Override
  public void onPlayStatusChanged(PlayStatus status) {
    statusIcon.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    loadingView.clearAnimation();
    frameIndex = 0;
    if (null != frameHandler) {
      frameHandler.removeCallbacks(frameRunnable);
    }
    // The listener is registered without a uri, so it hears every clip's status; for another clip
    // this view just shows its first frame.
    if (!player.getCurrentUri().equals(uriTag)) {
      statusIcon.setVisibility(View.VISIBLE);
      updateFrame();
      return;
    }
    switch (status) {
      case kIdle:
      case kPause:
        statusIcon.setVisibility(View.VISIBLE);
        updateFrame();
        break;
      case kPreparing:
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(rotateAnimation);
        break;
      case kPlaying:
        statusIcon.setVisibility(View.VISIBLE);
        // Starts the 200 ms frame loop; kStart is reported only when progress is 0, and this view
        // reports no other action.
        nextFrame();
        if (0 == player.getProgress()) {
          if (null != actionListener) {
            actionListener.onPlayAction(this, PlayAction.kStart);
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public String getUriTag() {
    return uriTag;
  }

  private void startPlay() {
    player.addListener(this);
    player.play(getContext(), uriTag);
  }

  private void pausePlay() {
    player.pause();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    //仅在所属activity仍处于活动状态且正在播放本条语音时停止播放；监听总是移除
    if (BaseActivity.Companion.isActive(ViewUtil.getActivity(this))
        && player.getCurrentUri().equals(uriTag)) {
      player.stop();
    }
    player.removeListener(this);
  }

  public void setOnVoicePlayerActionListener(VoicePlayerActionListener actionListener) {
    this.actionListener = actionListener;
  }

  @Override
  public void setOnLongClickListener(final View.OnLongClickListener l) {

    // Routed to the inner content view, which also carries the tap listener, so long presses go to
    // the same view that takes taps.
    contentView.setOnLongClickListener(l);

  }
}
