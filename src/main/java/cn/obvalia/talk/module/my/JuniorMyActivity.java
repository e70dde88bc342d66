/*
 * Builds the junior "my" screen: a profile header with avatar, name, signature, phone and lesson
 * count, a grid of entries leading to lessons, wallet, coupons, cabin and web pages, and an
 * optional row of up to two share posters. onCreate starts a pending voice playback, update
 * checking and the cabin and poster requests. initViews sizes the header art to the screen, and
 * onResume subscribes to contract, homepage and profile events that fill in the header. Taps go
 * through onClick, which checks for a guest session before some entries and sends guests to the
 * login route instead. Account changes and app update status events refresh the header and the
 * settings and exchange badges.
 */
package cn.obvalia.talk.module.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.wj.android.background.Backgrounds;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.cabin.MyCabinActivity;
import cn.obvalia.talk.module.coupon.MyCouponActivity;
import cn.obvalia.talk.module.course.MyConcernedCourseActivity;
import cn.obvalia.talk.module.course.api.CourseCabinApi;
import cn.obvalia.talk.module.course.order.rendavel.data.OrderContractEvents;
import cn.obvalia.talk.module.homepage.data.HomepageEvents;
import cn.obvalia.talk.module.my.data.PosterApi;
import cn.obvalia.talk.module.my.data.ProfileEvents;
import cn.obvalia.talk.module.my.wallet.MyWalletActivity;
import cn.obvalia.talk.module.profile.follow.FollowingsActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.advertise.AdvertiseHelper;
import cn.obvalia.talk.utils.update.AppUpdateManager;
import cn.obvalia.talk.utils.profile.MemberProfileNavigator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.classroom.ClassRoomUser;
import com.obvalia.web.PageOptions;
import com.obvalia.navigation.PageRouter;
import com.obvalia.talk.baseui.web.ContentUrl;
import com.obvalia.talk.baseui.web.WebPages;
import com.obvalia.talk.baseui.utils.TitleHelper;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.talk.baseui.utils.voice.VoiceFileHelper;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.profile.account.UserAccount;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileWriterUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Serves as its own click listener and account listener: registerListeners adds the account
 * listener and onDestroy removes it, so onAccountChanged only fires while the screen is alive.
 */
public class JuniorMyActivity extends BaseActivity implements View.OnClickListener, Account.AccountListener {
    private NavigationBarNew navigationBar;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView studentLevelText;
    private ImageView kiteImage;
    private TextView contractText;
    /**
     * accountManager and userAccount are filled once in initData and then read by click handling,
     * refreshUserInfo and the profile observers, so those paths rely on initData having run first.
     */
    private Account accountManager;
    private UserAccount userAccount;
    private TextView telephoneText;
    private LinearLayout telephoneLayout;
    private TextView studyLengthText;
    private TextView myCabinText;
    private TextView myCabinPlaceholderText;
    private ImageView sharePromptImage;
    private TextView downloadPhonicsText;
    private TextView downloadPhonicsPlaceholderText;

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_my_junior;
    }

    @Override
    protected boolean initData() {
        accountManager = AppInstances.getAccount();
        userAccount = AppInstances.getUserAccount();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A voice playback request may be saved to a file; if one exists, it is turned into a
        // start-play event for whichever player listens on the bus.
        File voicePlayFile = new File(VoiceFileHelper.getPath());
        if (voicePlayFile.exists()) {
            // The file is decoded as GBK, so the writer has to use the same charset or the parsed
            // data will be garbled.
            JSONObject jsonObject = FileWriterUtil.readJsonFile(voicePlayFile, "GBK");
            // An unreadable or non-JSON file posts nothing, and the rest of the screen is still
            // set up below.
            if (jsonObject != null) {
                EventMessage message = new EventMessage(VoiceFileHelper.VoiceEvents.kStartPlay);
                message.setData(new VoiceFileHelper.VoicePlayEventData().parse(jsonObject));
                EventBus.getDefault().post(message);
            }
        }
        // Checks for an update once and keeps listening; the status arrives later as an event
        // handled in onEventMainThread.
        AppUpdateManager.getInstance().checkUpdate();
        AppUpdateManager.getInstance().startListening();
        // Swaps the cabin entry for its placeholder, so exactly one of the two views is visible
        // after each callback; like the poster callbacks, it expects getViews to have bound these
        // views.
        CourseCabinApi.observeCabinStatus(hasPaidCourse -> {
            if (hasPaidCourse) {
                myCabinText.setVisibility(View.VISIBLE);
                myCabinPlaceholderText.setVisibility(View.GONE);
            } else {
                myCabinText.setVisibility(View.GONE);
                myCabinPlaceholderText.setVisibility(View.VISIBLE);
            }
        });
        // getChannel() must not return null here, because equals is called on it; only the
        // "googleplay" channel hides the phonics download entry behind its placeholder.
        if (AppInstances.getConfig().getChannel().equals("googleplay")) {
            downloadPhonicsText.setVisibility(View.GONE);
            downloadPhonicsPlaceholderText.setVisibility(View.VISIBLE);
        } else {
            downloadPhonicsText.setVisibility(View.VISIBLE);
            downloadPhonicsPlaceholderText.setVisibility(View.GONE);
        }
        // The success callback gets the poster list and the failure callback gets the response;
        // both return null because the callback type needs a return value.
        PosterApi.Loader.load(
                posters -> {
                    // With no posters the whole share row is hidden, so an empty list looks the
                    // same as a failed request.
                    if (posters.isEmpty()) {
                        shareRewardLayout.setVisibility(View.GONE);
                    } else {
                        shareRewardLayout.setVisibility(View.VISIBLE);
                        firstPosterImage.setVisibility(View.VISIBLE);
                        // The second slot starts INVISIBLE rather than GONE, so it keeps its
                        // space; with a single poster the first one stays at its usual width.
                        secondPosterImage.setVisibility(View.INVISIBLE);
                        PosterApi.Poster poster = posters.get(0);
                        AppInstances.getImageLoader().loadImage(poster.getImageUrl(), firstPosterImage);
                        firstPosterImage.setOnClickListener(v -> openPosterLink(poster, v));
                        // Only the first two posters are shown; any further entries are ignored.
                        if (posters.size() > 1) {
                            secondPosterImage.setVisibility(View.VISIBLE);
                            PosterApi.Poster secondPoster = posters.get(1);
                            AppInstances.getImageLoader().loadImage(secondPoster.getImageUrl(), secondPosterImage);
                            secondPosterImage.setOnClickListener(v -> openSecondPosterLink(secondPoster, v));
                        }
                    }
                    return null;
                },
                response -> {
                    shareRewardLayout.setVisibility(View.GONE);
                    return null;
                });
    }

    /**
     * These poster views are bound in getViews and are only touched from the poster callbacks in
     * onCreate.
     */
    private LinearLayout shareRewardLayout;
    private ImageView firstPosterImage;
    private ImageView secondPosterImage;

    /**
     * Both poster handlers send the poster's link to the page router; the view argument exists
     * only to fit the click lambda.
     */
    final void openSecondPosterLink(PosterApi.Poster poster, View view) {
        PageRouter.getInstance().navigate(this, poster.getLink());
    }

    final void openPosterLink(PosterApi.Poster poster, View view) {
        PageRouter.getInstance().navigate(this, poster.getLink());
    }

    @Override
    protected void getViews() {
        // Binds every view field that initViews, registerListeners and the callbacks use; a
        // missing id here would show up later as a null view.
        avatarImage = (ImageView) findViewById(AppResources.Id.img_avatar);
        nameText = (TextView) findViewById(AppResources.Id.text_name);
        studentLevelText = (TextView) findViewById(AppResources.Id.text_student_level);
        imvBackground = (ImageView) findViewById(AppResources.Id.imv_background);
        contractText = (TextView) findViewById(AppResources.Id.text_my_contract);
        telephoneText = (TextView) findViewById(AppResources.Id.text_telephone_number);
        telephoneLayout = (LinearLayout) findViewById(AppResources.Id.ll_telephone_number);
        rlUserInfo = (RelativeLayout) findViewById(AppResources.Id.rl_user_info);
        imvUserInfoBackground = (ImageView) findViewById(AppResources.Id.img_user_info_background);
        studyLengthText = (TextView) findViewById(AppResources.Id.text_student_study_length);
        kiteImage = (ImageView) findViewById(AppResources.Id.img_kite);
        myCabinText = (TextView) findViewById(AppResources.Id.text_my_cabin);
        myCabinPlaceholderText = (TextView) findViewById(AppResources.Id.text_my_cabin_placeholder);
        downloadPhonicsText = (TextView) findViewById(AppResources.Id.tvDownloadPhonics);
        downloadPhonicsPlaceholderText = (TextView) findViewById(AppResources.Id.tvDownloadPhonicsPlaceHolder);
        navigationBar = (NavigationBarNew) findViewById(AppResources.Id.cl_nav_bar);
        sharePromptImage = (ImageView) findViewById(AppResources.Id.img_share_prompt);
        shareRewardLayout = (LinearLayout) findViewById(AppResources.Id.llShareReward);
        firstPosterImage = (ImageView) findViewById(AppResources.Id.ivFirstPoster);
        secondPosterImage = (ImageView) findViewById(AppResources.Id.ivSecondPoster);
    }

    @RequiresApi
    @Override
    protected void initViews() {
        // The settings icon on the right of the bar opens settings through openSettings, which
        // also clears its update dot.
        navigationBar.setTitleTextSize(ResourceUtils.getDimension(this, AppResources.DimenRes.text_size_24));
        navigationBar.setTitleTextColor(ResourceUtils.getColor(this, AppResources.Color2.white));
        navigationBar.setRightImageResource(AppResources.ImageRes.setting);
        navigationBar.setOnRightImageClick(v -> openSettings(v));
        Animation rotateAndScale = AnimationUtils.loadAnimation(this, AppResources.AnimRes.anim_rotate_kite);
        // setFillAfter keeps the kite on the last frame of the animation instead of snapping back.
        rotateAndScale.setFillAfter(true);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAndScale.setInterpolator(linearInterpolator);
        kiteImage.startAnimation(rotateAndScale);

        // The same padding is used for the card background and for sizing the header images below,
        // so changing the dimension moves both.
        int userInfoLayoutPadding = (int) ResourceUtils.getDimension(this, AppResources.DimenRes.space_15);
        new Backgrounds.BackgroundBuilder(rlUserInfo)
                .fillColor(ResourceUtils.getColor(this, AppResources.Color2.white))
                .cornerRadius((int) ResourceUtils.getDimension(this, AppResources.DimenRes.space_10))
                .strokeColor(ResourceUtils.getColor(this, AppResources.Color2.black_10))
                .padding(userInfoLayoutPadding)
                .shadowOffset(0)
                .build();
        // Scale the header images from their design size to the screen width
        int referenceWidth = 1125;
        int referenceHeight = 470;
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Keeps the 1125:470 aspect ratio; on a 1080 px wide screen, 470 * 1080 / 1125 = 451 px
        // after integer division, and multiplying before dividing avoids losing precision.
        int bgHeight = referenceHeight * screenWidth / referenceWidth;
        imvBackground.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, bgHeight));

        // referenceWidth is reused for the second image, which has a 1035:318 ratio.
        referenceWidth = 1035;
        int referenceHeight2 = 318;

        // The card image spans the screen minus the padding on both sides; with 45 px padding on a
        // 1080 px screen that is 990 px.
        int userInfoBackgroundWidth = screenWidth - userInfoLayoutPadding * 2;
        // Continuing the example, 318 * 990 / 1035 = 304 px tall.
        int userInfoBackgroundHeight = referenceHeight2 * userInfoBackgroundWidth / referenceWidth;
        imvUserInfoBackground.setLayoutParams(new RelativeLayout.LayoutParams(userInfoBackgroundWidth, userInfoBackgroundHeight));

        //限制 RelativeLayout 背景的高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlUserInfo.getLayoutParams();
        if (params != null) {
            // The card is exactly as tall as its image plus top and bottom padding: 45 * 2 + 304 =
            // 394 px in the example.
            params.height = userInfoLayoutPadding * 2 + userInfoBackgroundHeight;
            // Makes the card overlap the header so the middle of its image sits on the header's
            // bottom edge: 451 - 152 - 45 = 254 px in the example.
            params.topMargin = bgHeight - userInfoBackgroundHeight/2 - userInfoLayoutPadding;
        }
        // A non-empty title from TitleHelper replaces the bar's title; an empty one leaves the
        // layout's title.
        String title = new TitleHelper(this).getTitle();
        if (!TextUtils.isEmpty(title)) {
            navigationBar.setTitle(title);
        }
        // Fills the header and the settings dot right away, before any account or update event
        // arrives.
        refreshUserInfo();
        refreshSharePrompt();
    }

    final void openSettings(View view) {
        PageRouter.getInstance().navigate(this, "/settings");
        // Opening settings counts as having seen the update dot, so it is hidden here and the
        // update manager is told.
        navigationBar.setRightPromptVisible(false);
        AppUpdateManager.getInstance().onSettingsOpened();
    }

    @Override
    protected void registerListeners() {
        // Every entry shares the single onClick below, which dispatches by view id.
        findViewById(AppResources.Id.rl_user_info).setOnClickListener(this);
        findViewById(AppResources.Id.text_my_lesson).setOnClickListener(this);
        findViewById(AppResources.Id.text_purchase_records).setOnClickListener(this);
        findViewById(AppResources.Id.text_my_appointment).setOnClickListener(this);
        findViewById(AppResources.Id.text_bind_we_chat).setOnClickListener(this);
        findViewById(AppResources.Id.text_my_wallet).setOnClickListener(this);
        findViewById(AppResources.Id.text_my_coupon).setOnClickListener(this);
        findViewById(AppResources.Id.text_exchange_record).setOnClickListener(this);
        findViewById(AppResources.Id.text_favourite).setOnClickListener(this);
        findViewById(AppResources.Id.text_my_cabin).setOnClickListener(this);
        findViewById(AppResources.Id.img_placard).setOnClickListener(this);
        findViewById(AppResources.Id.text_download_reading).setOnClickListener(this);
        downloadPhonicsText.setOnClickListener(this);
        // Paired with removeListener in onDestroy; without it the account would keep calling back
        // into a finished activity.
        accountManager.addListener((Account.AccountListener) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the contract entry only when there is contract content, and uses that content as
        // the target route; INVISIBLE keeps its place in the layout.
        OrderContractEvents.Observer.observe((OrderContractEvents.ContractListener) content -> {
            if (!TextUtils.isEmpty(content)) {
                contractText.setVisibility(View.VISIBLE);
                contractText.setOnClickListener(v -> openUrlFromButton(content, v));
            } else {
                contractText.setVisibility(View.INVISIBLE);
            }
        });
        // Passes the homepage's visibility to the update manager.
        HomepageEvents.Observer.observe(isVisible -> {
            if (isVisible) {
                AppUpdateManager.getInstance().onHomepageShown();
            } else {
                AppUpdateManager.getInstance().onHomepageHidden();
            }
        });
        // The signature becomes the level line; onEmpty clears it. Both callbacks check isDestroy
        // because the event can arrive after the screen has closed.
        ProfileEvents.Observer.observe(accountManager.getSignature(), new ProfileEvents.TextListener() {
            @Override
            public void onText(@NotNull String text) {
                if (!isDestroy()) {
                    studentLevelText.setText(text);
                }
            }

            @Override
            public void onEmpty(@Nullable String signature) {
                if (!isDestroy()) {
                    studentLevelText.setText("");
                }
            }
        });
        // An empty phone hides the whole row; otherwise tapping it opens the dialer with the
        // number filled in.
        ProfileEvents.Observer.observe(phone -> {
            if (!isDestroy()) {
                if (!TextUtils.isEmpty(phone)) {
                    telephoneLayout.setVisibility(View.VISIBLE);
                    telephoneText.setText(phone);
                    telephoneLayout.setOnClickListener(v -> dialPhone(phone, v));
                } else {
                    telephoneLayout.setVisibility(View.GONE);
                }
            }
        });
        // Only the lesson count is shown; the days value is not used.
        ProfileEvents.Observer.observe(((ProfileEvents.PairListener) (days, lessonCount) -> {
            if (!isDestroy()) {
                // The count is turned into a string once so the same text can be put in the
                // template and then found again to highlight it.
                String studyLengthStr = "" + lessonCount;
                String studyLengthHint = getString(AppResources.StringRes.junior_my_student_study_length, studyLengthStr);
                int color = ResourceUtils.getColor(this, AppResources.Color2.main_yellow);
                // Highlights the first place the number appears in the formatted text; for a count
                // of 12 it colours the two characters of "12".
                CharSequence spannableString = SpanBuilder.highlight(studyLengthHint.indexOf(studyLengthStr), studyLengthStr.length(), studyLengthHint, color);
                studyLengthText.setText(spannableString);
            }
        }));
        // When the share prompt event arrives, the prompt image is shown and runs its animation,
        // kept on the last frame.
        ProfileEvents.Observer.observe(() -> {
            sharePromptImage.setVisibility(View.VISIBLE);
            Animation rotateAndScale = AnimationUtils.loadAnimation(this, AppResources.AnimRes.anim_rotate_get_present_class);
            rotateAndScale.setFillAfter(true);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAndScale.setInterpolator(linearInterpolator);
            sharePromptImage.startAnimation(rotateAndScale);
        });
    }

    /**
     * The view argument is unused and only lets this method serve as a click lambda.
     */
    final void openUrlFromButton(String url, View view) {
        PageRouter.getInstance().navigate(this,url);
    }

    final void dialPhone(String phone, View view) {
        // ACTION_DIAL opens the dialer with the number already entered; the user still has to
        // place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in registerListeners.
        accountManager.removeListener((Account.AccountListener) this);
    }

    private void refreshUserInfo() {
        if (accountManager.isGuest()) {
            // Clearing the resource first drops any avatar loaded earlier before the guest bitmap
            // is set.
            avatarImage.setImageResource(0);
            avatarImage.setImageBitmap(AppInstances.getBitmaps().loadBitmap(this, AppResources.DrawableRes2.avatar_no_login));
            nameText.setText(getString(AppResources.StringRes.my_activity_to_login));
        } else {
            // The default avatar is shown while the URL loads and also when it is empty or fails.
            AppInstances.getImageLoader().loadImageWithPlaceholder(accountManager.getAvatarUrl(), avatarImage,
                    AppResources.DrawableRes2.default_avatar);
            nameText.setText(accountManager.getNickName());
            nameText.setTextColor(getResources().getColor(AppResources.Color2.text_color_22));
        }
    }

    private RelativeLayout rlUserInfo;
    private ImageView imvBackground;
    private ImageView imvUserInfoBackground;

    @Override
    @AutoClick
    public void onClick(View v) {
        // Each tap is first passed to AutoClickHelper, then matched against the ids registered in
        // registerListeners.
        AutoClickHelper.handleClick(v);
        if (AppResources.Id.rl_user_info == v.getId()) {
            // Tapping the header sends guests to login; the flags clear any screens above an
            // existing login screen and reuse it instead of stacking a new one.
            if (accountManager.isGuest()) {
                ARouter.getInstance()
                    .build("/login/login/login")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation();
            } else {
                MemberProfileNavigator.openProfile(this, new ClassRoomUser(userAccount));
            }
        } else if (AppResources.Id.text_my_lesson == v.getId()) {
            AnalyticsHelper.EventTracker.trackEvent(this, "my_tab", "点击我的课程");
            MyConcernedCourseActivity.launch(this, "");
        } else if (AppResources.Id.text_purchase_records == v.getId()) {
            AnalyticsHelper.EventTracker.trackEvent(this, "my_tab", "我的页面点击剩余课时数据");
            openWebPage(ContentUrl.kPurchaseList.getUrl());
        } else if (AppResources.Id.text_my_appointment == v.getId()) {
            PageRouter.getInstance().navigate(this,"/reserve/list/0");
        } else if (AppResources.Id.text_bind_we_chat == v.getId()) {
            AnalyticsHelper.EventTracker.trackEvent(this, "my_tab", "关注星帆公众号按钮点击");
            // App type 3 gets its own follow page; every other type gets the default one.
            if (AppController.appType() == 3) {
                openWebPage(ContentUrl.kFollowRendaVelWeChat_J.getUrl());
            } else {
                openWebPage(ContentUrl.kFollowRendaVelWeChat.getUrl());
            }
        } else if (AppResources.Id.text_my_coupon == v.getId()) {
            MyCouponActivity.start(this);
            AnalyticsHelper.EventTracker.trackEvent(this, "my_tab", "优惠券按钮点击");
        } else if (AppResources.Id.text_my_wallet == v.getId()) {
            // isLoggedIn sends a guest to login, so the wallet only opens for signed-in users,
            // while the event below is tracked either way.
            if (isLoggedIn()) {
                MyWalletActivity.start(this);
            }
            AnalyticsHelper.EventTracker.trackEvent(this, "my_tab", "立即充值/账户充值 按钮点击");
        } else if (AppResources.Id.text_favourite == v.getId()) {
            AnalyticsHelper.EventTracker.trackEvent(this, "my_tab", "点击我关注的老师");
            FollowingsActivity.start(this, userAccount.getUserId(), userAccount.getUserName());
        } else if (AppResources.Id.text_exchange_record == v.getId()) {
            openWebPage(ContentUrl.kStarExchangeRecord.getUrl());
        } else if (AppResources.Id.img_placard == v.getId()) {
            // Here both the tracking and the page depend on the login check, so guests send no
            // event.
            if (isLoggedIn()) {
                AnalyticsHelper.EventTracker.trackEvent(this, "my_tab", "点击进入转介绍海报页面");
                // Fixed source and entrance parameters are added to the bonus URL with "&", so the
                // base URL is expected to already have a query string.
                openWebPage(ContentUrl.kBonusUrl_J.getUrl() + "&source=20007&entrance=fengchetuijian");
            }
        } else if (AppResources.Id.text_my_cabin == v.getId()) {
            AnalyticsHelper.EventTracker.trackEvent(this, "my_tab", "“我的” 小屋点击进入");
            MyCabinActivity.Launcher.start(this);
        } else if (AppResources.Id.text_download_reading == v.getId()) {
            AdvertiseHelper.Launcher.openReading(this);
        } else if (AppResources.Id.tvDownloadPhonics == v.getId()) {
            AdvertiseHelper.Launcher.openPhonics(this);
        }
    }

    /**
     * Returns false and opens the login route when the account is a guest; callers use it both as
     * a check and as a redirect.
     */
    private boolean isLoggedIn() {
        if (AppInstances.getAccount().isGuest()) {
            ARouter.getInstance()
                .build("/login/login/login")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
            return false;
        }
        return true;
    }

    private void openWebPage(String url) {
        WebPages.Launcher.open(this, url, new PageOptions());
    }

    @Override
    public void onAccountChanged() {
        // Any account change reloads the avatar and name, covering both login and logout.
        refreshUserInfo();
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage message) {
        super.onEventMainThread(message);
        // Each update status event refreshes both the settings dot and the exchange record badge.
        if (AppUpdateManager.UpdateStatusEvents.kAppUpdateStatus == message.getType()) {
            refreshSharePrompt();
            refreshExchangeBadge();
        }
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    private void refreshSharePrompt() {
        // The dot on the settings icon follows the update manager's hasUpdate flag.
        navigationBar.setRightPromptVisible(
                AppUpdateManager.getInstance().hasUpdate());
    }

    private void refreshExchangeBadge() {
        // Only the badge view's visibility changes; its text stays as set in the layout.
        if (AppUpdateManager.getInstance().hasExchangeBadge()) {
            findViewById(AppResources.Id.text__exchange_record_badge).setVisibility(View.VISIBLE);
        } else {
            findViewById(AppResources.Id.text__exchange_record_badge).setVisibility(View.GONE);
        }
    }
}
