/*
 * Shows a bar for the clip the shared AudioPlayer is playing, updated from event objects passed to
 * onEventMainThread. A kStartPlay event fills in the title and avatar, starts the wave image and
 * shows the bar; kStopPlay hides the bar, and kPause and kContinue stop and restart the wave. The
 * close button stops the shared player rather than hiding the bar itself.
 */
package cn.obvalia.talk.utils.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.BusEvent;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.util.DeviceUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.my.CustomerMyActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.widgets.WavingImageView;

public class VoicePlayerCloseBarView extends FrameLayout {

    private ImageView closeButton;
    private WavingImageView waveImage;
    private TextView titleView;
    private PictureView avatarView;

    public VoicePlayerCloseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_voice_close, null);
        // Full width and 35 dp tall, set by hand because the view is inflated without a parent.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPixels(35, getContext())));

        closeButton = (ImageView)view.findViewById(R.id.imvClose);
        waveImage = (WavingImageView)view.findViewById(R.id.imvVoiceImage);
        avatarView = (PictureView) view.findViewById(R.id.pvPeerAvatar);
        titleView = (TextView) view.findViewById(R.id.tvTitle);

        addView(view);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded only when the bar sits in CustomerMyActivity.
                if (getContext() instanceof CustomerMyActivity) {
                    EventTracker.trackEvent(getContext(), "my_tab", "关闭音频");
                }
                // The bar is not hidden here; the only place it is hidden is the kStopPlay branch
                // below.
                AudioPlayer.getInstance().stop();
            }
        });
    }

    public void onEventMainThread(BusEvent event) {
        // Events of any other type are ignored.
        if (AudioPlayer.VoiceEventType.kStartPlay == event.getType()) {
            AudioPlayer.VoiceInfo info = (AudioPlayer.VoiceInfo)event.getData();
            // A start event without VoiceInfo still starts the wave and shows the bar, keeping the
            // previous title and avatar.
            if (null != info) {
                titleView.setText(info.getTitle());
                // A null or empty avatar url falls back to the info's default avatar resource.
                if(TextUtils.isEmpty(info.getAvatarUrl())) {
                    avatarView.setImageResource(info.getDefaultAvatarRes());
                } else {
                    avatarView.setData(info.getPictureData());
                }
            }
            waveImage.startWaving();
            setVisibility(View.VISIBLE);
        } else if (AudioPlayer.VoiceEventType.kStopPlay == event.getType()) {
            setVisibility(View.GONE);
        } else if (AudioPlayer.VoiceEventType.kPause == event.getType()) {
            waveImage.stopWaving();
        } else if (AudioPlayer.VoiceEventType.kContinue == event.getType()) {
            waveImage.startWaving();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // register with the event bus
        a.a.a.c.a().a(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregister from the event bus
        a.a.a.c.a().c(this);
    }
}
