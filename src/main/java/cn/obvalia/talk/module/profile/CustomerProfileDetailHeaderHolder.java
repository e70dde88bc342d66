/*
 * Builds the header of another customer's profile page and keeps it up to date. The constructor
 * inflates the layout and looks up its child views. When a user is known it starts three paged
 * loads: purchased courses, owned groups and photos. Each load's finish listener shows or hides
 * its own section. updateUserInfo fills the signature, voice intro, labels, course block and badge
 * row, and it may be called many times. The signature is drawn by two text views, and a pre-draw
 * listener compares their heights to decide whether to show a "view all" link. signLayoutPending
 * and signOverflow carry that result between the listener and the click handlers.
 */
package cn.obvalia.talk.module.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.FlowLayout;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.list.ListViewInScrollView;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.homepage.operation.BadgeOperation;
import cn.obvalia.talk.module.homepage.photo.ServicerPhotoActivity;
import cn.obvalia.talk.module.homepage.photo.ServicerPhotoBigPictureActivity;
import cn.obvalia.talk.module.homepage.photo.modle.PhotoList;
import cn.obvalia.talk.module.profile.operation.UserOperation;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.group.CreatedGroupActivity;
import com.rendavel.chat.group.GroupApplyActivity;
import com.rendavel.chat.group.model.OwnedGroupsQueryList;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.share.ViewModuleShare;
import com.belrano.baselogic.voice.VoiceNotifyViewController;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.course.buy.OtherPurchasedCourseActivity;
import com.obvalia.course.buy.OtherPurchasedLessonAdapter;
import com.obvalia.course.buy.model.CoursePurchaseList;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.BadgeService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.talk.profile.profile.UserInfo;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

/**
 * Holds the view references and loaded lists for one inflated header. The root view's tag points
 * back to this holder.
 */
public class CustomerProfileDetailHeaderHolder {

    private View rootView;
    private TextView badgeTextView;
    private TextView signShortView;
    private TextView signLongView;
    private TextView moreView;
    private FrameLayout signLayout;
    private LinearLayout badgeContainer;
    private View courseLayout;
    private View otherInfoLayout;
    private TextView lessonMoreView;
    private TextView courseTitleView;
    private ListViewInScrollView courseListView;
    private CoursePurchaseList coursePurchaseList;
    private OwnedGroupsQueryList ownedGroupsList;
    private OtherPurchasedLessonAdapter lessonAdapter;
    private Context context;
    private UserInfo userInfo;
    private PhotoList photoList;
    /**
     * Last total passed to setPhotoCount. The photo click handler passes it to the big-picture
     * viewer as the total number of photos.
     */
    private int photoCount = 0;
    /**
     * Bound to the looper of the thread that builds the holder. updateUserInfo uses it to delay
     * simulated taps on the signature views by 50 ms.
     */
    private Handler handler = new Handler();
    private GridView photoGridView;
    private LinearLayout badgeLayout;
    private FlowLayout labelContainer;
    private View labelLayout;
    private Activity activity;
    private View courseTitleLayout;
    private View groupLayout;
    private TextView badgeMoreView;
    private VoicePlayView voicePlayView;
    /**
     * Set by setSign and cleared when the user expands the signature. While it is true, every
     * pre-draw pass measures both signature views again and collapses to the short one.
     */
    private boolean signLayoutPending;
    /**
     * True when the full signature is taller than the short view. The short view's click handler
     * expands the signature only when this is true.
     */
    private boolean signOverflow;

    @SuppressLint("InflateParams")
    public CustomerProfileDetailHeaderHolder(Activity activity, UserInfo userInfo) {
        this.context = activity;
        this.activity = activity;
        // Inflated with no parent, so the caller must attach the returned root view.
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.view_header_customer_profile, null);
        // Lets code that holds only the root view reach this holder.
        this.rootView.setTag(this);
        this.userInfo = userInfo;

        new ViewModuleShare(this.activity, ViewModuleShare.WXMediaType.kImage);

        // Must run first, because bindSections and bindListeners dereference the view fields it
        // assigns.
        findViews();
        // With a null user nothing is loaded here. updateUserInfo runs bindSections later, for the
        // first non-null user it receives.
        bindSections(this.userInfo);
        bindListeners();
    }

    /**
     * Creates the course, group and photo query lists keyed by the user's id and requests the
     * first page of each. The listeners run when the pages arrive, not in this call. A null user
     * does nothing.
     */
    private void bindSections(UserInfo userInfo) {
        if (null != userInfo) {
            coursePurchaseList = new CoursePurchaseList(userInfo.getUserId());
            // A page of two courses matches updateUserInfo, which hides the lessons "more" link
            // when the purchased count is at most 2.
            coursePurchaseList.setPageLimit(2);
            lessonAdapter = new OtherPurchasedLessonAdapter(context, coursePurchaseList, Channel.kCourseList)
                    .hideDivider();
            lessonAdapter.setEventInfo("my_course_buy", "点击课程");
            courseListView.setAdapter(lessonAdapter);
            // The adapter is attached before the first page is requested, so it is in place when
            // the rows arrive.
            coursePurchaseList.loadMore();

            ownedGroupsList = new OwnedGroupsQueryList(userInfo.getUserId());
            ownedGroupsList.setLimit(2);
            // The group block is shown only when at least one group came back. refreshGroups fills
            // one or two slots from that page.
            ownedGroupsList.addQueryFinishListener((iModelManager, b, errorMsg) -> {
                if (ownedGroupsList.getCount() == 0) {
                    groupLayout.setVisibility(View.GONE);
                } else {
                    groupLayout.setVisibility(View.VISIBLE);
                    refreshGroups();
                }
            });
            ownedGroupsList.loadMore();

            photoGridView.setNumColumns(4);
            photoList = new PhotoList(new MemberInfo(userInfo), false);
            // Four columns and a limit of four make the first page exactly one row. The adapter
            // also caps its count at 4.
            photoList.setLimit(4);
            photoList.addQueryFinishListener((iModelManager, b, errorMsg) -> {
                // The shown total comes from userInfo and not from the list, which holds only one
                // page of up to four.
                setPhotoCount(this.userInfo.getPhotoCount());
                if (photoList.hasMore()) {
                    getRootView().findViewById(R.id.tvPhotoMore).setVisibility(View.VISIBLE);
                    getRootView().findViewById(R.id.tvPhotoMore).setOnClickListener(v -> {
                        UMAnalyticsHelper.reportEvent(context, "customer_profile", "点击相册-更多");
                        // Opens the full album for the user passed to bindSections, along with
                        // that user's total photo count.
                        ServicerPhotoActivity.launch(activity, new MemberInfo(userInfo), userInfo.getPhotoCount());
                        SensorsDataAutoTrackHelper.F(v);
                    });
                } else {
                    getRootView().findViewById(R.id.tvPhotoMore).setVisibility(View.GONE);
                }

                // Hides the whole photo section when the first page is empty.
                getRootView().findViewById(R.id.vgPhotos).setVisibility(photoList.getCount() == 0 ? View.GONE : View.VISIBLE);

                // A new adapter over the same list is built each time the query finishes.
                ProfilePagePhotoAdapter adapter = new ProfilePagePhotoAdapter(photoList, "customer_profile", 4);
                // The position indexes the first page. photoCount tells the viewer the overall
                // total.
                adapter.setOnPhotoClickListener(position -> ServicerPhotoBigPictureActivity.start(context, this.userInfo, position, photoCount, false));

                photoGridView.setAdapter(adapter);
            });
            photoList.loadMore();
        }
    }

    /**
     * setSign makes both signature views visible with the same text, so the next pre-draw pass
     * sees both measured heights. If the long view's height exceeds the short view's (for example
     * 120 px against 60 px), the listener keeps the short view, shows "view all" and sets
     * signOverflow. Returning true lets every frame draw. Because pending stays true until the
     * user expands the signature, the collapse is applied again on each pass.
     */
    private void bindListeners() {
        signLayout.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (signLayoutPending) {
                int needFullHeight = signLongView.getMeasuredHeight();
                int showableHeight = signShortView.getMeasuredHeight();
                signLongView.setVisibility(View.GONE);
                signShortView.setVisibility(View.VISIBLE);
                if (needFullHeight > showableHeight) {
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setText(context.getString(R.string.view_all));
                    signOverflow = true;
                } else {
                    moreView.setVisibility(View.GONE);
                    signOverflow = false;
                }
            }
            return true;
        });
        // Clearing pending stops the pre-draw listener from collapsing the full text again on the
        // next frame.
        moreView.setOnClickListener(v -> {
            signLayoutPending = false;
            signLongView.setVisibility(View.VISIBLE);
            signShortView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.F(v);
        });
        // A tap on the short view expands it only when the text overflowed. Otherwise it only
        // reports the click.
        signShortView.setOnClickListener(v -> {
            if (signOverflow) {
                signLayoutPending = false;
                signShortView.setVisibility(View.GONE);
                signLongView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.F(v);
        });
        // Collapses back to the short view and shows "view all". signLayoutPending is left as it
        // was.
        signLongView.setOnClickListener(v -> {
            signShortView.setVisibility(View.VISIBLE);
            signLongView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(context.getString(R.string.view_all));
            SensorsDataAutoTrackHelper.F(v);
        });
        // Opens the full purchased-course list with the user's total count.
        courseTitleLayout.setOnClickListener(v -> {
            if (null != userInfo) {
                OtherPurchasedCourseActivity.open(context, userInfo, userInfo.getPurchasedCourseCount());
            }
            SensorsDataAutoTrackHelper.F(v);
        });
        // Passes the user's complete badge list, not just the five shown, to the badge list route.
        badgeMoreView.setOnClickListener(v -> {
            ARouter.getInstance().build("/common_badge/other/badgelist")
                    .withSerializable("badges", userInfo.getBadges())
                    .withSerializable("user", userInfo)
                    .navigation();
            UMAnalyticsHelper.reportEvent(context, "customer_profile", "点击“全部徽章”");
            SensorsDataAutoTrackHelper.F(v);
        });
    }

    /**
     * Only called from the group finish listener when the page has at least one group, so the
     * first slot is always shown. With exactly one group the second slot is hidden. Otherwise
     * items 0 and 1 fill both slots, since the page limit is two. A null item leaves its slot as
     * the layout defines it.
     */
    private void refreshGroups() {
        View groupOne = getRootView().findViewById(R.id.vgGroup1);
        View groupTwo = getRootView().findViewById(R.id.vgGroup2);

        ImageView avatarOne = groupOne.findViewById(R.id.pvAvatar);
        TextView nameOne = groupOne.findViewById(R.id.tvName);
        TextView memberCountOne = groupOne.findViewById(R.id.tvCount);

        groupOne.setVisibility(View.VISIBLE);
        // The "more" link appears only when the list reports pages beyond the two groups shown.
        getRootView().findViewById(R.id.tvGroupMore).setVisibility(ownedGroupsList.hasMore() ?
                View.VISIBLE :
                View.GONE);
        getRootView().findViewById(R.id.tvGroupMore).setOnClickListener(v -> {
            CreatedGroupActivity.open(context, userInfo.getUserId());
            SensorsDataAutoTrackHelper.F(v);
        });

        if (ownedGroupsList.getCount() == 1) {
            groupTwo.setVisibility(View.GONE);
            Group group = ownedGroupsList.getItem(0);

            if (null != group) {
                ImageLoaderImpl.getInstance().displayCircleImage(group.getAvatarUrl(), avatarOne, R.drawable.default_avatar);
                nameOne.setText(group.getName());
                // For example, 3 members in a Chinese locale gives " (3人)". Elsewhere "members" is
                // used only when the count is above 1, so 0 and 1 use "member".
                memberCountOne.setText((" (" + group.getMemberCount()) + (AndroidPlatformUtil.isChineseLanguage() ? "人" : (group.getMemberCount() > 1 ? "members" : "member")) + ")");

                groupOne.setOnClickListener(v -> {
                    openGroupChat(group);
                    SensorsDataAutoTrackHelper.F(v);
                });
            }
        } else {
            groupTwo.setVisibility(View.VISIBLE);
            ImageView avatarTwo = groupTwo.findViewById(R.id.pvAvatar);
            TextView nameTwo = groupTwo.findViewById(R.id.tvName);
            TextView memberCountTwo = groupTwo.findViewById(R.id.tvCount);

            Group group1 = ownedGroupsList.getItem(0);
            if (null != group1) {
                ImageLoaderImpl.getInstance().displayCircleImage(group1.getAvatarUrl(), avatarOne, R.drawable.default_avatar);
                nameOne.setText(group1.getName());
                memberCountOne.setText((" (" + group1.getMemberCount()) + (AndroidPlatformUtil.isChineseLanguage() ? "人" : (group1.getMemberCount() > 1 ? "members" : "member")) + ")");

                groupOne.setOnClickListener(v -> {
                    openGroupChat(group1);
                    SensorsDataAutoTrackHelper.F(v);
                });
            }

            Group group2 = ownedGroupsList.getItem(1);
            if (null != group2) {
                ImageLoaderImpl.getInstance().displayCircleImage(group2.getAvatarUrl(), avatarTwo, R.drawable.default_avatar);
                nameTwo.setText(group2.getName());
                memberCountTwo.setText((" (" + group2.getMemberCount()) + (AndroidPlatformUtil.isChineseLanguage() ? "人" : (group2.getMemberCount() > 1 ? "members" : "member")) + ")");

                groupTwo.setOnClickListener(v -> {
                    openGroupChat(group2);
                    SensorsDataAutoTrackHelper.F(v);
                });
            }
        }
    }

    /**
     * Members are routed straight to the group chat, with the group id as dialog_id. Non-members
     * are sent to the application screen for that group.
     */
    private void openGroupChat(Group group) {
        if (group.isMember()) {
            Param param = new Param();
            param.put("dialog_id", group.getGroupId());

            RouterConstants.INSTANCE
                    .navigate(null, "/im/chat/group/:dialog_id", param);
        } else {
            GroupApplyActivity.open(context, group.getGroupId());
        }
    }

    private void findViews() {
        badgeMoreView = rootView.findViewById(R.id.tvBadgeMore);
        badgeTextView = rootView.findViewById(R.id.tvBadge);
        signShortView = rootView.findViewById(R.id.tvSign);
        signLongView = rootView.findViewById(R.id.tvSignLong);
        signLayout = rootView.findViewById(R.id.vgSign);
        moreView = rootView.findViewById(R.id.tvMore);
        voicePlayView = (VoicePlayView) rootView.findViewById(R.id.viewVoicePlay);
        courseLayout = rootView.findViewById(R.id.vgCourse);
        courseTitleLayout = rootView.findViewById(R.id.vgCourseTitle);
        groupLayout = rootView.findViewById(R.id.vgGroup);
        otherInfoLayout = rootView.findViewById(R.id.vgOtherInfo);
        lessonMoreView = rootView.findViewById(R.id.tvLessonMore);
        courseTitleView = rootView.findViewById(R.id.tvCourseTitle);
        courseListView = rootView.findViewById(R.id.lisCourse);
        badgeLayout = rootView.findViewById(R.id.vgBadge);
        badgeContainer = rootView.findViewById(R.id.badgeContainer);
        photoGridView = rootView.findViewById(R.id.gvPhoto);
        labelContainer = rootView.findViewById(R.id.vgLabelContainer);
        labelLayout = rootView.findViewById(R.id.vgLabel);
    }

    /**
     * A null user is ignored. Every section below is rebuilt from the new user on each call.
     */
    public void updateUserInfo(final UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }

        // Only the first non-null user starts the loads. Later calls keep the course, group and
        // photo lists created for that first user.
        if (null == this.userInfo) {
            bindSections(userInfo);
        }

        this.userInfo = userInfo;

        // Arms the pre-draw measurement for the new signature text.
        setSign(userInfo.getSign(context));
        setPhotoCount(userInfo.getPhotoCount());

        if (TextUtils.isEmpty(userInfo.getVoiceUrl())) {
            voicePlayView.setVisibility(View.GONE);
        } else {
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.setPlayTimes(userInfo.getPlayTimes());
            voicePlayView.setVoice(userInfo.getVoiceUrl(), userInfo.getVoiceDuration());
            // On start, the play record is fetched and the play count is refreshed from the
            // current userInfo if the request succeeds. Start, pause and continue all show the
            // voice notification, and stop cancels it.
            voicePlayView.setOnVoicePlayerActionListener((vpti, action) -> {
                if (action == VoicePlayerAction.kStart) {
                    UserOperation.fetchPlayRecord(context, this.userInfo.getUserId(), httpTask -> {
                        if (httpTask.result.success) {
                            voicePlayView.setPlayTimes(this.userInfo.getLatestPlayTimes());
                        }
                    });

                    VoiceNotifyViewController.getInstance().showNotify(context.getString(R.string.voice_notify_recording_introduction), userInfo.getNickname(), voicePlayView.getUriTag());
                } else if (action == VoicePlayerAction.kPause) {
                    VoiceNotifyViewController.getInstance().showNotify(context.getString(R.string.voice_notify_recording_introduction), userInfo.getNickname(), voicePlayView.getUriTag());
                } else if (action == VoicePlayerAction.kContinue) {
                    VoiceNotifyViewController.getInstance().showNotify(context.getString(R.string.voice_notify_recording_introduction), userInfo.getNickname(), voicePlayView.getUriTag());
                } else if (action == VoicePlayerAction.kStop) {
                    VoiceNotifyViewController.getInstance().cancelNotify();
                }
            });
        }

        refreshLabels();

        // A servicer, or a user with no purchased courses, gets no course block and 15 dp of
        // bottom padding instead. After 50 ms a tap on the short signature is simulated, which
        // expands the text if the pre-draw pass found it overflowing.
        if (BaseApp.isServicer() || this.userInfo.getPurchasedCourseCount() == 0) {
            courseLayout.setVisibility(View.GONE);
            otherInfoLayout.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(15, context));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    signShortView.performClick();
                }
            }, 50);
        } else {
            // Right after setSign the long view is visible, so this posts a tap that collapses it
            // to the short view with "view all" after 50 ms.
            if (signLongView.getVisibility() == View.VISIBLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        signLongView.performClick();
                    }
                }, 50);
            }

            courseLayout.setVisibility(View.VISIBLE);
            otherInfoLayout.setPadding(0, 0, 0, 0);

            // The title gets a count suffix only above two courses. For example, 5 gives the
            // course title followed by "(5)".
            if (this.userInfo.getPurchasedCourseCount() <= 2) {
                lessonMoreView.setVisibility(View.GONE);
            } else {
                lessonMoreView.setVisibility(View.VISIBLE);
                courseTitleView.setText(context.getString(R.string.buy_course_other_title) + "(" + this.userInfo.getPurchasedCourseCount() + ")");
            }
        }


        // At most five badges are shown, with "more" appearing only when there are more than five.
        // The title shows the sum of all badge counts: counts 2, 1 and 3 give "(6)".
        ArrayList<Badge> badges = this.userInfo.getBadges();
        if (badges.size() > 0) {
            badgeLayout.setVisibility(View.VISIBLE);
            badgeContainer.removeAllViews();
            final int maxShowCount = 5;
            for (int i = 0; i < badges.size() && i < maxShowCount; i++) {
                Badge badge = badges.get(i);
                View badgeView = createBadgeView(badge);
                badgeContainer.addView(badgeView);
            }

            if (badges.size() > maxShowCount) {
                badgeMoreView.setVisibility(View.VISIBLE);
            } else {
                badgeMoreView.setVisibility(View.GONE);
            }

            int totalCount = 0;
            for (Badge badge : badges) {
                totalCount += badge.getCount();
            }
            badgeTextView.setText(context.getString(R.string.badges) + "(" + totalCount + ")");
        } else {
            badgeLayout.setVisibility(View.GONE);
        }
    }

    public void setMomentVisible(boolean visible) {
        getRootView().findViewById(R.id.vgMoment).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the total and caps the displayed text. For example, 150 shows "99+" and 42 shows
     * "42".
     */
    private void setPhotoCount(int count) {
        photoCount = count;
        String photoCountText = count > 99 ? "99+" : ("" + count);
        ((TextView) getRootView().findViewById(R.id.tvPhoto)).setText(context.getString(R.string.activity_servicer_picture_num, photoCountText));
    }

    /**
     * Hides the section when labels are null or empty. Otherwise it clears the flow layout, adds
     * one view per label and adds a "∙ ∙ ∙" load-more view when the layout reports overflow. A tap
     * on the container rebuilds the labels from the current userInfo.
     */
    private void refreshLabels() {
        if (userInfo.getLabels() == null || userInfo.getLabels().isEmpty()) {
            labelLayout.setVisibility(View.GONE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);

            labelContainer.reset();
            for (UserLabel label : userInfo.getLabels()) {
                TextView view = createLabelView(label.getName());
                labelContainer.addView(view);
            }

            if (labelContainer.isOverflow()) {
                TextView view = createLabelView("  ∙ ∙ ∙  ");
                labelContainer.setLoadMoreView(view);
            }

            labelContainer.setOnClickListener(v -> {
                refreshLabels();
                SensorsDataAutoTrackHelper.F(v);
            });
        }
    }

    /**
     * Both views must be visible and hold the same text, so the pre-draw listener can compare the
     * full height with the short one.
     */
    private void setSign(String sign) {
        signLayoutPending = true;
        signShortView.setVisibility(View.VISIBLE);
        signLongView.setVisibility(View.VISIBLE);
        signLongView.setText(sign);
        signShortView.setText(sign);
    }

    /**
     * Each badge cell is one fifth of the screen width, so the five shown badges fill a row; a
     * 1080 px screen gives 216 px cells. The "xN" count appears only for counts of 2 or more. A
     * tap opens the badge service's detail dialog, whose callback shows a progress HUD while the
     * share image is requested. The HUD is dismissed on either result, and a failure also shows
     * its reason as a toast.
     */
    private View createBadgeView(Badge badge) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_badge, null);
        FrameLayout innerLayout = view.findViewById(R.id.innerRootView);
        TextView countView = view.findViewById(R.id.tvCount);
        ImageView badgeImageView = view.findViewById(R.id.pvBadge);

        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(AndroidPlatformUtil.getScreenWidth(context) / 5, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (badge.getCount() < 2) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setText("x" + badge.getCount());
        }

        ImageLoaderImpl.getInstance().displayImage(badge.getIconUrl(), badgeImageView);

        innerLayout.setOnClickListener(v -> {
            UMAnalyticsHelper.reportEvent(context, "customer_profile", "点击徽章");

            BadgeService badgeService = (BadgeService) ARouter.getInstance().build("/common_badge/service").navigation();
            if (badgeService != null) {
                // The cast holds because the constructor sets context to the same Activity.
                badgeService.showBadgeDetail((Activity) context, userInfo, badge, () -> {
                    XCProgressHUD.show(activity);

                    BadgeOperation.requestBadgeShareImage(activity, badge.getId(), new BadgeOperation.OnGetBadgeShareImage() {
                        @Override
                        public void onShareImageLoaded(String imageUrl, String message, PictureMessageContent content) {
                            XCProgressHUD.dismiss(activity);
                        }

                        @Override
                        public void onShareImageFailed(String reason) {
                            XCProgressHUD.dismiss(activity);
                            RendavelToastUtils.INSTANCE.showShort(reason);
                        }
                    });

                    return null;
                });
            }

            SensorsDataAutoTrackHelper.F(v);
        });

        return view;
    }

    /**
     * Builds one label chip: 30 dp tall, with 8 dp top and right margins, 11 dp horizontal padding
     * and centered text.
     */
    public TextView createLabelView(String text) {
        TextView view = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AndroidPlatformUtil.dpToPx(30, context));
        params.setMargins(0, AndroidPlatformUtil.dpToPx(8, context), AndroidPlatformUtil.dpToPx(8, context), 0);
        view.setLayoutParams(params);

        view.getPaint().setTextSize(ResourcesUtils.getDimension(context, R.dimen.text_size_14));
        view.setTextColor(context.getResources().getColor(R.color.text_color_50));
        view.setBackgroundResource(R.drawable.bg_label);

        view.setPadding(AndroidPlatformUtil.dpToPx(11, context), 0, AndroidPlatformUtil.dpToPx(11, context), 0);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public View getRootView() {
        return rootView;
    }
}
