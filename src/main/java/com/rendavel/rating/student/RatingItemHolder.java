/*
 * Holds one rating row. The constructor inflates the layout, tags the view with this holder for
 * reuse, and caches child views and wires listeners once; bind then refills everything from a
 * Rating each time the row is reused. The reply text goes into both a short and a full view, and a
 * pre-draw listener compares their heights to decide whether to offer the expand control, while
 * taps switch between the two. Voice playback callbacks update the Rating's play count, the small
 * player controller and the media notification, and report each start to the server.
 */
package com.rendavel.rating.student;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.util.GeneralTimeUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.ServicerProfileActivity;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.rating.R;
import com.rendavel.rating.student.model.Rating;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.voice.VoiceMediaNotificationController;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewSmallController;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

public class RatingItemHolder {


    private final Context context;

    /**
     * The Rating last passed to bind; the click and voice handlers read it, so they act on
     * whichever record this holder currently shows.
     */
    private Rating rating;

    private ImageView avatarView;
    private TextView nameView;
    private TextView durationView;
    private TextView timeView;
    private TextView commentView;

    private TextView receiverNameView;
    private View receiverRow;

    private View itemView;
    private TextView expandView;
    private TextView replyShortView;
    private TextView replyFullView;
    private VoicePlayView voicePlayView;
    private VoicePlayViewSmallController voiceSmallController;
    private RelativeLayout replyLayout;

    /**
     * canExpand is set by the pre-draw measurement and gates taps on the short reply. expanded is
     * true while the reply still needs measuring: showReply sets it, and the expand taps clear it
     * so the next draw no longer collapses the full view.
     */
    private boolean canExpand;
    private boolean expanded;
    /**
     * Analytics page and action logged when the reply is expanded; bind sets them.
     */
    private String analyticsPage = "";
    private String analyticsAction = "";

    public RatingItemHolder(Context context) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.p, null);
        // The tag lets the adapter recover this holder from a recycled view.
        itemView.setTag(this);
        bindViews();
        bindListeners();
    }

    /**
     * Builds the tap target of the media notification, which opens the member's profile. The
     * member id serves as the request code so different members get separate PendingIntents.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and FLAG_IMMUTABLE is required
     * for PendingIntents on recent Android versions.
     */
    private PendingIntent buildProfilePendingIntent(MemberInfo memberInfo){
        Intent intent = new Intent(context, ServicerProfileActivity.class)
                .putExtra("profile", new ServicerProfile(memberInfo)).putExtra("as_junior", false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, (int) memberInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    /**
     * Looks up each child once, so bind never searches the view tree.
     */
    private void bindViews() {
        avatarView = (ImageView) itemView.findViewById(R.id.D);
        nameView = (TextView) itemView.findViewById(R.id.o0);
        durationView = (TextView) itemView.findViewById(R.id.f0);
        timeView = (TextView) itemView.findViewById(R.id.h0);
        receiverNameView = (TextView) itemView.findViewById(R.id.A0);
        receiverRow = itemView.findViewById(R.id.N0);
        commentView =  (TextView) itemView.findViewById(R.id.g0);
        voicePlayView = (VoicePlayView)itemView.findViewById(R.id.Q0);
        voiceSmallController = (VoicePlayViewSmallController)itemView.findViewById(R.id.T0);

        replyShortView = (TextView) itemView.findViewById(R.id.w0);
        replyFullView = (TextView) itemView.findViewById(R.id.x0);
        replyLayout = (RelativeLayout) itemView.findViewById(R.id.M0);

        expandView = (TextView) itemView.findViewById(R.id.m0);
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this::onAvatarClick);
        receiverNameView.setOnClickListener(this::onReceiverClick);
        // This runs before every draw of the reply area, not once per bind; returning true lets
        // each draw go ahead.
        replyLayout.getViewTreeObserver().addOnPreDrawListener(this::updateReplyExpansion);
        expandView.setOnClickListener(this::showFullReply);
        replyShortView.setOnClickListener(this::showShortReply);
        replyFullView.setOnClickListener(this::showCollapsedReply);
        avatarView.setOnClickListener(this::onPosterClick);
    }

    private void onAvatarClick(View view) {
        openProfile(rating.poster());
    }

    private void onReceiverClick(View view) {
        openProfile(rating.getReceiver());
    }

    /**
     * Measures both reply views while expanded is true and hides the full view each time, so the
     * short one is what gets drawn. With a 14px text size, a full view of 60px against a short one
     * of 40px differs by 20px and shows the expand control; a 10px difference hides it.
     */
    private boolean updateReplyExpansion() {
        if (expanded) {
            int fullHeight = replyFullView.getMeasuredHeight();
            int shortHeight = replyShortView.getMeasuredHeight();
            replyFullView.setVisibility(View.GONE);
            replyShortView.setVisibility(View.VISIBLE);
            // Offer the expand button only when the full reply is at least one line taller
            if (fullHeight - shortHeight >= replyShortView.getTextSize()) {
                expandView.setVisibility(View.VISIBLE);
                expandView.setText(context.getString(R.string.Z));
                canExpand = true;
            } else {
                expandView.setVisibility(View.GONE);
                canExpand = false;
            }
        }
        return true;
    }

    /**
     * Handles the expand control. Clearing expanded stops updateReplyExpansion from collapsing the
     * full view on the next draw; the analytics event set in bind is then logged.
     */
    private void showFullReply(View view) {
        expanded = false;
        replyFullView.setVisibility(View.VISIBLE);
        replyShortView.setVisibility(View.GONE);
        expandView.setVisibility(View.GONE);
        UMAnalyticsHelper.onEvent(context, analyticsPage, analyticsAction);
    }

    /**
     * A tap on the short reply expands in the same way, but only when the measurement found more
     * text to show.
     */
    private void showShortReply(View view) {
        if (canExpand) {
            expanded = false;
            replyShortView.setVisibility(View.GONE);
            replyFullView.setVisibility(View.VISIBLE);
            expandView.setVisibility(View.GONE);
            UMAnalyticsHelper.onEvent(context, analyticsPage, analyticsAction);
        }
    }

    /**
     * A tap on the full reply collapses it and shows the expand control again; expanded stays
     * false, so the pre-draw check does not collapse anything on its own.
     */
    private void showCollapsedReply(View view) {
        replyShortView.setVisibility(View.VISIBLE);
        replyFullView.setVisibility(View.GONE);
        expandView.setVisibility(View.VISIBLE);
        expandView.setText(context.getString(R.string.Z));
    }

    /**
     * Puts the same text into both views and makes both visible so each gets a measured height;
     * setting expanded makes the next draw choose between them.
     */
    private void showReply(String strEvaluation) {
        expanded = true;
        replyShortView.setVisibility(View.VISIBLE);
        replyFullView.setVisibility(View.VISIBLE);
        replyFullView.setText(strEvaluation);
        replyShortView.setText(strEvaluation);
    }
    /**
     * Looks up the profile service by route on each call; if the route yields nothing, the tap
     * does nothing.
     */
    private void openProfile(MemberInfo info) {
        ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        if (profileService != null) {
            profileService.openMemberProfile(context, info);
        }
    }
    private void onPosterClick(View ignored) {
        openProfile(rating.poster());
    }
    /**
     * On start it logs analytics and increments the Rating's play count, so the count survives
     * rebinding. It then shows the small controller for this audio, reports the play with the room
     * id, shows the media notification and posts a kStartPlay event carrying the avatar, label and
     * audio tag. Pause and continue only refresh the notification; stop hides the controller and
     * clears the notification.
     */
    private void onVoicePlayerAction(MemberInfo memberInfo, VoicePlayerTagInterface tag, VoicePlayerAction playerAction) {
        if (playerAction == VoicePlayerAction.kStart) {
            LogEx.info("评价列表上报友盟事件 + start");
            UMAnalyticsHelper.onEvent(
                    context,
                    "teacher_profile",
                    "点击_陪练录音节选");
            rating.increasePlayCount();
            voicePlayView.setPlayTimes(rating.playCount());
            voiceSmallController.setVisibility(View.VISIBLE);
            voiceSmallController.setData(tag.getUriTag());

            reportAudioPlay(rating.roomId());

            VoiceMediaNotificationController.getInstance().showMedia(context.getString(R.string.b0), memberInfo.getDisplayName(),
                    voicePlayView.getUriTag(),
                    buildProfilePendingIntent(memberInfo), memberInfo.getAvatar());
            Event event = new Event(VoicePlayer.EventType.kStartPlay);
            event.setData(new VoicePlayer.VoiceMessage(memberInfo.getAvatar(), context.getString(R.string.a0, memberInfo.getDisplayName()), voicePlayView.getUriTag(), 0));
            EventBus.getDefault().post(event);

        } else if (playerAction == VoicePlayerAction.kPause) {
            VoiceMediaNotificationController.getInstance().showMedia(context.getString(R.string.b0), memberInfo.getDisplayName(),
                    voicePlayView.getUriTag(),
                    buildProfilePendingIntent(memberInfo), memberInfo.getAvatar());

        } else if (playerAction == VoicePlayerAction.kContinue) {
            VoiceMediaNotificationController.getInstance().showMedia(context.getString(R.string.b0), memberInfo.getDisplayName(),
                    voicePlayView.getUriTag(),
                    buildProfilePendingIntent(memberInfo), memberInfo.getAvatar());

        } else if (playerAction == VoicePlayerAction.kStop) {

            voiceSmallController.setVisibility(View.GONE);
            VoiceMediaNotificationController.getInstance().clear();
        }

    }

    /**
     * The report sets no listener, so its result is never checked.
     */
    private void reportAudioPlay(long roomId) {
        new HttpTaskBuilder("/rtcrecord/audioplay")
                .putParam("roomid", roomId)
                .putParam("from", 2)
                .build();
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Every view is refreshed from the record, and views that a previous record may have changed
     * are reset, because the holder is reused across rows. memberInfo is the rating's receiver,
     * captured by the voice listener for the notification and the profile intent.
     */
    public void bind(Rating record, boolean showReceiverInfo, String analyticsPage, String analyticsAction) {
        this.rating = record;
        this.analyticsPage = analyticsPage;
        this.analyticsAction = analyticsAction;

        final MemberInfo memberInfo = record.getReceiver();
        // 上课头像
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(record.poster().getAvatar(), avatarView, R.drawable.i);
        // 上课人昵称
        nameView.setText(record.poster().getDisplayName());

        // The else branch matters because a reused row may still show the badge from an earlier
        // record.
        if (record.signGroup()) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.e, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // 课程时长
        if (TextUtils.isEmpty(record.callCourseName())) {
            durationView.setText(FormatUtils.formatShortMinSec(record.callDuration()));
        } else {
            durationView.setText(record.callCourseName());
        }
        // 上课时间
        timeView.setText(GeneralTimeUtil.formatDateTime(record.createTime()));

        // Region text derived from the record's IP region info and creation time is appended after
        // two spaces, but only when it is non-empty.
        String regionInfo = IpRegionInfo.Companion.from(record.getIpRegionInfo()).getRegionText(record.createTime());
        if (!TextUtils.isEmpty(regionInfo)) {
            timeView.append("  " + regionInfo);
        }

        // 评价文字内容
        if (!TextUtils.isEmpty(record.commentText())) {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(record.commentText());
        } else {
            commentView.setVisibility(View.GONE);
            // The text is cleared as well, so a reused row carries no old comment.
            commentView.setText("");
        }

        // 评论回复
        if (!TextUtils.isEmpty(record.commentReply())) {
            replyLayout.setVisibility(View.VISIBLE);
            // The format string depends on whether the receiver is the signed-in account.
            if (record.getReceiver().getId() == AccountImpl.getImpl().getAccountIdNumber()) {
                this.showReply(context.getString(R.string.s, record.commentReply()));
            } else {
                this.showReply(context.getString(R.string.t, record.commentReply()));
            }
        } else {
            replyLayout.setVisibility(View.GONE);
            this.showReply("");
        }

        // The small controller is hidden first and shown again only if this row's voice view
        // reports that it is still playing, so a recycled row does not show another row's
        // controller.
        voiceSmallController.setVisibility(View.GONE);
        if(TextUtils.isEmpty(record.audioUrl())) {
            voicePlayView.setVisibility(View.GONE);
        } else {
            voicePlayView.bindTagAndText(record.audioUrl(), AndroidPlatformUtil.isChineseLanguage() ? "上课录音" : "Recording");
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.setPlayTimes(rating.playCount());
            // The listener is replaced on every bind so its callbacks use this record's receiver.
            voicePlayView.setOnVoicePlayerActionListener((tag, playerAction) -> onVoicePlayerAction(memberInfo, tag, playerAction));
            if (voicePlayView.isPlaying()) {
                voiceSmallController.setVisibility(View.VISIBLE);
                voiceSmallController.setData(record.audioUrl());
            }
        }


        // The receiver row appears only when the adapter asks for it.
        if (showReceiverInfo) {
            // 被评论人信息
            receiverRow.setVisibility(View.VISIBLE);
            receiverNameView.setText(rating.getReceiver().getDisplayName());
        } else {
            receiverRow.setVisibility(View.GONE);
        }
    }
}
