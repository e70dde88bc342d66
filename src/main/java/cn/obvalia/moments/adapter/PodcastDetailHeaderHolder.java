/*
 * Builds the header view of a podcast detail screen and fills it from a Podcast. The constructor
 * inflates a fixed layout, looks up the shared widgets and wires their clicks to onClick.
 * bindPodcast then fills the author, time, region, description, body and like/reply counters. The
 * body comes from one of three ViewStubs, chosen by podcast type: audio, video, or photo for every
 * other type. Like and follow run asynchronously, and on success their callbacks refresh the views
 * and post a kUpdatePodcastList event on EventBus. Most click handlers do nothing until
 * bindPodcast has stored a podcast, because they check it for null.
 */
package cn.obvalia.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.obvalia.moments.R;
import cn.obvalia.moments.detail.PodcastLikersActivity;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastEventType;
import cn.obvalia.moments.model.PodcastLikeList;
import cn.obvalia.moments.operation.PodcastOperation;
import cn.obvalia.moments.utils.MomentMediaNotificationHelper;
import cn.obvalia.picture.utils.InnerPhotoThumbnailDisplayAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.web.utils.VoicePlayer;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.talk.baseui.utils.voice.controller.VoiceControlView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 动态详情头部
 */
public class PodcastDetailHeaderHolder implements View.OnClickListener {

    private ImageView avatarView;
    private TextView durationText;
    private TextView descText;
    private TextView genderText;
    private TextView nameText;
    private TextView timeText;
    private View likeArea;
    private TextView likeButton;
    private TextView followButton;
    private GridView likersGrid;
    private TextView likeCountText;
    private TextView replyCountText;
    private TextView replyButton;
    private TextView reportButton;
    private final Context context;
    private final View rootView;
    private ImageView videoCoverView;
    private ImageView countryFlagView;
    private GridViewInScrollView photoGrid;
    private TextView moreLikersText;
    private VoiceControlView voiceControl;
    private TextView playCountText;
    private TextView titleText;
    private CopyableTextView contentText;
    private View likersArea;
    /**
     * Created on the first bindPodcast call with that podcast's id and a limit of 18, then reused.
     * It is refreshed on every bind and after each successful like change.
     */
    private PodcastLikeList likeList;
    /**
     * Null until bindPodcast receives a non-null podcast, which is why the click handlers check it
     * before acting.
     */
    private Podcast podcast;
    /**
     * Empty until a podcast with member info is bound; bindPodcast always loads whatever value
     * this holds into avatarView.
     */
    private String avatarUrl = "";
    /**
     * Set when a like request starts and cleared in both its success and failure callbacks, so
     * taps while a request is pending are ignored.
     */
    private boolean likeInProgress = false;
    /**
     * May be null, in which case a tap on the reply button does nothing.
     */
    private OnReplyButtonClick replyButtonClickListener;
    /**
     * Analytics tag passed to every UMAnalyticsHelper.onEvent call in this class, picked once from
     * BaseApp.isTablet().
     */
    private final String displayTag = BaseApp.isTablet() ?
            "podcast_servicer" :
            "podcast_customer";

    /**
     * Builds the holder's view tree and wires its clicks; nothing is shown until bindPodcast
     * supplies a podcast.
     */
    public PodcastDetailHeaderHolder(Context context) {
        this.context = context;
        // Inflated with no parent; the caller decides where rootView is attached and gets it
        // through getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.A, null);
        // Tags the root view with this holder so code that only has the view can get back to it.
        rootView.setTag(this);
        initViews();
        // Must run after initViews, because it calls setOnClickListener on the views that
        // initViews looks up.
        setClickListeners();
    }

    private void initViews() {
        // Only widgets in the base layout are looked up here; widgets inside the stubs stay null
        // until an inflate*Stub call creates them.
        avatarView = rootView.findViewById(R.id.V);
        descText = rootView.findViewById(R.id.M0);
        genderText = rootView.findViewById(R.id.W0);
        nameText = rootView.findViewById(R.id.V0);
        timeText = rootView.findViewById(R.id.A0);
        likeButton = rootView.findViewById(R.id.N0);
        followButton = rootView.findViewById(R.id.G0);
        likeArea = rootView.findViewById(R.id.e);
        replyCountText = rootView.findViewById(R.id.w0);
        replyButton = rootView.findViewById(R.id.d1);
        likeCountText = rootView.findViewById(R.id.P0);
        moreLikersText = rootView.findViewById(R.id.E0);
        likersGrid = rootView.findViewById(R.id.q);
        likersArea = rootView.findViewById(R.id.O1);
        reportButton = rootView.findViewById(R.id.e1);
        countryFlagView = rootView.findViewById(R.id.C);
    }

    /**
     * 填充图片复合类型控件
     */
    private void inflatePhotoStub() {
        // A non-null contentText marks that some body stub has already been inflated, so later
        // binds reuse the views from the first inflation instead of inflating again.
        if (contentText == null) {
            ((ViewStub) rootView.findViewById(R.id.j2)).inflate();
            photoGrid = rootView.findViewById(R.id.R);
            contentText = rootView.findViewById(R.id.x0);
            // The adapter starts with a null photo list; bindPodcast replaces it with one that
            // holds the podcast's photos.
            InnerPhotoThumbnailDisplayAdapter adapter = new InnerPhotoThumbnailDisplayAdapter(
                    context, null);
            photoGrid.setAdapter(adapter);
        }
    }

    /**
     * 填充语音复合类型控件
     */
    private void inflateAudioStub() {
        // Same contentText guard as the photo stub, so a holder inflates at most one body stub
        // while contentText stays set.
        if (contentText == null) {
            ((ViewStub) rootView.findViewById(R.id.i2)).inflate();
            voiceControl = rootView.findViewById(R.id.h2);
            photoGrid = rootView.findViewById(R.id.R);
            contentText = rootView.findViewById(R.id.x0);
            titleText = rootView.findViewById(R.id.w1);
            InnerPhotoThumbnailDisplayAdapter adapter = new InnerPhotoThumbnailDisplayAdapter(
                    context, null);
            photoGrid.setAdapter(adapter);
            // Routes start, pause, continue and stop events from the voice control to
            // onVoicePlayerAction.
            voiceControl.setOnVoicePlayerActionListener(this::onVoicePlayerAction);
        }
    }

    /**
     * All of these go to onClick, which dispatches on view id; the video cover's listener is set
     * later, when the video stub is inflated.
     */
    private void setClickListeners() {
        nameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);

        likeButton.setOnClickListener(this);
        moreLikersText.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }

    /**
     * Reads podcast directly, so it must only run after bindPodcast has stored one. With 0 likes,
     * the button shows a string resource and both the likers area and the "more" text are hidden.
     * With 1 or 2 likes, the count and likers area are shown. With 3 or more, the "more" text is
     * shown too.
     */
    private void updateLikeViews() {
        if (podcast.getLikeCount() > 0) {
            likeButton.setText(formatCount(podcast.getLikeCount()));
        } else {
            likeButton.setText(context.getString(R.string.z));
        }
        if (podcast.isLike()) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.i, 0, 0, 0);
            likeButton.setTextColor(ResourcesUtils.getColor(context, R.color.i));
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.j, 0, 0, 0);
            likeButton.setTextColor(ResourcesUtils.getColor(context, R.color.o));
        }
        if (podcast.getLikeCount() > 0) {
            likersArea.setVisibility(View.VISIBLE);
            // The like count is passed as the format argument of the string resource.
            likeCountText.setText(context.getString(R.string.A, podcast.getLikeCount()));
        } else {
            likersArea.setVisibility(View.GONE);
        }

        if (podcast.getLikeCount() > 2) {
            moreLikersText.setVisibility(View.VISIBLE);
        } else {
            moreLikersText.setVisibility(View.GONE);
        }
    }

    /**
     * 填充视频复合类型控件
     */
    private void inflateVideoStub() {
        if (contentText == null) {
            ((ViewStub) rootView.findViewById(R.id.k2)).inflate();
            contentText = rootView.findViewById(R.id.x0);
            titleText = rootView.findViewById(R.id.w1);
            playCountText = rootView.findViewById(R.id.Q0);
            durationText = rootView.findViewById(R.id.z1);
            videoCoverView = rootView.findViewById(R.id.G);

            // 宽和高的默认比例为 640 / 480
            int width = AndroidPlatformUtil.getScreenWidth(context) -
                    AndroidPlatformUtil.dpToPx(30, context);
            // For example, a 1080 px screen at density 3 loses 90 px, giving width 990 and height
            // 990 * 480 / 640 = 742 after integer division.
            int height = width * 480 / 640;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            videoCoverView.setLayoutParams(layoutParams);

            // A tap on the cover container starts playback through onVideoClick.
            rootView.findViewById(R.id.E).setOnClickListener(this::onVideoClick);
        }
    }

    /**
     * Formats the count with the device's default locale and no grouping, so 1234 becomes "1234".
     */
    private String formatCount(int count) {
        return String.format(Locale.getDefault(), "%d", count);
    }

    /**
     * On start, this counts a play, logs analytics, shows the media notification and posts a
     * kStartPlay event describing the audio. Pause and continue only refresh the notification, and
     * stop dismisses it. Any other action is ignored.
     */
    private void onVoicePlayerAction(VoicePlayerTagInterface playerTagInterface, VoicePlayerAction action) {
        if (action == VoicePlayerAction.kStart) {
            recordPlay();
            UMAnalyticsHelper.onEvent(context, displayTag, "点击播放按钮");
            MomentMediaNotificationHelper.showNotification(context, podcast, voiceControl.getUriTag());

            Event event = new Event(VoicePlayer.EventType.kStartPlay);
            event.setData(new VoicePlayer.VoiceMessage(
                    podcast.photos() != null && podcast.photos().size() > 0 ?
                            podcast.photos().get(0).getTiny() : "",
                    context.getString(R.string.w0, podcast.title()),
                    voiceControl.getUriTag(),
                    R.mipmap.f));
            EventBus.getDefault().post(event);
        } else if (action == VoicePlayerAction.kPause) {
            MomentMediaNotificationHelper.showNotification(context, podcast, voiceControl.getUriTag());
        } else if (action == VoicePlayerAction.kContinue) {
            MomentMediaNotificationHelper.showNotification(context, podcast, voiceControl.getUriTag());
        } else if (action == VoicePlayerAction.kStop) {
            MomentMediaNotificationHelper.dismissNotification();
        }
    }

    /**
     * Counts a play, then opens the video player route with the video URL, titles, cover and a
     * media id. For example, podcast id 42 gives the id "moments:video:42".
     */
    private void onVideoClick(View v) {
        if (podcast == null) {
            return;
        }
        recordPlay();
        ARouter.getInstance().build("/media/video/play")
                .withString("video_path", podcast.getVideoUrl())
                .withString("media_title", MomentMediaNotificationHelper.getDisplaySubtitle(context, podcast))
                .withString("media_subtitle", podcast.memberInfo() == null ? "" : podcast.memberInfo().getDisplayName())
                .withString("media_artwork_url", podcast.getVideoCoverUrl())
                .withString("media_id", "moments:video:" + podcast.podcastId())
                .navigation();
    }

    private void openRoute(Podcast podcast) {
        UMAnalyticsHelper.onEvent(context, displayTag, "点击绘本作品");
        String route = podcast.getRoute();
        if (route != null && route.length() > 0) {
            // Casts context to Activity, so a picture-book tap requires the holder to have been
            // built with an Activity context.
            RouterConstants.INSTANCE.openRoute((Activity) context, route, new Param());
        }
    }

    /**
     * Raises the local play count, reports the play, then updates the play count views to show
     * the new count.
     */
    private void recordPlay() {
        podcast.increasePlayCount();
        if (podcast != null) {
            PodcastOperation.reportPlay(context, podcast.podcastId(), null);
        }
        // Only the widgets of the inflated stub exist: audio podcasts show the count on
        // voiceControl and video podcasts on playCountText, so each is null-checked.
        if (voiceControl != null) {
            voiceControl.setPlayCount(podcast.playCount());
        }
        if (playCountText != null) {
            playCountText.setText(formatCount(podcast.playCount()));
        }
    }

    /**
     * 获取View
     *
     * @return view
     */
    public View getView() {
        return rootView;
    }

    /**
     * update follow button's display
     *
     * @param isFollowed follow status
     */
    public void updateFollowButton(boolean isFollowed) {
        // Called by bindPodcast with FollowManager's cached state, and by the follow toggle
        // callback with the server result.
        if (isFollowed) {
            followButton.setText(context.getString(R.string.c));
            followButton.setTextColor(ResourcesUtils.getColor(context, R.color.i));
            followButton.setBackgroundResource(R.drawable.p);
        } else {
            followButton.setText(context.getString(R.string.s));
            followButton.setTextColor(ResourcesUtils.getColor(context, R.color.t));
            followButton.setBackgroundResource(R.drawable.l);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.d1 == v.getId()) {
            if (replyButtonClickListener != null) {
                replyButtonClickListener.onReplyButtonClick();
            }
            return;
        }
        if (R.id.V0 == v.getId() || R.id.V == v.getId()) {
            if (podcast == null || podcast.memberInfo() == null) {
                return;
            }
            // The profile service is looked up through ARouter on each tap.
            ProfileService profileService = (ProfileService) ARouter.getInstance()
                    .build("/app_common/service/profile")
                    .navigation();
            profileService.openMemberProfile(context, podcast.memberInfo());
            return;
        } else if (R.id.E0 == v.getId()) {
            if (podcast != null) {
                // Passes the current like count along with the podcast id to the likers screen.
                PodcastLikersActivity.start(context, podcast.podcastId(), podcast.getLikeCount());
            }
            return;
        } else if (R.id.N0 == v.getId()) {
            if (!likeInProgress) {
                UMAnalyticsHelper.onEvent(context, displayTag, "点赞");
                if (podcast != null) {
                    likeInProgress = true;
                    PodcastOperation.setMomentLike(context,
                            podcast.podcastId(),
                            !podcast.isLike(),
                            new PodcastOperation.OnSetMomentLike() {
                                @Override
                                public void onSuccess(boolean isLike) {
                                    likeInProgress = false;

                                    podcast.setIsLike(isLike);
                                    if (isLike) {
                                        podcast.likeCountIncrease();
                                    } else {
                                        podcast.likeCountDecrease();
                                    }
                                    updateLikeViews();
                                    // likeList is non-null here, because bindPodcast creates it
                                    // before storing podcast, and this branch only runs when
                                    // podcast is set.
                                    likeList.refresh();
                                    Event event = new Event(PodcastEventType.kUpdatePodcastList);
                                    event.setData(podcast);
                                    EventBus.getDefault().post(event);
                                }

                                @Override
                                public void onFailure(String error) {
                                    // Failure only clears the pending flag and shows the error,
                                    // leaving the local like state and count unchanged.
                                    likeInProgress = false;
                                    RendavelToastUtils.instance.showLongToast(error);
                                }
                            });
                }
            }
            return;
        } else if (R.id.G0 == v.getId() && podcast != null) {
            if (podcast.memberInfo() == null) {
                return;
            }
            // FollowManager flips the current follow state. Only the success callback updates the
            // button, from the followed flag it reports.
            FollowManager.getInstance().toggleFollow(context,
                    podcast.memberInfo().getId(), new FollowManager.OnFollowResultListener() {
                        @Override
                        public void onFailure(long taid, boolean followed, String error) {
                            RendavelToastUtils.instance.showShortToast(error);
                        }

                        @Override
                        public void onSuccess(long taid, boolean followed) {
                            updateFollowButton(followed);
                            if (followed) {
                                RendavelToastUtils.instance.showLongToast(context
                                        .getString(R.string.j0));
                                UMAnalyticsHelper.onEvent(context, displayTag, "关注老师");
                            } else {
                                RendavelToastUtils.instance.showShortToast(context
                                        .getString(R.string.k0));
                                UMAnalyticsHelper.onEvent(context, displayTag, "取消关注老师");
                            }
                            Event event = new Event(PodcastEventType.kUpdatePodcastList);
                            event.setData(podcast);
                            EventBus.getDefault().post(event);
                        }
                    });
            return;
        } else if (R.id.e1 == v.getId() && podcast != null) {
            UMAnalyticsHelper.onEvent(context, displayTag, "举报按钮点击");
            // Opens the report screen with the podcast id passed under "lId".
            ARouter.getInstance().build("/report/activity/illegality")
                    .withLong("lId", podcast.podcastId())
                    .navigation();
        }
    }

    /**
     * bind podcast information
     *
     * @param podcast podcast bean
     * @param desc    desc content
     */
    public void bindPodcast(Podcast podcast, String desc) {
        // A null podcast returns at once and leaves every view and field unchanged.
        if (podcast == null) {
            return;
        }
        if (likeList == null) {
            likeList = new PodcastLikeList(podcast.podcastId());
            likeList.setmLimit(18);
            likersGrid.setAdapter(new PodcastLikerAdapter(context, likeList));
        }
        likeList.refresh();

        this.podcast = podcast;
        // The time line reads as the relative time, followed by two spaces and the region text
        // when the region text is not empty.
        timeText.setText(TimeUtil.formatRelativeTime(podcast.createTime()));
        IpRegionInfo ipInfo = IpRegionInfo.Companion.from(podcast.getIpRegionInfo());
        String zoneName = ipInfo.getRegionText(podcast.createTime());
        if (!TextUtils.isEmpty(zoneName)) {
            timeText.append("  " + zoneName);
        }

        String displayName = "";
        if (this.podcast.memberInfo() != null) {
            boolean isGov = podcast != null && podcast.memberInfo() != null
                    && this.podcast.memberInfo().isCate(2);
            // genderText is visible only when the member satisfies isCate(2).
            this.genderText.setVisibility(isGov ? View.VISIBLE : View.GONE);
            displayName = this.podcast.memberInfo().getDisplayName();
            this.nameText.setText(displayName);
            avatarUrl = this.podcast.memberInfo().getAvatar();
            updateFollowButton(FollowManager.getInstance().isFollowed(this.podcast.memberInfo().getId()));
            // The flag is hidden first and shown again only when a country with a non-empty flag
            // URL is found, so a flag from an earlier bind does not remain.
            countryFlagView.setVisibility(View.GONE);
            if (this.podcast.memberInfo() != null) {
                if (!TextUtils.isEmpty(this.podcast.memberInfo().getCountry())) {
                    Country country = CountryDataManager.getInstance().getCountry(this.podcast.memberInfo().getCountry());
                    if (country != null) {
                        if (!TextUtils.isEmpty(country.countryFlagUrl())) {
                            countryFlagView.setVisibility(View.VISIBLE);
                            ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(), countryFlagView);
                        }
                    }
                }
            }
            // On the viewer's own podcast, the follow and report buttons are hidden.
            if (this.podcast.memberInfo().getId() == AccountImpl.getImpl().getAccountIdNumber()) {
                followButton.setVisibility(View.GONE);
                reportButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                reportButton.setVisibility(View.VISIBLE);
            }
        } else {
            followButton.setVisibility(View.GONE);
            genderText.setVisibility(View.GONE);
            nameText.setText("");
            countryFlagView.setVisibility(View.GONE);
        }
        // If avatarUrl is empty, the image loader is still called, using R.drawable.a as the
        // placeholder.
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(avatarUrl, avatarView, R.drawable.a);

        if (!TextUtils.isEmpty(desc)) {
            descText.setVisibility(View.VISIBLE);
            // Applies one color and a 14 sp size across the whole description.
            CharSequence builder = SpanUtils.applyColorAndSize(0, desc.length(), desc,
                    ResourcesUtils.getColor(context, R.color.o),
                    AndroidPlatformUtil.spToPx(14, context));
            descText.setText(builder);
        } else {
            descText.setVisibility(View.GONE);
        }

        // Audio and video get their own stubs; photo, picture-book and any other type share the
        // photo stub.
        if (podcast.getType() == Podcast.Type.kAudio || podcast.getType() == Podcast.Type.kVideo) {
            if (podcast.getType() == Podcast.Type.kAudio) {
                inflateAudioStub();
                voiceControl.bindData(podcast.audio(), podcast.audioDuration());
                voiceControl.setPlayCount(podcast.playCount());
                // Replaces the empty adapter set during inflation with one holding this podcast's
                // photos.
                InnerPhotoThumbnailDisplayAdapter adapter = new InnerPhotoThumbnailDisplayAdapter(
                        context, podcast.photos());
                photoGrid.setAdapter(adapter);
            } else if (podcast.getType() == Podcast.Type.kVideo) {
                inflateVideoStub();
                playCountText.setText(formatCount(podcast.playCount()));
                // A duration of zero or less leaves the duration label blank.
                if (podcast.getVideoDuration() > 0) {
                    durationText.setText(FormatUtils.formatMinuteSecond(podcast.getVideoDuration()));
                } else {
                    durationText.setText("");
                }
                ImageLoadUtil.instance.getImageLoader().displayImage(podcast.getVideoCoverUrl(), videoCoverView);
            }

            // contentText and titleText come from whichever stub was inflated above.
            contentText.setText(podcast.content());
            titleText.setText(podcast.title());
        } else {
            inflatePhotoStub();

            // Empty content hides the text view, so text from an earlier bind is not left visible.
            if (TextUtils.isEmpty(podcast.content())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(podcast.content());
            }

            InnerPhotoThumbnailDisplayAdapter.OnItemClick onItemClick = null;
            // Only picture books get a tap handler that opens their route and a placeholder
            // drawable; other types pass a null handler and 0.
            if (podcast.getType() == Podcast.Type.kPictureBook) {
                onItemClick = () -> openRoute(podcast);
            }

            Context context = this.context;
            ArrayList<InnerPhoto> photos = podcast.photos();
            int placeholderResId = podcast.getType() == Podcast.Type.kPictureBook ?
                    R.drawable.z : 0;

            InnerPhotoThumbnailDisplayAdapter adapter =
                    new InnerPhotoThumbnailDisplayAdapter(context, photos, 0, placeholderResId, onItemClick);
            photoGrid.setAdapter(adapter);
        }

        // The like/reply area is hidden only when both the reply count and the like count are
        // below 1.
        if (podcast.replyCount() < 1 && podcast.getLikeCount() < 1) {
            likeArea.setVisibility(View.GONE);
        } else {
            likeArea.setVisibility(View.VISIBLE);
        }

        // For example, 3 replies shows the count through a string resource and sets the button to
        // "3". With 0 replies, the count is hidden and the button shows a default label.
        if (podcast.replyCount() < 1) {
            replyCountText.setVisibility(View.GONE);
            replyButton.setText(context.getString(R.string.y));
        } else {
            replyCountText.setVisibility(View.VISIBLE);
            replyCountText.setText(context.getString(R.string.V, podcast.replyCount()));
            replyButton.setText(formatCount(this.podcast.replyCount()));
        }

        // Runs last so the like views reflect the podcast just bound.
        updateLikeViews();
    }

    /**
     * Replaces any earlier listener; passing null turns the reply button into a no-op.
     */
    public void setReplyButtonClickListener(OnReplyButtonClick replyButtonClickListener) {
        this.replyButtonClickListener = replyButtonClickListener;
    }

    /**
     * reply button click callback
     */
    public interface OnReplyButtonClick {
        void onReplyButtonClick();
    }
}
