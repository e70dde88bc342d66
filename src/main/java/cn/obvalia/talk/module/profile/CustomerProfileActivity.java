/*
 * Shows a user's profile page: a header with avatar, names, follower and check-in counts, a VIP
 * badge and a follow button, above a two-page pager holding a detail fragment and a notes
 * fragment. initData builds userInfo from the routed memberInfo extra, and getViews, initViews,
 * bindUserInfo and updateFollowButton all read that userInfo, so it must be set first. A server
 * request refreshes userInfo and rebinds the header; it runs at creation for other users and on
 * each resume for the viewer's own profile. Follow state is read from and written through the
 * shared FollowManager, whose change events this activity listens to from registerListeners until
 * onDestroy. Block, alias and report actions come from a nav-bar action sheet, and the alias and
 * servicer-app block flows return through onActivityResult.
 */
package cn.obvalia.talk.module.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.image.Util;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.MemberInfoManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.databinding.ActivityCustomerProfileBinding;
import cn.obvalia.talk.module.homepage.photo.ServicerPhotoActivity;
import cn.obvalia.talk.module.profile.operation.BlackListOperation;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.belrano.baselogic.activity.BaseBindingActivity;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.UserInfo;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

@Route(path = "/talk/profile/student", name = "学生详情页")
public class CustomerProfileActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCustomerProfileBinding> implements View.OnClickListener, FollowManager.OnFollowChangedListener {
    /**
     * Header collapse states used by the app-bar offset listener; IDLE covers every offset
     * strictly between fully expanded and fully collapsed, and is also the starting value of the
     * state field.
     */
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Profile being shown; built from memberInfo in initData and then filled in place by parse on
     * each successful server reply.
     */
    private UserInfo userInfo;

    private FragmentPagerAdapter pagerAdapter;
    private FollowManager followManager;

    /**
     * Preference key for the prompt flag; initData appends the viewer's user id so each account on
     * the device keeps its own flag, e.g. id 42 gives has_shown_prompt_student42.
     */
    private String shownPromptKey = "has_shown_prompt_student";
    /**
     * The length of 2 also sizes fragments and is the pager's page count, so adding a tab means
     * growing this array and filling the new fragment slot in getViews.
     */
    private final String[] titles = new String[2];
    private final Fragment[] fragments = new Fragment[titles.length];
    /**
     * Last applied header state; the offset listener compares against it so view visibility
     * changes only on a transition.
     */
    private State state = State.IDLE;

    /**
     * Set from the intent extra named memberInfo by the ARouter inject call in initData; it stays
     * null when the extra is missing.
     */
    @Autowired(desc = "用信息", name = "memberInfo")
    MemberInfo memberInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_profile;
    }

    /**
     * Reads userInfo, so it depends on initData having succeeded first. The second page comes from
     * the note module's route, cast to Fragment, with the shown user's id passed as uid.
     */
    @Override
    protected void getViews() {
        fragments[0] = CustomerProfileDetailFragment.newInstance(userInfo);
        fragments[1] = (Fragment) ARouter.getInstance()
                .build("/note/fragment/profile")
                .withLong("uid", this.userInfo.getUserId())
                .navigation();

        // The insets listener on the root view is only installed on Android 6.0 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootView),
                    CustomerProfileActivity::onApplyWindowInsets);
        }
    }

    private static WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        //消费掉事件
        return insets.c();
    }

    @Override
    protected boolean initData() {
        // Injection has to happen before the null check, since it is what fills memberInfo.
        ARouter.getInstance().inject(this);
        if (memberInfo == null) {
            // Without a memberInfo there is no user to show, so setup stops here with false.
            return false;
        }
        shownPromptKey += AppInstances.getAccount().getUserId();
        userInfo = new UserInfo(memberInfo);
        followManager = FollowManager.getInstance();
        // The first tab title is a fixed string in the customer app and a resource string
        // otherwise.
        if (BaseApp.isCustomerApp()) {
            titles[0] = "成长圈动态";
        } else {
            titles[0] = getString(R.string.servicer_profile_title_homepage);
        }
        titles[1] = getString(R.string.notes);
        return true;
    }

    @Override
    protected void initViews() {
        // On the viewer's own profile the right nav image is cleared by passing resource id 0.
        if (userInfo.getUserId() == AppInstances.getAccount().getUserId()) {
            if (getMNavBar() != null) {
                getMNavBar().setRightImageResource(0);
            }
        }
        // With immersive status bars the nickname row gets a top margin equal to the status bar
        // height so it sits below it.
        if (ImmersionUtil.INSTANCE.isSupportImmersion()) {
            RelativeLayout.LayoutParams statusLayoutParams =
                    (RelativeLayout.LayoutParams) findViewById(R.id.vgStateNickname).getLayoutParams();
            if (statusLayoutParams != null) {
                statusLayoutParams.topMargin =
                        AndroidPlatformUtil.getStatusBarHeight(this);
            }
        }
        ImageView blurImg = findViewById(R.id.imvBlur);
        blurImg.setImageDrawable(Util.getBlurredDrawable(this, R.drawable.profile_header_bg));
        bindUserInfo(userInfo);
        mBindingView.viewPagerIndicator.setTitles(titles);
        mBindingView.viewPagerIndicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));

        // Pages are the prebuilt fragments from getViews; getItem returns the same instance on
        // every call rather than creating a new one.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return titles.length;
            }

            @NotNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };
        mBindingView.viewPager.setAdapter(pagerAdapter);
        mBindingView.viewPager.setCurrentItem(0, true);
        mBindingView.tvFollow.setOnClickListener(this::onFollowClick);

        if (BaseApp.isServicerApp()) {
            mBindingView.tvClassmateMoments.setText(getString(R.string.follow_student_moment_tip));
        } else {
            mBindingView.tvClassmateMoments.setText(getString(R.string.follow_classmate_moment_tip));
        }

        // The add-poster button appears only in the customer app on the viewer's own profile.
        if (BaseApp.isCustomerApp()
                && userInfo.getUserId() == AppInstances.getAccount().getUserId()) {
            mBindingView.ivAddPoster.setVisibility(View.VISIBLE);
            mBindingView.ivAddPoster.setOnClickListener(this::onCreateMenuClick);
        } else {
            mBindingView.ivAddPoster.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onFollowClick(View v) {
        XCProgressHUD.show(this, true);
        followManager.toggleFollow(userInfo.getUserId(), new FollowManager.OnFollowResultListener() {
            @Override
            public void onFailure(long uid, boolean followed, String message) {
                XCProgressHUD.dismiss(CustomerProfileActivity.this);
                RendavelToastUtils.INSTANCE.showText(message);
            }

            @Override
            public void onSuccess(long uid, boolean followed) {
                XCProgressHUD.dismiss(CustomerProfileActivity.this);
                updateFollowButton();
                if (followed) {
                    RendavelToastUtils.INSTANCE.showSuccess(
                            getString(R.string.servicer_follow_success));
                    UMAnalyticsHelper.reportEvent(CustomerProfileActivity.this, "customer_profile", "点击“粉丝”");
                    // Following someone who already follows back is also reported as a
                    // mutual-follow click.
                    if (userInfo.isFollowingMe()) {
                        UMAnalyticsHelper.reportEvent(CustomerProfileActivity.this, "customer_profile", "互相关注按钮点击");
                    }
                    userInfo.increaseFollowerCount();
                } else {
                    RendavelToastUtils.INSTANCE.showText(
                            getString(R.string.servicer_unfollow_success));
                    UMAnalyticsHelper.reportEvent(CustomerProfileActivity.this, "customer_profile", "点击取消粉丝");
                    userInfo.decreaseFollowerCount();
                }

                mBindingView.tvFollowers.setText(String.format(Locale.getDefault(), "%d", userInfo.getFollowerCount()));
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches on view id; each branch handles one of the views registered in
        // registerListeners, and other ids only get tracked.
        AutoClickHelper.onViewClick(v);

        if (R.id.ivMessage == v.getId()) {
            LogEx.d("customer_profile：发消息");
            UMAnalyticsHelper.reportEvent(CustomerProfileActivity.this, "customer_profile", "发消息");
            // The chat route gets this user's chat info, a new-task flag and a request to show
            // history; a null context is passed to navigate.
            Param extraData = new Param();
            extraData.put("chat_info",
                    ChatManager.getInstance().getChatInfo(userInfo));
            extraData.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
            extraData.put("show_history", true);
            RouterConstants.INSTANCE.navigate(null, "/message/activity/chat", extraData);
        } else if (R.id.vgFollowers == v.getId()) {
            // Opens the followers list with the current count and the whole userInfo as a
            // Serializable extra.
            ARouter.getInstance()
                    .build("/talk/profile/followers")
                    .withInt("fav_count", userInfo.getFollowerCount())
                    .withSerializable("servicer_profile", userInfo)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation();
        } else if (R.id.pvAvatar == v.getId()) {
            UMAnalyticsHelper.reportEvent(this, "customer_profile", "点击头像");
            // The photo viewer gets a new MemberInfo built from userInfo, plus its photo list.
            ServicerPhotoActivity.launch(this, new MemberInfo(this.userInfo), userInfo.getPhotos());
        } else if (R.id.vgMomentGuide == v.getId()) {
            // Tapping the moment guide only hides it.
            mBindingView.vgMomentGuide.setVisibility(View.GONE);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogEx.d("customer_profile： 页面进入");
        UMAnalyticsHelper.reportEvent(this, "customer_profile", "页面进入");
        // Other users' profiles are fetched here; the own profile is skipped because onResume
        // fetches it instead.
        if (isDestroy() || userInfo.getUserId()
                == AppInstances.getAccount().getUserId()) {
            return;
        }

        requestUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerListeners so FollowManager no longer calls back
        // into a destroyed activity.
        FollowManager.getInstance().unregisterOnFollowChangedListener(this);
    }

    @Override
    protected void registerListeners() {
        FollowManager.getInstance().registerOnFollowChangedListener(this);
        mBindingView.ivMessage.setOnClickListener(this);
        mBindingView.pvAvatar.setOnClickListener(this);
        mBindingView.vgMomentGuide.setOnClickListener(this);
        findViewById(R.id.vgFollowers).setOnClickListener(this);
        // Indicator taps go through selectTab, which bounds-checks the position.
        mBindingView.viewPagerIndicator.setOnItemClick(this::selectTab);
        // Pager scroll progress is forwarded to the indicator so it follows the swipe, and
        // selecting page 1, the notes page, clears the red point by setting its position to -1.
        mBindingView.viewPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void b2(int position, float positionOffset, int positionOffsetPixels) {
                mBindingView.viewPagerIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void G3(int position) {
                if (position == 1) {
                    mBindingView.viewPagerIndicator.setRedPointPosition(-1);
                }
            }

            @Override
            public void z3(int state) {
            }
        });
        // Maps the app-bar offset to a header state: 0 is EXPANDED, an absolute offset at or
        // beyond the total scroll range is COLLAPSED, anything else IDLE. With a range of 300,
        // offsets 0, -150 and -300 give EXPANDED, IDLE and COLLAPSED.
        mBindingView.appBar.b(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (state != State.EXPANDED) {
                        applyState(appBarLayout, State.EXPANDED);
                    }
                    state = State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != State.COLLAPSED) {
                        applyState(appBarLayout, State.COLLAPSED);
                    }
                    state = State.COLLAPSED;
                } else {
                    if (state != State.IDLE) {
                        applyState(appBarLayout, State.IDLE);
                    }
                    state = State.IDLE;
                }
            }

            // The parameter shadows the state field. Only COLLAPSED shows navBarBlack and the
            // toolbar; EXPANDED and IDLE both show navBar alone.
            void applyState(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    mBindingView.navBarBlack.setVisibility(View.GONE);
                    mBindingView.toolBar.setVisibility(View.GONE);
                    mBindingView.navBar.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    mBindingView.navBarBlack.setVisibility(View.VISIBLE);
                    mBindingView.toolBar.setVisibility(View.VISIBLE);
                    mBindingView.navBar.setVisibility(View.GONE);
                } else {
                    mBindingView.navBarBlack.setVisibility(View.GONE);
                    mBindingView.toolBar.setVisibility(View.GONE);
                    mBindingView.navBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The sheet offers alias, block or unblock, and report. The block label is picked from
        // isBlocked when the sheet opens, and the chosen label is matched back by string equality
        // in onActionSheetItemSelected.
        final ArrayList<String> menuItems = new ArrayList<>();
        String blockMenu =
                getString(userInfo.isBlocked() ? R.string.unblock : R.string.block);
        String reportMenu = getString(R.string.report);
        menuItems.add(getString(R.string.set_alias));
        menuItems.add(blockMenu);
        menuItems.add(reportMenu);

        XCActionSheet xcActionSheet = XCActionSheet.show(this, menuItems, item -> onActionSheetItemSelected(blockMenu, reportMenu, item));
        xcActionSheet.setSupportImmersion(ImmersionUtil.INSTANCE.isSupportImmersion());
    }

    /**
     * Callback for requestUserInfo: it dismisses that HUD, then on success parses the reply into
     * userInfo (creating one if absent), copies the followed flag into FollowManager, passes the
     * info to MemberInfoManager, rebinds the header, hands the data to the detail fragment and
     * resets the tab titles. On failure it only shows the server's error message.
     */
    private void onUserInfoLoaded(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);

        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            userInfo.parse(httpTask.result.data);

            FollowManager.getInstance().setFollowed(userInfo.getUserId(), userInfo.isFollowed());
            MemberInfoManager.getInstance().updateMemberInfo(userInfo);
            bindUserInfo(userInfo);
            if (fragments[0] instanceof CustomerProfileDetailFragment) {
                ((CustomerProfileDetailFragment) fragments[0]).setUserInfo(userInfo);
            }
            mBindingView.viewPagerIndicator.setTitles(titles);
            // The prompt flag is only written after a successful load.
            markPromptShown();
        } else {
            RendavelToastUtils.INSTANCE.showText(result.getErrorMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the viewer's own profile is refetched on each resume; other profiles were fetched
        // in onCreate.
        if (isDestroy() || userInfo.getUserId()
                != AppInstances.getAccount().getUserId()) {
            return;
        }

        requestUserInfo();
    }

    @SensorsDataInstrumented
    private void onLeftNavRightClick(View view) {
        onNavBarRightViewClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fills the header from the given info; the own-profile check reads the userInfo field, while
     * every other value comes from the argument.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (this.userInfo.getUserId() == AppInstances.getAccount().getUserId()) {
            mBindingView.tvPhotoCount.setText(getString(R.string.activity_servicer_picture));
        } else {
            mBindingView.tvPhotoCount.setText(getString(R.string.activity_servicer_photo_count, userInfo.getPhotoCount()));
        }

        ImageLoaderImpl.getInstance().displayCircleImage(userInfo.getAvatarUrl(),
                mBindingView.pvAvatar,
                R.mipmap.default_avatar);

        mBindingView.navBar.setTitle(userInfo.getDisplayName());
        mBindingView.navBar.setTitleTextColor(getResources().getColor(R.color.text_color_33));
        // Title and color are set twice; the white color, set last, is the one that stays.
        mBindingView.navBar.setTitle(userInfo.getDisplayName());
        mBindingView.navBar.setTitleTextColor(getResources().getColor(R.color.c_ffffffff));
        mBindingView.navBar.setOnRightImageClick(this::onLeftNavRightClick);

        mBindingView.navBarBlack.setTitle(userInfo.getDisplayName());
        mBindingView.navBarBlack.setTitleTextColor(getResources().getColor(R.color.text_color_33));
        // The right images on both nav bars open the same action sheet.
        mBindingView.navBarBlack.setOnRightImageClick(this::onRightNavRightClick);
        mBindingView.tvPractice.setText(userInfo.getPracticeText());
        mBindingView.tvFollowers.setText(String.format(Locale.getDefault(), "%d", userInfo.getFollowerCount()));

        // Missing check-in info shows 0 days.
        if (userInfo.getCheckInInfo() != null) {
            mBindingView.tvDailyCheckIn.setText(String.format(Locale.getDefault(), "%d",
                    userInfo.getCheckInInfo().getDays()));
        } else {
            mBindingView.tvDailyCheckIn.setText("0");
        }

        // Both helpers read the userInfo field, not the argument.
        updateVipInfo();

        updateFollowButton();
    }

    @SensorsDataInstrumented
    private void onRightNavRightClick(View view) {
        onNavBarRightViewClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateVipInfo() {
        // VIP type 0 hides the badge with INVISIBLE, so it keeps its space. Types 1 and 2 set
        // their role text; any other nonzero type shows the badge and loads the logo but leaves
        // the text as it was.
        if (userInfo.getVipType() == 0) {
            mBindingView.vgRole.setVisibility(View.INVISIBLE);
        } else {
            mBindingView.vgRole.setVisibility(View.VISIBLE);
            if (userInfo.getVipType() == 1) {
                mBindingView.tvRole.setText(getString(R.string.customer_profile_vip_type_official_account));
            } else if (userInfo.getVipType() == 2) {
                mBindingView.tvRole.setText(getString(R.string.customer_profile_vip_type_captain));
            }

            ImageLoaderImpl.getInstance().displayImage(
                    OnlineConfig.getInstance().getGovLogo(userInfo.getVipType()),
                    mBindingView.imvRole
            );
        }
    }

    @SensorsDataInstrumented
    private void onCreateMenuItemClick(CharSequence[] itemLabels, String strVideo, String strMoments, DialogInterface dialog, int which) {
        openMomentsPage(strVideo, strMoments, itemLabels[which].toString());
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onCreateMenuClick(View v) {
        // With no activity no dialog is shown, but the click is still tracked.
        if (getActivity() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ArrayList<CharSequence> strings = new ArrayList<>();

        String strMoments = getString(R.string.moments_create_title);
        String strVideo = getString(R.string.teacher_school_video_title);

        // This order fixes the dialog indices: 0 is the video entry, 1 the moments entry.
        final CharSequence[] itemLabels = new CharSequence[]{strVideo, strMoments};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.setItems(
                itemLabels,
                (dialogInterface, i) -> onCreateMenuItemClick(itemLabels, strVideo, strMoments, dialogInterface, i)).create();
        dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openMomentsPage(String strVideo, String strMoments, String itemStr) {
        // Routing is by label text, so if the two strings were equal the moments route would win.
        // Both routes are started for a result with request code 0, which onActivityResult does
        // not act on.
        if (itemStr.equals(strMoments)) {// 动态
            ARouter.getInstance()
                    .build("/moments/moments/create")
                    .navigation(getActivity(), 0);
        } else if (itemStr.equals(strVideo)) {// 播客
            ARouter.getInstance()
                    .build("/moments/podcast/edit")
                    .withInt("ExtraKeyType", 2)
                    .navigation(getActivity(), 0);
        }
    }

    private void selectTab(int position) {
        // Ignores positions past the last page, e.g. with 2 pages position 2 does nothing.
        if (pagerAdapter.getCount() > position) {
            mBindingView.viewPager.setCurrentItem(position, true);
        }
    }

    private void updateFollowButton() {
        // Followed state comes from FollowManager, not userInfo, so follows made on other screens
        // show here; the mutual text also needs userInfo.isFollowingMe.
        if (followManager.isFollowed(userInfo.getUserId())) {
            mBindingView.tvFollow.setBackgroundResource(R.drawable.servicer_profile_unfollow);
            if (userInfo.isFollowingMe()) {
                mBindingView.tvFollow.setText(getString(R.string.already_followed_each_other));
            } else {
                mBindingView.tvFollow.setText(getString(R.string.already_followed));
            }
        } else {
            mBindingView.tvFollow.setBackgroundResource(R.drawable.servicer_profile_follow);
            mBindingView.tvFollow.setText(getString(R.string.favourite));
        }
    }

    private void requestUserInfo() {
        XCProgressHUD.show(this, true);
        // Asks the server for this user's profile by id; the reply goes to onUserInfoLoaded, which
        // dismisses the HUD shown here.
        new HttpTaskBuilder("/profile/stu/other")
                .addParam("user_id", userInfo.getUserId())
                .setActivity(this)
                .setListener(this::onUserInfoLoaded)
                .execute();
    }

    private void markPromptShown() {
        // Writes true once; later calls find the flag set and skip the write.
        boolean showPrompt = SPUtil.getBoolean(shownPromptKey, false);
        if (!showPrompt) {
            SPUtil.putBoolean(shownPromptKey, true);
        }
    }

    private void onActionSheetItemSelected(String blockMenu, String reportMenu, String item) {
        if (item.equals(blockMenu)) {
            // Unblocking goes straight to the server. Blocking in the servicer app opens
            // SetBlackActivity with request 103; otherwise the user is blocked at once with an
            // empty string argument.
            if (userInfo.isBlocked()) {
                BlackListOperation.removeFromBlackList(this, userInfo.getUserId(), task -> onUnblockResult(task));
            } else {
                if (BaseApp.isServicerApp()) {
                    SetBlackActivity.start(this, userInfo, 103);
                } else {
                    BlackListOperation.blockUser(this, userInfo, "", task -> onBlockResult(task));
                }
            }
        } else if (item.equals(getString(R.string.set_alias))) {
            // Request 102; the new remark comes back through onActivityResult.
            RemarkUserActivity.start(this, userInfo, 102);
        } else if (item.equals(reportMenu)) {
            UMAnalyticsHelper.reportEvent(this, "customer_profile", "举报按钮点击");
            ARouter.getInstance()
                    .build("/report/activity/illegality")
                    .withLong("uId", userInfo.getUserId())
                    .navigation();
        }
    }

    @Override
    public void onFollowChanged(long uid, boolean followed) {
        // FollowManager reports changes for all users, so only events for the shown user refresh
        // the button.
        if (uid == userInfo.getUserId()) {
            updateFollowButton();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 updates the remark and both nav titles only when a remark extra came back; 103 marks
        // the user blocked after SetBlackActivity returns OK.
        if (102 == requestCode && RESULT_OK == resultCode) {
            if (data != null && data.hasExtra("remark")) {
                userInfo.setRemark(data.getStringExtra("remark"));
                mBindingView.navBar.setTitle(userInfo.getDisplayName());
                mBindingView.navBarBlack.setTitle(userInfo.getDisplayName());
            }
        } else if (RESULT_OK == resultCode && 103 == requestCode) {
            UMAnalyticsHelper.reportEvent(this, "customer_profile", "拉黑成功");
            userInfo.setBlocked(true);
        }
    }

    /**
     * Block and unblock results change only the local blocked flag, which sets the block or
     * unblock label the next time the sheet opens.
     */
    private void onUnblockResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            RendavelToastUtils.INSTANCE.showSuccess(getString(R.string.unblock_success));
            UMAnalyticsHelper.reportEvent(this, "customer_profile", "取消拉黑成功");
            userInfo.setBlocked(false);
        } else {
            RendavelToastUtils.INSTANCE.showText(result.getErrorMessage());
        }
    }

    private void onBlockResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            RendavelToastUtils.INSTANCE.showSuccess(getString(R.string.block_success));
            UMAnalyticsHelper.reportEvent(this, "customer_profile", "拉黑成功");
            userInfo.setBlocked(true);
        } else {
            RendavelToastUtils.INSTANCE.showText(result.getErrorMessage());
        }
    }
}
