/*
 * Builds the header view of a servicer profile screen from a ServicerProfile, then fills further
 * sections as the owner pushes in data. The constructor inflates the binding, sets horizontal
 * layout managers, binds the profile fields and wires click handlers. After that, public setters
 * such as bindClassroom, bindComment, setAchievements, setCertifications, setLabels and the intro
 * setters each redraw only their own section. Shared state is the current profile, the expanded
 * and overflowing flags for the signature text, the two intro strings and two observable lists
 * that back adapters. Clicks either open routes through navigate or call services looked up
 * through ARouter, and follow state is read from the FollowManager singleton.
 */
package com.rendavel.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.achievement.TeacherAchieveMentAdapter;
import com.rendavel.profile.databinding.ViewHeaderServicerProfileJuniorBinding;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.model.ClassroomInfo;
import com.rendavel.profile.model.ServicerProfileTopBanners;
import com.rendavel.profile.model.TeacherCertification;
import com.rendavel.profile.model.TeacherComment;
import com.rendavel.profile.operation.UserOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.UserLabel;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.banner.Banner;
import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.AdapterHalfClickListener;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.BadgeService;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FollowManager.OnFollowChangedListener so that a follow change reported through that
 * interface re-styles the follow button.
 */
public class ServicerProfileJuniorHeaderHolder implements FollowManager.OnFollowChangedListener {
    private final Activity activity;
    private final ViewHeaderServicerProfileJuniorBinding binding;
    /**
     * Not final: setProfile swaps it, and every click handler and setter reads whichever profile
     * is current at that moment.
     */
    private ServicerProfile profile;
    private final FollowManager followManager;
    private final ServicerProfileTopBanners topBanners;
    /**
     * Both lists are handed to their adapters and then refilled in place by setCertifications and
     * setAchievements. Because of this, onCertificationClick's indexOf searches exactly the items
     * being shown.
     */
    private final ObservableArrayList<TeacherCertification> certifications = new ObservableArrayList<>();
    private final ObservableArrayList<Badge> achievements = new ObservableArrayList<>();
    /**
     * Optional; when set, navigate passes routes to it instead of opening them directly.
     */
    private AdapterHalfClickListener halfClickListener;
    /**
     * introSecondary and introPrimary are stored so updateIntroText can rebuild the whole intro
     * block whenever either one changes; both start out null.
     */
    private String introSecondary;
    private String introPrimary;
    /**
     * Set to true by showExpandableText and cleared only by the two click handlers; while it is
     * true, every pre-draw pass repeats the height comparison in updateExpandState.
     */
    private boolean expanded;
    /**
     * Set by updateExpandState when the full signature is taller than the collapsed one;
     * onCollapseIfOverflowing acts only while it is true.
     */
    private boolean overflowing;

    /**
     * The profile must be non-null at construction, because topBanners reads its id before
     * bindProfile's own null check runs. The layout is inflated with no parent and not attached,
     * so the caller places getRootView itself.
     */
    public ServicerProfileJuniorHeaderHolder(Activity activity, ServicerProfile profile) {
        this.activity = activity;
        this.binding =
                (ViewHeaderServicerProfileJuniorBinding) DataBindingUtil.inflate(LayoutInflater.from(activity),
                        R.layout.view_header_servicer_profile_junior, null, false);
        // Tags the root with this holder so code that only has the view can get back to the
        // holder.
        this.binding.getRoot().setTag(this);
        this.profile = profile;
        this.followManager = FollowManager.getInstance();
        this.topBanners = new ServicerProfileTopBanners(this.profile.getId());

        // Layout managers are installed first so the RecyclerViews already have one when
        // setAchievements or setCertifications attaches an adapter later.
        initLayoutManagers();
        bindProfile();
        bindListeners();
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager instance, since one manager cannot be
     * attached to two RecyclerViews at once.
     */
    private void initLayoutManagers() {
        LinearLayoutManager layoutAchievement = new LinearLayoutManager(this.activity);
        layoutAchievement.setOrientation(RecyclerView.HORIZONTAL);
        binding.rvCertifications.setLayoutManager(layoutAchievement);

        LinearLayoutManager layoutBadge = new LinearLayoutManager(this.activity);
        layoutBadge.setOrientation(RecyclerView.HORIZONTAL);
        binding.rvAchievements.setLayoutManager(layoutBadge);
    }

    /**
     * Rebuilds the label flow: it clears focus, resets the line limit, adds one TextView per
     * label, then attaches a more-indicator when the flow is line-limited.
     */
    private void refreshLabels(ArrayList<UserLabel> labelArrayList) {
        // Whatever view currently holds focus in the activity is cleared before the label views
        // change.
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }

        // Any exception while adding labels is caught and printed, so labels added before the
        // failure stay on screen and the method carries on.
        try {
            binding.flowLabels.resetLimit();
            for (UserLabel label : labelArrayList) {
                binding.flowLabels.addView(createLabelView(label.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The hint string is "{ICON} ", so startIndex is 0 and endIndex is 6. SpanUtils replaces
        // that range with the centered more-icon, and the trailing space stays after it.
        if (binding.flowLabels.isLineLimitEnabled()) {
            String strHint = String.format(Locale.getDefault(), "%s ", "{ICON}");
            int startIndex = strHint.indexOf("{ICON}");
            int endIndex = startIndex + "{ICON}".length();
            binding.flowLabels
                    .setLoadMoreView(
                            createLabelView(
                                    SpanUtils
                                            .insertCenteredImage(activity, strHint, startIndex,
                                                    endIndex, R.drawable.icon_labels_more)));
        }

        // A click anywhere on the flow runs refreshLabels again with the same list it was built
        // from.
        binding.flowLabels.setOnClickListener(v -> this.onLabelsClicked(labelArrayList, v));
    }

    /**
     * Called from the constructor and from setProfile. A null profile returns at once and leaves
     * every view as it was.
     */
    private void bindProfile() {
        if (profile == null) {
            return;
        }
        bindFollowButton();
        bindIpRegion();
        // An empty puid blanks the field instead of showing a bare "ID: " prefix.
        if (TextUtils.isEmpty(profile.getPuid())) {
            binding.tvUserId.setText("");
        } else {
            binding.tvUserId.setText(String.format(Locale.getDefault(), "ID: %s", profile.getPuid()));
        }

        ImageLoadUtil.instance
                .getImageLoader()
                .displayCircleImage(profile.getAvatar(), binding.imgAvatar, R.mipmap.default_avatar);

        binding.tvName.setText(profile.getDisplayName());

        // Gender 1 gets the male icon and 2 the female icon, both drawn at the end of the name;
        // any other value clears all compound drawables left over from an earlier bind.
        if (profile.getGender() == 1) {
            binding.tvName
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gender_male, 0);
        } else if (profile.getGender() == 2) {
            binding.tvName
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gender_female, 0);
        } else {
            binding.tvName
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The extra-info block and its divider are hidden on every bind, whatever the profile
        // holds.
        binding.vExtraInfo.setVisibility(View.GONE);
        binding.vExtraInfoDivider.setVisibility(View.GONE);

        binding.tvFollowers.setText(activity.getString(R.string.followers_count, profile.getFollowers()));

        // Shows the default banner at once if nothing is loaded yet; the real banners arrive later
        // through onBannersChanged.
        refreshBanners();

        // The voice player appears only when an audio brief exists. Its listener counts a play and
        // reports analytics when playback starts.
        if (TextUtils.isEmpty(profile.getAudioBrief())) {
            binding.voicePlayer.setVisibility(View.GONE);
        } else {
            binding.voicePlayer.setVisibility(View.VISIBLE);
            binding.voicePlayer.setPlayTimes(profile.getPlayCount());
            binding.voicePlayer.bindData(profile.getAudioBrief(), profile.getAudioLength());
            binding.voicePlayer
                    .setOnVoicePlayerActionListener(
                            (t, action) -> this.onVoicePlayerAction(t, action));
        }

        // Spaces are stripped before the emptiness check, so a full name of "   " becomes "" and
        // hides both the label and the value.
        if (profile.getFullDisplayName() == null || TextUtils
                .isEmpty(profile.getFullDisplayName().replace(" ", ""))) {
            binding.tvFullName.setVisibility(View.GONE);
            binding.tvFullNameLabel.setVisibility(View.GONE);
        } else {
            binding.tvFullNameLabel.setVisibility(View.VISIBLE);
            binding.tvFullName.setVisibility(View.VISIBLE);
            binding.tvFullName.setText(profile.getFullDisplayName());
        }

        // Puts the signature into both text views and sets expanded, so the next pre-draw pass can
        // measure the two views and decide whether the toggle is needed.
        showExpandableText(profile.getSignOrDefault(this.activity));
        // Teaching age is hidden for inter-student users, but its text is still set either way.
        binding.tvTeachingAge.setVisibility(InterStudentHelper.INSTANCE.isInterStudent() ? View.GONE : View.VISIBLE);
        binding.tvTeachingAge.setText(profile.getTeachingAge());
    }

    /**
     * Ratings are hidden only when both hold: the app is the restricted version and it is on the
     * Google Play channel.
     */
    private boolean shouldHideRating() {
        return AppInstanceHelper.getAppHelper().isRestrictedVersion() && BaseApp
                .isGooglePlayChannel();
    }

    private void onLabelsClicked(ArrayList<UserLabel> labels, View view) {
        refreshLabels(labels);
    }

    /**
     * Callback for the play-record request. Only a successful result bumps the profile's local
     * play count, and the new count is shown on the player.
     */
    private void onPlayStatsLoaded(@NonNull HttpTask task) {
        if (task.result.success) {
            binding.voicePlayer.setPlayTimes(profile.incrementPlayCount());
        }
    }

    /**
     * Only the start action counts; other player actions are ignored, so each start fires one
     * analytics event and one play-record request.
     */
    private void onVoicePlayerAction(VoicePlayerTagInterface t, VoicePlayerAction action) {
        if (action == VoicePlayerAction.kStart) {
            UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514360_ele");
            UserOperation
                    .fetchPlayRecord(activity, profile.getId(), this::onPlayStatsLoaded);
        }
    }

    /**
     * The ClassRoomService comes from ARouter and is cast without a check. The entry URL is built
     * by concatenating the classroom's cid, level text, room id and uid into a query string, with
     * the "#/prepare-replay" fragment at the end.
     */
    private void openClassroom(ClassroomInfo classroomInfo, View v) {
        ClassRoomService classRoomService = (ClassRoomService) ARouter.getInstance()
                .build("/classroom/service/classroom").navigation();
        classRoomService
                .enterClassRoomByUrl(activity, "?orientation=1&cid=" +
                        classroomInfo.getCid() + "&leveltext=" +
                        classroomInfo.getLevelText() +
                        "&roomid=" + classroomInfo.getRoomId() +
                        "&uid=" + classroomInfo.getUid() +
                        "#/prepare-replay");
        UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514361_ele");
    }

    /**
     * Reports two analytics events and writes a debug log, then opens the photo screen with the
     * profile's photo count and a start position of 0.
     */
    private void onAvatarClick(View view) {
        UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514357_ele");
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击老师头像");
        LogEx.d("teacher_profile：点击老师头像");
        ServicerPhotoActivity
                .launchWithTracking(activity, new MemberInfo(profile), profile.getPhotoCount(),
                        "teacher_photos", "页面进入", 0);
    }

    /**
     * Shows a transparent progress HUD before the toggle request, and both result callbacks
     * dismiss it. Failure shows the reason as a toast; success re-styles the button and changes
     * the follower count.
     */
    private void onFollowClick(View view) {
        UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514356_ele");
        XCProgressHUD.showTransparent(activity, true);
        followManager
                .toggleFollow(activity, profile.getId(), new FollowManager.OnFollowResultListener() {
                    @Override
                    public void onFailure(long userid, boolean isFollow, String reason) {
                        if (activity == null) {
                            return;
                        }
                        XCProgressHUD.dismiss(activity);
                        RendavelToastUtils.instance.showShortToast(reason);
                    }

                    @Override
                    public void onSuccess(long userid, boolean isFollow) {
                        if (activity == null) {
                            return;
                        }
                        XCProgressHUD.dismiss(activity);
                        // The button is re-styled from FollowManager state before the toast and
                        // count update, so it shows the new follow state.
                        bindFollowButton();
                        if (!isFollow) {
                            RendavelToastUtils.instance
                                    .showShortToast(activity.getString(R.string.unfollow_success));

                            UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击取消粉丝");
                            // The mutual-follow event is reported only on unfollow, and only when
                            // the profile is marked as a fan.
                            if (profile.isFans()) {
                                UMAnalyticsHelper.onEvent(activity, "teacher_profile", "互相关注按钮点击");
                            }
                            // The follower count is changed locally by one with no refetch; for
                            // example, 10 followers become 9 after an unfollow, then the label is
                            // rewritten.
                            profile.decrementFollowers();
                            binding.tvFollowers
                                    .setText(
                                            activity.getString(R.string.followers_count, profile.getFollowers()));
                        } else {
                            RendavelToastUtils.instance
                                    .showLongToast(
                                            activity.getString(R.string.follow_success));
                            UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击“粉丝”");
                            // Follow path: 10 followers become 11, and a long toast is used here
                            // where the unfollow path uses a short one.
                            profile.incrementFollowers();
                            binding.tvFollowers
                                    .setText(
                                            activity.getString(R.string.followers_count, profile.getFollowers()));
                        }
                    }
                });
    }

    // Shows the toggle only when the full text is taller than the collapsed one.
    @SuppressLint("SetTextI18n")
    private boolean updateExpandState() {
        // Runs as a view-tree pre-draw listener, and only while expanded is true. If the full text
        // measures 120 px and the collapsed one 60 px, the full view is hidden, the toggle shows
        // the expand text and overflowing becomes true. If the heights are equal, the toggle is
        // hidden.
        if (expanded) {
            int height1 = binding.tvSignFull.getMeasuredHeight();
            int height2 = binding.tvSignCollapsed.getMeasuredHeight();
            binding.tvSignFull.setVisibility(View.GONE);
            binding.tvSignCollapsed.setVisibility(View.VISIBLE);

            if (height1 > height2) {
                binding.tvSignToggle.setVisibility(View.VISIBLE);
                binding.tvSignToggle.setText(activity.getString(R.string.sign_expand));
                overflowing = true;
            } else {
                binding.tvSignToggle.setVisibility(View.GONE);
                overflowing = false;
            }
        }
        // Returning true lets every frame go on drawing whether or not the state changed.
        return true;
    }

    /**
     * Bound to the toggle. It reports analytics, clears expanded so the pre-draw check stops, and
     * shows the full signature with the toggle hidden.
     */
    private void onCollapseClick(View view) {
        UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514359_ele");
        expanded = false;
        binding.tvSignFull.setVisibility(View.VISIBLE);
        binding.tvSignCollapsed.setVisibility(View.GONE);
        binding.tvSignToggle.setVisibility(View.GONE);
    }

    /**
     * Bound to the collapsed text. A tap switches to the full text only when the text actually
     * overflowed; otherwise nothing happens.
     */
    private void onCollapseIfOverflowing(View view) {
        if (overflowing) {
            expanded = false;
            binding.tvSignCollapsed.setVisibility(View.GONE);
            binding.tvSignFull.setVisibility(View.VISIBLE);
            binding.tvSignToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the full text. It goes back to the collapsed view with the toggle showing, and
     * leaves expanded untouched, so the pre-draw measuring does not restart.
     */
    private void onExpandClick(View view) {
        binding.tvSignCollapsed.setVisibility(View.VISIBLE);
        binding.tvSignFull.setVisibility(View.GONE);
        binding.tvSignToggle.setVisibility(View.VISIBLE);
        binding.tvSignToggle.setText(activity.getString(R.string.sign_expand));
    }

    /**
     * Passes the scores and the whole profile as route properties for the teacher rating detail
     * screen.
     */
    private void onRatingsClick(View view) {
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击查看全部评价");
        UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514363_ele");
        Param properties = new Param();
        properties.put("scores", profile.getScores());
        properties.put("owner", profile);
        navigate("/rating/activity/detail/teacher", properties);
    }

    /**
     * Listener for topBanners updates. An empty list falls back to the default banner; otherwise
     * the loaded banners are copied in order and big-picture viewing is enabled.
     */
    private void onBannersChanged() {
        if (topBanners.itemCount() == 0) {
            showDefaultBanner();
            return;
        }
        binding.bannerView.setCanShowBigPicture(true);
        ArrayList<Banner> banners = new ArrayList<>();
        for (int i = 0; i < topBanners.itemCount(); ++i) {
            banners.add(topBanners.itemAt(i));
        }
        // Uses the option (375, 211), while the default banner uses (375, 129). The indicator is
        // re-centered before the banners are set.
        binding.bannerView.setOption(new ShadowedBannerView.BannerOption(375, 211));
        centerBannerView();
        binding.bannerView.setBanners(banners);
    }

    /**
     * Reports an analytics event only for video banners and returns false in every case.
     */
    private boolean onBannerClick(Banner item) {
        if (item.isVideo()) {
            UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514354_ele");
        }
        return false;
    }

    /**
     * Passes the current follower count and the profile to the followers route, along with
     * NEW_TASK and CLEAR_TOP intent flags.
     */
    private void onFollowersClick(View view) {
        Param properties = new Param();
        properties.put("fav_count", profile.getFollowers());
        properties.put("servicer_profile", profile);
        properties.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate("/profile/activity/followers", properties);
    }

    /**
     * Opens the chat route with the profile as the chat target, asking for history to be shown,
     * then reports two analytics events.
     */
    private void onChatClick(View view) {
        Param properties = new Param();
        properties.put("chat_info", profile);
        properties.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        properties.put("show_history", true);
        navigate("/message/service/chat", properties);
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击私信");
        UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514355_ele");
    }

    /**
     * When the badge service cannot be found, the click does nothing: no analytics event and no
     * badge dialog.
     */
    private void onBadgeClick(View view, Object item) {
        BadgeService badgeService = (BadgeService) ARouter.getInstance()
                .build("/common_badge/service").navigation();
        if (badgeService != null) {
            UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 1, Util.toJsonString("refer_url", "unknown"), "1.2_A514365_page.2_Default_area.2_A514366_ele");
            badgeService.showBadge(activity, profile, (Badge) item, null);
        }
    }

    /**
     * Builds a picture list from every certification, not just the tapped one, and starts the
     * viewer at the tapped item's index in the shared list.
     */
    private void onCertificationClick(View view, Object item) {
        ArrayList<Picture> pics = new ArrayList<>();
        for (int i = 0; i < certifications.size(); ++i) {
            pics.add(new Picture(certifications.get(i).getPictureUrl(), false));
        }
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "证书点击查看大图");
        UMAnalyticsHelper.reportBuriedEvent(this.activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514364_ele");
        ARouter.getInstance().build("/image_select/activity/show/big")
                .withSerializable("options", new ShowBigPictureOption().setPictures(pics)
                        .setStartIndex(certifications.indexOf(item))).navigation(activity, 0);
    }

    /**
     * Matches a Kotlin callback that returns Unit and is handed to the rating adapter. When the
     * section is hidden, the "more" link is left as it was; the method returns null as its Unit
     * value.
     */
    private Unit updateRatingVisibility(Boolean visibility, Boolean moreVis) {
        if (visibility) {
            binding.vRatingSection.setVisibility(View.VISIBLE);
            binding.vRatingDivider.setVisibility(View.VISIBLE);
            if (moreVis) {
                binding.tvRatingsMore.setVisibility(View.VISIBLE);
            } else {
                binding.tvRatingsMore.setVisibility(View.GONE);
            }
        } else {
            binding.vRatingSection.setVisibility(View.GONE);
            binding.vRatingDivider.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * Turns every adapter item into a view and appends it to a plain LinearLayout. The existing
     * rows are removed first so repeated updates do not stack up duplicates.
     */
    private void renderComments(BaseListAdapter ratingAdapter) {
        binding.llComments.removeAllViews();
        for (int i = 0; i < ratingAdapter.getCount(); ++i) {
            binding.llComments.addView(ratingAdapter.getView(i, null, null));
        }
    }

    /**
     * The default banner is shown only while no banners are loaded. The refresh is requested
     * either way, and its result arrives through onBannersChanged.
     */
    private void refreshBanners() {
        if (topBanners.itemCount() == 0) {
            showDefaultBanner();
        }
        topBanners.refresh();
    }

    /**
     * Builds one banner whose "img" field is the default drawable's URI and turns off big-picture
     * viewing. If the JSON put or parse throws, the error is printed and the banner is still
     * added.
     */
    private void showDefaultBanner() {
        binding.bannerView.setCanShowBigPicture(false);
        ArrayList<Banner> banners = new ArrayList<>();
        Banner banner = new Banner();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("img", ResourcesUtils.getDrawableUri(R.drawable.bg_default_banner));
            banner.parse2(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        banners.add(banner);
        binding.bannerView.setOption(new ShadowedBannerView.BannerOption(375, 129));
        centerBannerView();
        binding.bannerView.setBanners(banners);
    }

    /**
     * Routing goes to the half-click listener with an empty third argument when one is set;
     * otherwise RouterConstants opens the route from the activity.
     */
    private void navigate(String route, Param properties) {
        if (this.halfClickListener != null) {
            halfClickListener.onHalfClick(route, properties, "");
        } else {
            RouterConstants.INSTANCE.openRoute(activity, route, properties);
        }
    }

    /**
     * Both views are made visible so that both get measured. The pre-draw check then hides one of
     * them.
     */
    private void showExpandableText(String text) {
        expanded = true;
        binding.tvSignCollapsed.setVisibility(View.VISIBLE);
        binding.tvSignFull.setVisibility(View.VISIBLE);
        binding.tvSignFull.setText(text);
        binding.tvSignCollapsed.setText(text);
    }

    /**
     * INVISIBLE rather than GONE keeps the region's space in the layout when there is no display
     * text.
     */
    private void bindIpRegion() {
        IpRegionInfo info = IpRegionInfo.Companion.from(this.profile.getRegionInfo());
        if (TextUtils.isEmpty(info.getDisplayText())) {
            binding.tvIpRegion.setVisibility(View.INVISIBLE);
        } else {
            binding.tvIpRegion.setVisibility(View.VISIBLE);
            binding.tvIpRegion.setText(info.getDisplayText());
        }
    }

    /**
     * The pre-draw listener is added to the signature container's view tree and stays registered,
     * so updateExpandState gets a chance to run before each draw.
     */
    private void bindListeners() {
        binding.tvFollowers.setOnClickListener(this::onFollowersClick);
        binding.btnChat.setOnClickListener(this::onChatClick);
        binding.imgAvatar.setOnClickListener(this::onAvatarClick);
        binding.btnFollow.setOnClickListener(this::onFollowClick);
        binding.vSignContainer.getViewTreeObserver()
                .addOnPreDrawListener(this::updateExpandState);
        binding.tvSignToggle.setOnClickListener(this::onCollapseClick);
        binding.tvSignCollapsed.setOnClickListener(this::onCollapseIfOverflowing);
        binding.tvSignFull.setOnClickListener(this::onExpandClick);
        binding.tvRatingsMore.setOnClickListener(this::onRatingsClick);

        // Banner load results go to onBannersChanged from here on.
        topBanners.registerOnListUpdateListener(this::onBannersChanged);
        binding.bannerView.setBannerViewItemClick(this::onBannerClick);
    }

    /**
     * Background, text color and label all follow FollowManager's record for the current profile
     * id, not any field on the profile.
     */
    private void bindFollowButton() {
        if (followManager.isFollowed(profile.getId())) {
            binding.btnFollow.setBackgroundResource(R.drawable.bg_followed);
            binding.btnFollow.setTextColor(ResourcesUtils.getColor(activity, R.color.text_followed));
            binding.btnFollow.setText(R.string.followed);
        } else {
            binding.btnFollow.setBackgroundResource(R.drawable.bg_follow);
            binding.btnFollow.setTextColor(ResourcesUtils.getColor(activity, R.color.text_follow));
            binding.btnFollow.setText(R.string.follow);
        }
    }

    /**
     * The block is hidden when title and both intro strings are empty, or for inter-student users.
     * Otherwise the non-empty parts are joined with newlines in the order title, primary,
     * secondary: title "T", primary "P" and an empty secondary give "T\nP".
     */
    private void updateIntroText() {
        if ((TextUtils.isEmpty(profile.getTitle()) && TextUtils.isEmpty(introSecondary) && TextUtils
                .isEmpty(introPrimary)) ||
                InterStudentHelper.INSTANCE.isInterStudent()) {
            binding.tvIntro.setVisibility(View.GONE);
            binding.tvIntroTitle.setVisibility(View.GONE);
            return;
        }

        binding.tvIntroTitle.setVisibility(View.VISIBLE);
        binding.tvIntro.setVisibility(View.VISIBLE);
        String text = profile.getTitle();

        if (!TextUtils.isEmpty(introPrimary)) {
            if (TextUtils.isEmpty(text)) {
                text = introPrimary;
            } else {
                text = String.format(Locale.getDefault(), "%s\n%s", text, introPrimary);
            }
        }

        if (!TextUtils.isEmpty(introSecondary)) {
            if (TextUtils.isEmpty(text)) {
                text = introSecondary;
            } else {
                text = String.format(Locale.getDefault(), "%s\n%s", text, introSecondary);
            }
        }
        binding.tvIntro.setText(text);
    }

    /**
     * Centers the banner indicator horizontally, but only if that child exists and its layout
     * params are FrameLayout params; anything else is left alone.
     */
    private void centerBannerView() {
        View centerView = binding.bannerView.findViewById(R.id.banner_indicator);
        if (centerView == null) {
            return;
        }

        if (centerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) centerView.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            centerView.setLayoutParams(params);
        }
    }

    /**
     * Each label TextView gets wrap-content size with top and end margins. The later setTextSize
     * call in pixels from 15 dp replaces the paint size set earlier.
     */
    private TextView createLabelView(CharSequence text) {
        TextView tvTeacherTag = new TextView(activity);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams
                .setMargins(0, (int) ResourcesUtils.getDimension(activity, R.dimen.label_margin),
                        (int) ResourcesUtils.getDimension(activity, R.dimen.label_margin),
                        0);
        tvTeacherTag.setLayoutParams(layoutParams);
        tvTeacherTag.getPaint().setTextSize(
                ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.label_text_size));
        tvTeacherTag.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        tvTeacherTag.setGravity(Gravity.CENTER);
        tvTeacherTag.setText(text);
        tvTeacherTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.dp2px(activity, 15.0f));
        return tvTeacherTag;
    }

    /**
     * Re-styles the button from FollowManager for the current profile, whatever uid was passed in.
     */
    @Override
    public void onFollowChanged(long uid, boolean isFollowed) {
        bindFollowButton();
    }

    public void setHalfClickListener(AdapterHalfClickListener l) {
        this.halfClickListener = l;
    }

    /**
     * A room id is required to show the classroom card. Without one, the message view shows the
     * server's message, or a no-record string when that is empty.
     */
    @SuppressLint("SetTextI18n")
    public void bindClassroom(@NonNull final ClassroomInfo classroomInfo) {
        if (TextUtils.isEmpty(classroomInfo.getRoomId())) {
            binding.tvClassroomMsg.setVisibility(View.VISIBLE);
            binding.tvClassroomMsg.setText(TextUtils.isEmpty(classroomInfo.getMsg()) ?
                    activity.getString(R.string.classroom_no_record) : classroomInfo.getMsg());
            binding.vClassroom.setVisibility(View.GONE);
        } else {
            binding.vClassroom.setVisibility(View.VISIBLE);
            binding.tvClassroomMsg.setVisibility(View.GONE);
            ImageLoadUtil.instance.getImageLoader()
                    .displayRoundedBitmap(classroomInfo.getThumbnailUrl(),
                            binding.imgClassroomThumbnail, AndroidPlatformUtil.dpToPx(4.0F, activity));
            // The click listener captures this ClassroomInfo, so a later bindClassroom call
            // replaces both the card content and its target.
            binding.vClassroom
                    .setOnClickListener(v -> openClassroom(classroomInfo, v));
        }
    }

    /**
     * A null argument is ignored. Otherwise the profile is replaced and all profile-driven views
     * are rebound, including a banner refresh.
     */
    public void setProfile(ServicerProfile teacherInfo) {
        if (teacherInfo == null) {
            return;
        }
        profile = teacherInfo;
        bindProfile();
    }

    /**
     * Toggles the whole badge section; this is separate from setAchievements, which controls only
     * the list and its title.
     */
    public void setBadgeSectionVisible(boolean isVisible) {
        binding.vBadgeSection.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The item width is 6.9 tenths of the screen width, so a 1080 px screen gives 745.2 px. A new
     * adapter is attached before the shared list is refilled, and an empty list hides both the
     * RecyclerView and its title.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setAchievements(List<Badge> list) {
        achievements.clear();
        int screenWidth = AndroidPlatformUtil.getScreenWidth(activity);
        float width = (screenWidth * 1.0f / 10) * 6.9f;
        if (!list.isEmpty()) {
            MultiTypeAdapter achievementAdapter = new TeacherAchieveMentAdapter(activity, (ObservableArrayList) achievements, width);
            achievementAdapter.setItemClickPresenter(this::onBadgeClick);
            binding.rvAchievements.setAdapter(achievementAdapter);
            achievements.addAll(list);
            binding.rvAchievements.setVisibility(View.VISIBLE);
            binding.tvAchievementsTitle.setVisibility(View.VISIBLE);
        } else {
            binding.rvAchievements.setVisibility(View.GONE);
            binding.tvAchievementsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as setAchievements: width 0.69 of the screen, a fresh adapter over the shared
     * list, and the section hidden when empty. Taps go to onCertificationClick.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setCertifications(List<TeacherCertification> list) {
        certifications.clear();
        int screenWidth = AndroidPlatformUtil.getScreenWidth(activity);
        float width = (screenWidth * 1.0f / 10) * 6.9f;
        if (!list.isEmpty()) {
            MultiTypeAdapter certificationAdapter =
                    new TeacherAchieveMentAdapter(activity, (ObservableArrayList) certifications, width);
            certificationAdapter
                    .setItemClickPresenter(this::onCertificationClick);
            binding.rvCertifications.setAdapter(certificationAdapter);
            certifications.addAll(list);
            binding.rvCertifications.setVisibility(View.VISIBLE);
            binding.tvCertificationsTitle.setVisibility(View.VISIBLE);
        } else {
            binding.rvCertifications.setVisibility(View.GONE);
            binding.tvCertificationsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The official score shows only for official profiles, when ratings are not hidden, and when
     * the score is above 0.01.
     */
    @SuppressLint("SetTextI18n")
    public void bindComment(@NonNull TeacherComment comment) {
        if (profile.isOfficial() && !shouldHideRating() &&
                comment.getScore() > 0.01) {
            binding.vOfficialScore.setVisibility(View.VISIBLE);
            binding.tvOfficialScore
                    .setText(String.format("%s: %s", activity.getString(R.string.official_score),
                            comment.getScore()));
        } else {
            binding.vOfficialScore.setVisibility(View.GONE);
        }

        RatingListService ratingList = (RatingListService) ARouter.getInstance().build("/rating/service/list/get").navigation();
        // The rating section is hidden if the rating service is missing, if ratings are hidden, or
        // if there are no ratings at all.
        if (ratingList == null || shouldHideRating() || comment.getTimes() == 0) {
            binding.vRatingSection.setVisibility(View.GONE);
            binding.vRatingDivider.setVisibility(View.GONE);
        } else {
            binding.vRatingSection.setVisibility(View.VISIBLE);
            binding.vRatingDivider.setVisibility(View.VISIBLE);
            binding.tvRatingScore.setText(String.format(Locale.getDefault(), "%.2f", comment.getScore()));

            // Official profiles take the rating count from the comment's times; others take it
            // from the profile's count.
            if (profile.isOfficial() && !shouldHideRating()) {
                binding.tvRatingsMore
                        .setText(activity.getString(R.string.rating_count, comment.getTimes()));
            } else {
                binding.tvRatingsMore
                        .setText(activity.getString(R.string.rating_count, profile.getCount()));
            }

            // The adapter's visibility callback can still hide the section or the "more" link, and
            // each adapter update re-renders the comment rows into llComments.
            BaseListAdapter adapter = ratingList.createRatingListAdapter(activity,
                    profile.getId(), 0L, 3, false, this::updateRatingVisibility);
            adapter.addUpdateListener(() -> renderComments(adapter));
            adapter.setQuery("teacher_profile", "点击评论回复展开");
        }
    }

    /**
     * Each intro setter stores its string and rebuilds the whole intro text, so they can be called
     * in either order.
     */
    public void setIntroPrimary(String intro) {
        this.introPrimary = intro;
        updateIntroText();
    }

    public void setIntroSecondary(String intro) {
        this.introSecondary = intro;
        updateIntroText();
    }

    /**
     * A null or empty list hides the labels and their title; otherwise a copy of the list is
     * handed to refreshLabels.
     */
    public void setLabels(List<UserLabel> labels) {
        if (labels == null || labels.isEmpty()) {
            binding.flowLabels.setVisibility(View.GONE);
            binding.tvLabelsTitle.setVisibility(View.GONE);
        } else {
            binding.flowLabels.setVisibility(View.VISIBLE);
            binding.tvLabelsTitle.setVisibility(View.VISIBLE);
            refreshLabels(new ArrayList<>(labels));
        }
    }

    /**
     * This is the inflated root, tagged with this holder in the constructor.
     */
    public View getRootView() {
        return binding.getRoot();
    }
}
