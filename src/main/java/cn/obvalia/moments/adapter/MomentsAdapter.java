/*
 * Binds each Podcast in a paged list into a recycled feed row. The row has a header (avatar, name,
 * relative time, optional region and follow button), a media area chosen by podcast type, text, a
 * topic tag, a review-status label, share/reply/like counters, a report button and a country flag.
 * Clicks go to private handlers that log analytics, then start async work through
 * PodcastOperation, FollowManager or ARouter routes. Success callbacks change the Podcast in place
 * and call notifyDataSetChanged, so the next bind shows the new state. MomentsAdapterOption flags
 * decide which parts are shown, and the optional item-click and voice-start handlers are skipped
 * while null.
 */
package cn.obvalia.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.obvalia.moments.R;
import cn.obvalia.moments.dialog.ReportMomentDialog;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.operation.PodcastOperation;
import cn.obvalia.moments.utils.MomentMediaNotificationHelper;
import cn.obvalia.picture.utils.InnerPhotoThumbnailDisplayAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.web.utils.VoicePlayer;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.Event;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import kotlin.Unit;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Rows are rebuilt from the Podcast on every getItemView call, and the click handlers capture that
 * Podcast, so a recycled row always acts on the item it currently shows.
 */
public class MomentsAdapter extends AbsMomentAdapter {
    /**
     * Stays null until setItemClickHandler is called. Without it, content clicks do nothing at
     * all, and comment clicks still log analytics but do not navigate.
     */
    private OnItemClickEventHandler onItemClickEventHandler;
    /**
     * Optional callback. It runs once each time a voice clip reaches the start action, before the
     * play count is raised.
     */
    private OnVoiceStart onVoiceStart;
    /**
     * A single flag for the whole adapter, not one per row. While any like request is pending,
     * like clicks on every row are dropped. Both callbacks clear it, so it only stays set if
     * neither callback runs.
     */
    private boolean likeInProgress = false;

    /**
     * The option is required, because getItemView and showReportDialog dereference it on every
     * bind and every report click.
     */
    public MomentsAdapter(Context context, BaseList data, MomentsAdapterOption option) {
        super(context, data);
        this.option = option;
    }

    /**
     * Holds the showShare, showComment and allowReport flags and the report listener that gate
     * parts of each row.
     */
    private final MomentsAdapterOption option;


    /**
     * The local play count is raised before the server report, so the number updates even if
     * reporting fails. The player gets a media id built from the podcast id, for example id 42
     * gives "moments:video:42". The subtitle is the author's display name, or "" when memberInfo
     * is null.
     */
    private void playVideo(Podcast podcast, View v) {
        podcast.increasePlayCount();
        UMAnalyticsHelper.onEvent(context, "into_moments", "click_play_vidio");
        reportPlay(podcast.podcastId());
        ARouter.getInstance().build("/media/video/play")
                .withString("video_path", podcast.getVideoUrl())
                .withString("media_title", MomentMediaNotificationHelper.getDisplaySubtitle(context, podcast))
                .withString("media_subtitle", podcast.memberInfo() == null ? "" : podcast.memberInfo().getDisplayName())
                .withString("media_artwork_url", podcast.getVideoCoverUrl())
                .withString("media_id", "moments:video:" + podcast.podcastId())
                .navigation();
    }

    /**
     * Only the start action counts a play and posts a start event. Pause and continue just refresh
     * the media notification for the same uri tag, stop dismisses it, and any other action does
     * nothing.
     */
    private void onVoiceAction(Podcast podcast, ViewHolder h, final VoicePlayerTagInterface vpti, VoicePlayerAction action) {
        if (action == VoicePlayerAction.kStart) {
            UMAnalyticsHelper.onEvent(context, "into_moments", "click_play_voice");

            if (onVoiceStart != null) {
                onVoiceStart.onVoiceStart();
            }
            podcast.increasePlayCount();
            reportPlay(podcast.podcastId());
            MomentMediaNotificationHelper.showNotification(context, podcast, h.voicePlayer.getUriTag());

            // The artwork is the tiny URL of the first photo, or "" when photos is null or empty.
            // The title is a formatted string resource that takes the podcast title.
            Event event = new Event(VoicePlayer.EventType.kStartPlay);
            event.setData(new VoicePlayer.VoiceMessage(
                    podcast.photos() != null && podcast.photos().size() > 0
                            ? podcast.photos().get(0).getTiny()
                            : "",
                    context.getString(R.string.w0, podcast.title()),
                    h.voicePlayer.getUriTag(),
                    R.mipmap.f
            ));
            EventBus.getDefault().post(event);
        } else if (action == VoicePlayerAction.kPause) {
            MomentMediaNotificationHelper.showNotification(context, podcast, h.voicePlayer.getUriTag());
        } else if (action == VoicePlayerAction.kContinue) {
            MomentMediaNotificationHelper.showNotification(context, podcast, h.voicePlayer.getUriTag());
        } else if (action == VoicePlayerAction.kStop) {
            MomentMediaNotificationHelper.dismissNotification();
        }
    }

    /**
     * Without a handler the whole click is ignored, analytics included. The second argument 0
     * marks a content click, where a comment click passes 1.
     */
    private void onContentClick(Podcast podcast, View v) {
        if (onItemClickEventHandler != null) {
            UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(), "1.2_A512480_page.2_Default_area.2_A512484_ele");
            onItemClickEventHandler.onItemClick(podcast.podcastId(), 0);
        }
    }

    private void onTagClick(Podcast podcast, View v) {
        UMAnalyticsHelper.onEvent(context, "into_moments", "click_tag");
        ARouter.getInstance().build("/moments/topicList")
                .withString("labelId", "" + podcast.getActivity())
                .withString("labelText", podcast.getActivityName())
                .navigation();
    }

    /**
     * Asks the server for the opposite of the current like state. On success it trusts the state
     * the server returns, not the requested one, and moves the count one step to match before
     * rebinding.
     */
    private void onLikeClick(Podcast podcast, View v) {
        if (likeInProgress) {
            return;
        }
        likeInProgress = true;
        UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(), "1.2_A512480_page.2_Default_area.2_A512485_ele");
        UMAnalyticsHelper.onEvent(context, "into_moments", "click_like");
        PodcastOperation.setMomentLike(context, podcast.podcastId(), !podcast.isLike(), new PodcastOperation.OnSetMomentLike() {
            @Override
            public void onSuccess(boolean isLike) {
                likeInProgress = false;
                podcast.setIsLike(isLike);
                if (isLike) {
                    podcast.likeCountIncrease();
                } else {
                    podcast.likeCountDecrease();
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String reason) {
                likeInProgress = false;
                RendavelToastUtils.instance.showLongToast(reason);
            }
        });
    }

    /**
     * Passes 1 so the handler can tell a comment click from a content click (0). Analytics run
     * even when no handler is set.
     */
    private void onCommentClick(Podcast podcast, View v) {
        if (null != onItemClickEventHandler) {
            onItemClickEventHandler.onItemClick(podcast.podcastId(), 1);
        }
        UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(), "1.2_A512480_page.2_Default_area.2_A512486_ele");
        UMAnalyticsHelper.onEvent(context, "into_moments", "click_comment");
    }

    private void onShareClick(Podcast podcast, View v) {
        share(podcast);
    }

    /**
     * A null or empty route is ignored. The context must be an Activity, because the cast throws a
     * ClassCastException otherwise.
     */
    private void openRoute(Podcast podcast) {
        String route = podcast.getRoute();
        if (route == null || route.length() <= 0) {
            return;
        }
        RouterConstants.INSTANCE.openRoute(
                (Activity) context, route, new Param()
        );
    }

    /**
     * Returns Unit as null to satisfy the Kotlin callback type. The share is recorded on the
     * server, counted locally and redrawn only when isShared is true.
     */
    private Unit onShareResult(Podcast podcast, Boolean isShared, SocialType socialType) {
        if (isShared) {
            PodcastOperation.setShareInfo(context, podcast.podcastId());
            podcast.shareCountIncrease();
            notifyDataSetChanged();
        }
        return null;
    }

    /**
     * Records the share and bumps the count without any condition, then rebinds so the new count
     * is shown.
     */
    private Unit onShareDone(Podcast podcast) {
        PodcastOperation.setShareInfo(context, podcast.podcastId());
        podcast.shareCountIncrease();
        notifyDataSetChanged();
        return null;
    }

    /**
     * Needs an Activity context for the cast. The listener comes from the option; getItemView
     * shows the report button only when that listener is non-null.
     */
    private void showReportDialog(Podcast podcast) {
        ReportMomentDialog dialog = new ReportMomentDialog((Activity) context, podcast);
        dialog.setListener(option.reportListener);
        dialog.show();
    }

    /**
     * A failed report is ignored. Success only triggers a rebind, because the callers have already
     * raised the local play count.
     */
    private void reportPlay(long podcastId) {
        PodcastOperation.reportPlay(context, podcastId, new PodcastOperation.OnReportPlay() {
            @Override
            public void onSuccess() {
                notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Only an article with null or empty photos hides the picture area. Every other type builds a
     * new thumbnail adapter, even when photos is empty. Picture-book items pass an overlay
     * drawable and a click that opens the podcast route, and the other types pass 0 and null.
     */
    private void bindPictures(ViewHolder h, Podcast podcast) {
        if (podcast.getType() == Podcast.Type.kArticle &&
                (podcast.photos() == null || podcast.photos().isEmpty())) {
            h.pictureContainer.setVisibility(View.GONE);
        } else {
            h.pictureContainer.setVisibility(View.VISIBLE);
            InnerPhotoThumbnailDisplayAdapter thumbnailDisplayAdapter = new InnerPhotoThumbnailDisplayAdapter(
                    context, podcast.photos(), 0,
                    podcast.getType() == Podcast.Type.kPictureBook ? R.drawable.z : 0,
                    podcast.getType() == Podcast.Type.kPictureBook ? () -> openRoute(podcast) : null
            );
            // Converts 6dp to pixels for the current screen, the same radius used for video
            // covers.
            thumbnailDisplayAdapter.setCornerRadius(AutoSizeUtils.dp2px(context, 6));
            h.pictureGrid.setAdapter(thumbnailDisplayAdapter);
            // The touch state lives per listener, and a new listener is attached on every bind.
            // When ACTION_UP arrives with the move flag clear, the event is consumed and forwarded
            // as a content click; any other UP is left to the grid.
            h.pictureGrid.setOnTouchListener(new View.OnTouchListener() {
                boolean founded = false;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        founded = false;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        founded = true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        //点击了图片，进入阅读页面
                        if (!founded) {
                            UMAnalyticsHelper.onEvent(context, "into_moments", "click_look_pic");
                            h.contentLayout.performClick();
                            return true;
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        founded = false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Uses the view-holder pattern: the holder is created once per inflated view and kept in its
     * tag. Every visibility, text and listener is set again on each bind, because a recycled view
     * still holds the previous item's state.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            // Inflated without a parent, so the row takes no layout params from the list view.
            convertView = LayoutInflater.from(context).inflate(R.layout.C, null);
            h = new ViewHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // Assumes every item in the list is a Podcast; any other item type fails the cast.
        Podcast podcast = (Podcast) list.itemAt(position);

        // Reset before the type branches, because bindPictures may have hidden this container for
        // an earlier article row.
        h.pictureContainer.setVisibility(View.VISIBLE);

        MemberInfo memberInfo = podcast.memberInfo();
        h.headerLayout.setVisibility(View.VISIBLE);

        // With no member info a null URL is passed, which leaves the placeholder avatar resource
        // in place.
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo == null ? null : memberInfo.getAvatar(), h.avatar, R.drawable.a);
        h.nickname.setText(memberInfo == null ? null : memberInfo.getDisplayName());
        // A nickname tap simulates an avatar tap, so both share the same analytics and profile
        // opening.
        h.nickname.setOnClickListener(v -> h.avatar.performClick());
        h.avatar.setOnClickListener((v) -> onAvatarClick(memberInfo, v));

        h.timeText.setText(TimeUtil.formatRelativeTime(podcast.createTime()));
        // The region text comes from the IP region info and the create time. When showShare is set
        // and the text is non-empty, it is appended after two spaces, giving "relative time
        // region".
        final String ipRegion = IpRegionInfo
                .Companion.from(podcast.getIpRegionInfo())
                .getRegionText(podcast.createTime());
        if (option.showShare && !TextUtils.isEmpty(ipRegion)) {
            h.timeText.append("  " + ipRegion);
        }

        // The follow button appears only when showComment is set, and is hidden for the signed-in
        // user's own posts. Its followed look is read from FollowManager, not from the Podcast, so
        // a successful toggle shows once the list rebinds.
        if (option.showComment) {
            if (podcast.memberInfo() != null && podcast.memberInfo().getId() == AccountImpl.getImpl().getAccountIdNumber()) {
                h.followButton.setVisibility(View.GONE);
            } else {
                h.followButton.setVisibility(View.VISIBLE);
                if (podcast.memberInfo() != null
                        && FollowManager.getInstance().isFollowed(podcast.memberInfo().getId())) {
                    h.followButton.setText(context.getString(R.string.c));
                    h.followButton.setTextColor(ResourcesUtils.getColor(context, R.color.i));
                    h.followButton.setBackgroundResource(R.drawable.p);
                } else {
                    h.followButton.setText(context.getString(R.string.s));
                    h.followButton.setTextColor(ResourcesUtils.getColor(context, R.color.g));
                    h.followButton.setBackgroundResource(R.drawable.l);
                }
                // The listener is only attached in the visible branch. Hidden buttons keep any
                // older listener, but it cannot be clicked.
                h.followButton.setOnClickListener((v) -> onFollowClick(podcast, v));
            }
        } else {
            h.followButton.setVisibility(View.GONE);
        }

        // Each branch sets the visibility of every media container because recycled rows may still
        // have another type's layout. Audio rows show the picture grid next to the player.
        if (podcast.getType() == Podcast.Type.kVideo) {
            h.pictureContainer.setVisibility(View.VISIBLE);
            h.videoContainer.setVisibility(View.VISIBLE);
            h.audioContainer.setVisibility(View.GONE);
            h.pictureGrid.setVisibility(View.GONE);
            ImageLoadUtil.instance.getImageLoader().displayRoundedBitmap(
                    podcast.getVideoCoverUrl(), h.videoCover, AutoSizeUtils.dp2px(context, 6));
            h.playVideoButton.setOnClickListener(v -> playVideo(podcast, v));
        } else if (podcast.getType() == Podcast.Type.kAudio) {
            h.pictureContainer.setVisibility(View.VISIBLE);
            h.audioContainer.setVisibility(View.VISIBLE);
            h.videoContainer.setVisibility(View.GONE);
            h.pictureGrid.setVisibility(View.VISIBLE);
            bindPictures(h, podcast);
            // With no audio the player is hidden. The action listener below is still attached, so
            // the holder never keeps a listener from an earlier item.
            if (!TextUtils.isEmpty(podcast.audio())) {
                h.voicePlayer.setVisibility(View.VISIBLE);
                h.voicePlayer.bindData(podcast.audio(), podcast.audioDuration());
            } else {
                h.voicePlayer.setVisibility(View.GONE);
            }
            // Captures the current podcast and holder, so play events and notifications refer to
            // the item this row shows now.
            h.voicePlayer.setOnVoicePlayerActionListener((vpti, action) ->
                    onVoiceAction(podcast, h, vpti, action));
        } else {
            h.pictureContainer.setVisibility(View.VISIBLE);
            h.pictureGrid.setVisibility(View.VISIBLE);
            h.audioContainer.setVisibility(View.GONE);
            h.videoContainer.setVisibility(View.GONE);
            bindPictures(h, podcast);
        }

        // 文本
        if (TextUtils.isEmpty(podcast.content())) {
            h.contentText.setVisibility(View.GONE);
        } else {
            h.contentText.setVisibility(View.VISIBLE);
            h.contentText.setText(podcast.content());
        }

        // Content taps go through onContentClick. A still tap on the picture grid also lands here
        // through performClick.
        h.contentLayout.setOnClickListener((v) -> onContentClick(podcast, v));
        // The status label is shown only for the signed-in user's own posts when allowReport is
        // set. Statuses 0 to 2 show a coloured label, 3 and 4 hide the view even though text is
        // set, and any other value shows an empty label.
        if (podcast.uid() == AccountImpl.getImpl().getAccountIdNumber() &&
                option.allowReport) {
            h.statusText.setVisibility(View.VISIBLE);
            String info = "";
            switch (podcast.getStatus()) {
                case 0: {
                    info = "待审核";
                    h.statusText.setTextColor(ResourcesUtils.getColor(context, R.color.c));
                    h.statusText.setBackgroundResource(R.drawable.m);
                    break;
                }
                case 1: {
                    info = "审核未通过";
                    h.statusText.setTextColor(ResourcesUtils.getColor(context, R.color.f));
                    h.statusText.setBackgroundResource(R.drawable.o);
                    break;
                }
                case 2: {
                    h.statusText.setTextColor(ResourcesUtils.getColor(context, R.color.b));
                    h.statusText.setBackgroundResource(R.drawable.n);
                    info = "审核通过";
                    break;
                }
                case 3: {
                    h.statusText.setVisibility(View.GONE);
                    info = "屏蔽";
                    break;
                }
                case 4: {
                    h.statusText.setVisibility(View.GONE);
                    info = "举报超限";
                    break;
                }
                default: {
                    break;
                }
            }
            h.statusText.setText(info);
        } else {
            h.statusText.setVisibility(View.GONE);
        }

        // A non-empty activity name is shown with a "# " prefix, so "Travel" becomes "# Travel".
        // The click listener is attached even when the tag is hidden.
        if (TextUtils.isEmpty(podcast.getActivityName())) {
            h.activityTag.setVisibility(View.GONE);
        } else {
            h.activityTag.setVisibility(View.VISIBLE);
            h.activityTag.setText("# " + podcast.getActivityName());
        }

        // The topic list is opened with the activity id turned into a string and the activity name
        // as its label.
        h.activityTag.setOnClickListener((v) -> onTagClick(podcast, v));

        h.shareCountText.setVisibility(View.VISIBLE);
        // A share count of 0 shows the share string resource instead of a number. Any other count,
        // including a negative one, is printed as digits.
        if (podcast.getShareCount() == 0) {
            h.shareCountText.setText(R.string.W);
        } else {
            h.shareCountText.setText(String.format(Locale.getDefault(), "%d", podcast.getShareCount()));
        }

        // Reply and like counts use the same rule: values above zero are printed with the default
        // locale, and zero or below shows a placeholder string.
        if (podcast.replyCount() > 0) {
            h.replyCountText.setText(String.format(Locale.getDefault(), "%d", podcast.replyCount()));
        } else {
            h.replyCountText.setText(context.getString(R.string.y));
        }
        if (podcast.getLikeCount() > 0) {
            h.likeCountText.setText(String.format(Locale.getDefault(), "%d", podcast.getLikeCount()));
        } else {
            h.likeCountText.setText(context.getString(R.string.z));
        }
        // The icon and colour show the current like state. After a like request succeeds,
        // onLikeClick updates the state and rebinds the row.
        if (podcast.isLike()) {
            h.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.i, 0, 0, 0);
            h.likeCountText.setTextColor(ResourcesUtils.getColor(context, R.color.i));
        } else {
            h.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.j, 0, 0, 0);
            h.likeCountText.setTextColor(context.getResources().getColor(R.color.k));
        }

        h.likeCountText.setOnClickListener((v) -> onLikeClick(podcast, v));
        h.replyCountText.setOnClickListener((v) -> onCommentClick(podcast, v));
        h.shareCountText.setOnClickListener((v) -> onShareClick(podcast, v));

        // Reporting is offered only when a report listener exists and the post was written by
        // someone other than the signed-in user.
        h.reportButton.setVisibility(
                option.reportListener != null &&
                        podcast.uid() != AccountImpl.getImpl().getAccountIdNumber() ?
                        View.VISIBLE :
                        View.GONE
        );

        h.reportButton.setOnClickListener((v) -> onReportClick(podcast, v));

        // Hidden first, then shown only when the member has a country code, the country is found
        // and it has a non-empty flag URL.
        h.countryFlag.setVisibility(View.GONE);
        if (podcast.memberInfo() != null && !TextUtils.isEmpty(podcast.memberInfo().getCountry())) {
            Country country = CountryDataManager.getInstance().getCountry(podcast.memberInfo().getCountry());
            if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                h.countryFlag.setVisibility(View.VISIBLE);
                ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(), h.countryFlag);
            }
        }
        return convertView;
    }

    /**
     * Analytics are logged on every tap, but the profile opens only when memberInfo is non-null.
     * The profile service is looked up through ARouter each time.
     */
    private void onAvatarClick(MemberInfo memberInfo, View v) {
        UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(), "1.2_A512480_page.2_Default_area.2_A512482_ele");
        UMAnalyticsHelper.onEvent(context, "into_moments", "click_photo");
        if (memberInfo != null) {
            ((ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation())
                    .openMemberProfile(context, memberInfo);
        }
    }

    private void onReportClick(Podcast podcast, View v) {
        showReportDialog(podcast);
    }

    /**
     * 请求关注
     **/
    private void onFollowClick(Podcast podcast, View v) {
        // The follow analytics run only when the user is not yet followed, so unfollow taps are
        // not logged. toggleFollow decides the direction itself. On success the Podcast's followed
        // flag is stored and the list rebinds, while the row's button reads FollowManager.
        if (podcast.memberInfo() == null) {
            return;
        }
        if (!FollowManager.getInstance().isFollowed(podcast.memberInfo().getId())) {
            UMAnalyticsHelper.onEvent(context, "into_moments", "click_follow");
            UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(),
                    "1.2_A512480_page.2_Default_area.2_A512483_ele");
        }
        FollowManager.getInstance().toggleFollow(
                context,
                podcast.memberInfo().getId(),
                new FollowManager.OnFollowResultListener() {
                    @Override
                    public void onFailure(long userId, boolean isFollow, String reason) {
                        // 关注失败
                        RendavelToastUtils.instance.showShortToast(reason);
                    }

                    @Override
                    public void onSuccess(long userId, boolean isFollow) {
                        podcast.setFollowed(isFollow);
                        notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * Replaces any earlier handler. Passing null turns content clicks off and leaves comment
     * clicks logging analytics only.
     */
    @Override
    public void setItemClickHandler(OnItemClickEventHandler handler) {
        this.onItemClickEventHandler = handler;
    }

    /**
     * Replaces any earlier listener. Null stops the callback before voice playback starts.
     */
    @Override
    public void setVoiceStartListener(OnVoiceStart voiceStart) {
        this.onVoiceStart = voiceStart;
    }

    /**
     * Without memberInfo the name and avatar fall back to empty strings. The
     * media type defaults to a web page, and video and audio map to their own types.
     */
    private void share(Podcast podcast) {
        // A null podcast returns before any analytics are logged or the share panel is opened.
        if (podcast == null) {
            return;
        }

        UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(), "1.2_A512480_page.2_Default_area.2_A512487_ele");
        /**
         * 微信消息分享类型
         */
        ViewModuleShare.WXMediaType wxMediaType = ViewModuleShare.WXMediaType.kWebPage;

        // Types other than video and audio keep the web-page media type, and that includes picture
        // books and articles.
        if (podcast.getType() == Podcast.Type.kVideo) {
            wxMediaType = ViewModuleShare.WXMediaType.kVideo;
        } else if (podcast.getType() == Podcast.Type.kAudio) {
            wxMediaType = ViewModuleShare.WXMediaType.kMusic;
        }

        // The title is the display name followed by a fixed invitation text. Without member info
        // only the invitation text is used.
        String title = (podcast.memberInfo() == null ? "" : podcast.memberInfo().getDisplayName()) + "邀你观看TA的精彩作品";

        String content = podcast.content();

        // The in-app chat message carries the podcast link as JSON. The share URL is the podcast
        // base URL followed by the id, so id 42 gives base + "42". The panel reports results to
        // onShareResult and completion to onShareDone, and it also gets the audio URL.
        RendaVelShareContent msg = new RendaVelShareContent(ChatMessageType.kSharePodcast, podcast.getRendaVelLink().toJsonShare().toString());
        ((ShareService) ARouter.getInstance().build("/app_common/service/share").navigation())
                .openSharePanel(
                (Activity) context,
                wxMediaType,
                context.getString(R.string.W),
                title,
                content,
                podcast.memberInfo() == null ? "" : podcast.memberInfo().getAvatar(),
                RendaVelShareUrlSuffix.kPodcastShareUrl.getShareUrl() + podcast.podcastId(),
                msg,
                (isOK, socialType) -> onShareResult(podcast, isOK, socialType),
                () -> onShareDone(podcast),
                podcast.audio(),
                true
        );
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    private static class ViewHolder {
        RelativeLayout pictureContainer;
        TextView likeCountText;
        TextView replyCountText;
        TextView shareCountText;
        TextView statusText;
        TextView activityTag;
        TextView reportButton;

        TextView nickname;
        TextView timeText;
        TextView followButton;
        ImageView avatar;
        ImageView countryFlag;

        ImageView videoCover;
        ImageView playVideoButton;
        VoicePlayView voicePlayer;
        RelativeLayout headerLayout;

        TextView contentText;
        RelativeLayout contentLayout;
        GridView pictureGrid;

        LinearLayout audioContainer;
        FrameLayout videoContainer;

        ViewHolder(View view) {
            contentLayout = view.findViewById(R.id.d0);
            pictureContainer = view.findViewById(R.id.e0);
            avatar = view.findViewById(R.id.t);
            countryFlag = view.findViewById(R.id.v);
            headerLayout = view.findViewById(R.id.h0);

            nickname = view.findViewById(R.id.q0);
            followButton = view.findViewById(R.id.o0);
            contentText = view.findViewById(R.id.p0);
            videoContainer = view.findViewById(R.id.n);
            videoCover = view.findViewById(R.id.x);
            playVideoButton = view.findViewById(R.id.y);
            audioContainer = view.findViewById(R.id.Q);
            voicePlayer = view.findViewById(R.id.g2);
            pictureGrid = view.findViewById(R.id.p);

            timeText = view.findViewById(R.id.n0);
            likeCountText = view.findViewById(R.id.O0);
            replyCountText = view.findViewById(R.id.d1);
            shareCountText = view.findViewById(R.id.h1);
            statusText = view.findViewById(R.id.t1);

            activityTag = view.findViewById(R.id.x1);
            reportButton = view.findViewById(R.id.e1);
        }
    }
}
