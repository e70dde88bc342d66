/*
 * Shows a user's profile, either someone else's or the signed-in account's own: a header with
 * name, signature, counts, region, level badge and follow button, above a two-tab pager. initData
 * turns the member passed in the launching Intent into a UserInfo, and getViews and initViews both
 * read that object, so initData has to run first. A request to /profile/stu/other then fills the
 * same UserInfo with server data and binds the header again. Follow state lives in the shared
 * FollowManager singleton: this activity writes the server's flag into it, reads it to style the
 * follow button, and listens for changes until onDestroy. Remark, block and report are reached
 * from an action sheet, and results from the remark and block screens come back through
 * onActivityResult with request codes 102 and 103.
 */
package com.rendavel.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.rendavel.profile.blacklist.SetBlackActivity;
import com.rendavel.profile.databinding.ActivityCustomerProfileBinding;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.UserInfo;
import com.rendavel.profile.model.State;
import com.rendavel.profile.operation.BlackListOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.rendavel.profile.remark.RemarkUserActivity;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;
import java.util.Locale;

@Route(path = "/profile/activity/student", name = "学生详情页", group = "profile")
public class CustomerProfileActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCustomerProfileBinding> implements View.OnClickListener, FollowManager.OnFollowChangedListener {
    /**
     * Filled from the Intent extra "memberInfo" by the ARouter injection at the start of initData;
     * if it stays null, initData returns false.
     */
    @Autowired(name = "memberInfo", desc = "用信息")
    MemberInfo memberInfo;
    /**
     * The profile being shown. It is first built from memberInfo and later filled in place by
     * fromJson after each successful profile request; it is passed to the fragments, the member
     * cache and the screens opened from here.
     */
    private UserInfo userInfo;

    private FragmentPagerAdapter fragmentAdapter;
    private FollowManager followManager;

    /**
     * Preference key for the prompt flag. initData appends the account id, so account 42 gives
     * "has_shown_prompt_student42" and each account keeps its own flag.
     */
    private String popupShowSwitchKey = "has_shown_prompt_student";

    /**
     * Last app-bar state seen by the offset listener. Because it starts as IDLE, the first offset
     * that is fully expanded or fully collapsed repaints the toolbar, while a first offset in
     * between does not.
     */
    private State state = State.IDLE;

    /**
     * Lets CustomerProfileActivity$2, a separate class, read the private userInfo field.
     */
    static UserInfo getUserInfo(CustomerProfileActivity activity) {
        return activity.userInfo;
    }

    /**
     * Lets CustomerProfileActivity$2 rerun the private updateFollowButton after a toggle.
     */
    static void refreshFollowState(CustomerProfileActivity activity) {
        activity.updateFollowButton();
    }

    /**
     * Shows a transparent progress HUD and posts user_id to /profile/stu/other, with this activity
     * as lifecycle owner; onProfileLoaded dismisses the HUD on either outcome.
     */
    private void requestProfile() {
        XCProgressHUD.showTransparent(CustomerProfileActivity.this, true);
        new HttpTaskBuilder("/profile/stu/other")
                .putParam("user_id", userInfo.getId())
                .setLifecycleOwner(this)
                .setListener(this::onProfileLoaded)
                .build();
    }

    /**
     * On success it merges the JSON into userInfo and copies the followed flag into FollowManager
     * before bindProfile runs, so the button reflects the server. It also caches the member for
     * chat, refreshes the detail tab and tab titles, and sets the prompt flag. On failure it hides
     * the chat button and shows the server error.
     */
    private void onProfileLoaded(HttpTask httpTask) {
        XCProgressHUD.dismiss(CustomerProfileActivity.this);
        if (httpTask.result.success) {
            // initData normally sets userInfo already; this guard still lets a response be applied
            // when it has not.
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            userInfo.fromJson(httpTask.result.data);
            FollowManager.getInstance().setFollowed(userInfo.getId(), userInfo.isFollowed());
            MemberInfoManager.getInstance().cacheMemberInfo(userInfo);
            bindProfile(userInfo);
            // optBoolean gives false when private_letter_switch is missing, so the chat button
            // stays hidden unless the server turns it on.
            setChatButtonVisible(httpTask.result.data.optBoolean("private_letter_switch"));
            // fragments[0] was filled by getViews; the type check skips the update when that slot
            // holds some other fragment.
            if (fragments[0] instanceof CustomerProfileDetailFragment) {
                CustomerProfileDetailFragment availableFragment = (CustomerProfileDetailFragment) fragments[0];
                availableFragment.setUserInfo(userInfo);
            }
            mBindingView.G.setTitles(titles);
            markPromptShown();
        } else {
            setChatButtonVisible(false);
            RendavelToastUtils.INSTANCE.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Writes every header field from the argument, then restyles the level badge and follow
     * button, which read the userInfo field rather than the argument. A null argument leaves the
     * header unchanged.
     */
    private void bindProfile(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        updateIpRegion();
        // The title depends on whether the shown id is the signed-in account: R.string.b for one's
        // own profile, otherwise R.string.a formatted with the name.
        if (this.userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
            mBindingView.t.setText(getString(R.string.b));
        } else {
            mBindingView.t.setText(getString(R.string.a, userInfo.getName()));
        }

        ImageLoadUtil.INSTANCE.getImageLoader()
                .displayCircleImage(userInfo.avatarUrl(), mBindingView.j, R.mipmap.a);
        mBindingView.s.setText(userInfo.getDisplayName());
        mBindingView.u.setText(userInfo.getSignOrDefault(this));
        mBindingView.q.setText(String.format(Locale.getDefault(), "%d",
                userInfo.getFollowers()));

        // Following counts of zero or below show as "0", so -1 displays "0" while 5 displays "5";
        // the follower count above is written as-is.
        if (userInfo.getFollowing() > 0) {
            mBindingView.n.setText(String.format(Locale.getDefault(), "%d",
                    userInfo.getFollowing()));
        } else {
            mBindingView.n.setText("0");
        }
        updateLevelBadge();
        updateFollowButton();
    }

    /**
     * Shows view r with the display text derived from userInfo's region info, or removes it from
     * layout with GONE when that text is null or empty.
     */
    private void updateIpRegion() {
        IpRegionInfo info = IpRegionInfo.Companion.from(userInfo.getRegionInfo());
        if (TextUtils.isEmpty(info.getDisplayText())) {
            mBindingView.r.setVisibility(View.GONE);
        } else {
            mBindingView.r.setVisibility(View.VISIBLE);
            mBindingView.r.setText(info.getDisplayText());
        }

    }

    /**
     * Level 0 hides the badge with INVISIBLE, which keeps its space. Levels 1 and 2 pick label
     * strings B and A, and any non-zero level loads a logo from OnlineConfig indexed by that
     * level. A level such as 3 shows the badge and logo but keeps whatever label view v already
     * had.
     */
    private void updateLevelBadge() {
        if (userInfo.getGovLevel() == 0) {
            mBindingView.C.setVisibility(View.INVISIBLE);
        } else {
            mBindingView.C.setVisibility(View.VISIBLE);
            if (userInfo.getGovLevel() == 1) {
                mBindingView.v.setText(getString(R.string.B));
            } else if (userInfo.getGovLevel() == 2) {
                mBindingView.v.setText(getString(R.string.A));
            }

            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(
                    OnlineConfig.getInstance().getGovLogoUrlByIndex(userInfo.getGovLevel()),
                    mBindingView.f
            );
        }
    }

    /**
     * Reads the followed flag from the shared FollowManager rather than userInfo, so it matches
     * changes made elsewhere. Followed gives drawable u with text j if mutual or h otherwise; not
     * followed gives drawable s with text D.
     */
    private void updateFollowButton() {
        if (followManager.isFollowed(userInfo.getId())) {
            mBindingView.p.setBackgroundResource(R.drawable.u);
            if (userInfo.isMutualFollow()) {
                mBindingView.p.setText(getString(R.string.j));
            } else {
                mBindingView.p.setText(getString(R.string.h));
            }
        } else {
            mBindingView.p.setBackgroundResource(R.drawable.s);
            mBindingView.p.setText(getString(R.string.D));
        }
    }

    /**
     * Tints the name text and the two icon views with textColor and paints three views with
     * backgroundColor; the app-bar listener calls it each time its state changes.
     */
    private void applyThemeColors(final int textColor, final int backgroundColor) {
        mBindingView.s.setTextColor(textColor);
        mBindingView.c.setImageTintList(ColorStateList.valueOf(textColor));
        mBindingView.b.setImageTintList(ColorStateList.valueOf(textColor));
        mBindingView.i.setBackgroundColor(backgroundColor);
        mBindingView.E.setBackgroundColor(backgroundColor);
        mBindingView.l.setBackgroundColor(backgroundColor);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden chat button takes no layout space.
     */
    private void setChatButtonVisible(Boolean visible) {
        mBindingView.h.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The two tab slots. initData fills the titles and getViews fills the fragments, and the pager
     * adapter reads both by the same index; fragments is sized from titles so their lengths always
     * match.
     */
    private final String titles[] = new String[2];
    private final Fragment fragments[] = new Fragment[titles.length];


    /**
     * Writes the flag only while it is still false, so repeated profile loads do not rewrite it.
     */
    private void markPromptShown() {
        if (!AppKeyValueStore.getBooleanWithDefault(popupShowSwitchKey, false)) {
            AppKeyValueStore.putBoolean(popupShowSwitchKey, true);
        }
    }

    /**
     * Returns early when getActivity() is null. The dialog lists {H0, M}, and the lambda passes
     * items2 then items1, which become onMomentsOptionSelected's items1 and items2 parameters.
     * Picking the M label therefore opens /moments/moments/create, and picking the H0 label opens
     * /moments/podcast/edit.
     */
    private void showOptionsDialog(View view) {
        if (getActivity() == null) {
            return;
        }
        ArrayList<String> items = new ArrayList<>();
        String items1 = getString(R.string.M);
        String items2 = getString(R.string.H0);
        final CharSequence[] draftWorksInfos = {items2, items1};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(draftWorksInfos, (dialog1, which) -> {
            onMomentsOptionSelected(items2, items1, draftWorksInfos[which].toString());
        });

        AlertDialog newAlertDialog = builder.create();
        newAlertDialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    protected void getViews() {
        // Both fragments are built from userInfo, so it must already exist. The second fragment is
        // obtained through an ARouter route with the uid.
        fragments[0] = CustomerProfileDetailFragment.newInstance(userInfo);
        fragments[1] = (Fragment) ARouter.getInstance().build("/note/fragment/profile")
                .withLong("uid", userInfo.getId())
                .navigation();

        // Consumes the system window insets at view v0, so they are not passed further down the
        // hierarchy.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.v0), (v, insets) -> insets.consumeSystemWindowInsets());
    }

    @Override
    protected boolean initData() {
        // Fills memberInfo from the launching Intent; without it there is nothing to show, and the
        // method reports that by returning false.
        ARouter.getInstance().inject(this);
        if (memberInfo == null) {
            return false;
        }
        // Uses += on the key, so this must run once per activity; a second run would append the id
        // again.
        popupShowSwitchKey += AccountImpl.getImpl().getAccountIdNumber();
        userInfo = new UserInfo(memberInfo);
        followManager = FollowManager.getInstance();
        // The first tab title is a fixed literal on the regular channel and a string resource
        // otherwise; the second title is always R.string.T.
        if (BaseApp.isRegularChannel()) {
            titles[0] = "成长圈动态";
        } else {
            titles[0] = getString(R.string.v0);
        }
        titles[1] = getString(R.string.T);
        return true;
    }

    @Override
    protected void initViews() {
        // View c opens the more menu through onMoreClick and is hidden on one's own profile.
        if (userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
            mBindingView.c.setVisibility(View.GONE);
        }

        // In immersive mode, view i gets the status-bar height and view l is pushed down by the
        // same amount through its top margin; this assumes l has margin layout params.
        if (ImmersionUtil.INSTANCE.isEnabled()) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mBindingView.l.getLayoutParams();
            if (mlp != null) {
                mBindingView.i.getLayoutParams().height = AndroidPlatformUtil.getStatusBarHeight(this);
                mlp.topMargin = AndroidPlatformUtil.getStatusBarHeight(this);
            }
        }

        mBindingView.b.setOnClickListener(v -> onBackClick(v));
        mBindingView.c.setOnClickListener(v -> onMoreClick(v));
        ((ImageView) findViewById(R.id.D))
                .setImageDrawable(BitmapUtil.loadDrawable(this, R.drawable.r));

        // This first bind uses only the Intent data; onProfileLoaded binds again once server data
        // arrives.
        bindProfile(userInfo);
        mBindingView.G.setTitles(titles);
        mBindingView.G.setIndicatorColor(getResources().getColor(R.color.f));

        // The adapter reads the two arrays. getCount follows titles.length, getItemId is the
        // position, and -1 from getItemPosition equals PagerAdapter.POSITION_UNCHANGED.
        fragmentAdapter = getFragmentAdapter(new FragmentSelector() {

            @Override
            public int getItemPosition(Object object) {
                return -1;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        mBindingView.F.setAdapter(fragmentAdapter);
        mBindingView.F.setCurrentItem(0, true);

        mBindingView.p.setOnClickListener(this::onFollowClick);
        // Tablet and phone get different text in view m.
        if (BaseApp.isTablet()) {
            mBindingView.m.setText(getString(R.string.I));
        } else {
            mBindingView.m.setText(getString(R.string.G));
        }

        // View g, which opens the create dialog, is shown only on the regular channel and only on
        // one's own profile.
        if (BaseApp.isRegularChannel()) {
            if (userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
                mBindingView.g.setVisibility(View.VISIBLE);
                mBindingView.g.setOnClickListener(this::showOptionsDialog);
            } else {
                mBindingView.g.setVisibility(View.GONE);
            }
        } else {
            mBindingView.g.setVisibility(View.GONE);
        }
    }

    @Override
    protected void registerListeners() {
        // Registers with the FollowManager singleton; onDestroy removes this same listener, so
        // each registration has one matching removal.
        FollowManager.getInstance().addFollowChangedListener(this);
        mBindingView.h.setOnClickListener(this);
        mBindingView.j.setOnClickListener(this);
        mBindingView.A.setOnClickListener(this);
        findViewById(R.id.r2).setOnClickListener(this);
        mBindingView.G.setOnItemClick(index -> selectTab(index));
        mBindingView.F.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // 1 is ViewPager.SCROLL_STATE_DRAGGING, so the start of a manual drag
                        // passes -1 to setRedPointPosition.
                        if (state == 1) {
                            mBindingView.G.setRedPointPosition(-1);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                        // Moves the tab indicator along with the swipe; position 0 with offset 0.5
                        // puts it halfway toward tab 1.
                        mBindingView.G.scrollIndicator(position, positionOffset);
                    }
                });

        // An offset of 0 is fully expanded, an absolute offset that reaches getTotalScrollRange is
        // fully collapsed, and anything between is IDLE. With a range of 300, offsets 0, -150 and
        // -300 give EXPANDED, IDLE and COLLAPSED. Colors are reapplied only when the state
        // changes, and then the field is updated.
        mBindingView.a.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    if (state != State.EXPANDED) {
                        updateToolbarColors(appBarLayout, State.EXPANDED);
                    }
                    state = State.EXPANDED;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (state != State.COLLAPSED) {
                        updateToolbarColors(appBarLayout, State.COLLAPSED);
                    }
                    state = State.COLLAPSED;
                } else {
                    if (state != State.IDLE) {
                        updateToolbarColors(appBarLayout, State.IDLE);
                    }
                    state = State.IDLE;
                }
            }

            // EXPANDED and IDLE use the same pair, text j on background i, while COLLAPSED uses
            // text g on background j. The state parameter shadows the field, so this reads the new
            // state.
            void updateToolbarColors(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    applyThemeColors(
                            ResourcesUtils.getColor(CustomerProfileActivity.this, R.color.j),
                            ResourcesUtils.getColor(CustomerProfileActivity.this, R.color.i));
                } else if (state == State.COLLAPSED) {
                    applyThemeColors(
                            ResourcesUtils.getColor(CustomerProfileActivity.this, R.color.g),
                            ResourcesUtils.getColor(CustomerProfileActivity.this, R.color.j));
                } else {
                    applyThemeColors(
                            ResourcesUtils.getColor(CustomerProfileActivity.this, R.color.j),
                            ResourcesUtils.getColor(CustomerProfileActivity.this, R.color.i));
                }
            }
        });
    }

    /**
     * Ignores indexes at or past the adapter count; with two tabs, index 2 is dropped.
     */
    private void selectTab(int index) {
        if (fragmentAdapter.getCount() > index) {
            mBindingView.F.setCurrentItem(index, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the code given to RemarkUserActivity.start and 103 the code given to
        // SetBlackActivity.startForResult; only RESULT_OK results are applied. A remark result
        // updates the shown name, while a block result only sets the black flag.
        if (102 == requestCode && RESULT_OK == resultCode) {
            if (data != null && data.hasExtra("remark")) {
                userInfo.setRemark(data.getStringExtra("remark"));
                mBindingView.s.setText(userInfo.getDisplayName());
            }
        } else if (RESULT_OK == resultCode) {
            if (103 == requestCode) {
                UMAnalyticsHelper.onEvent(this, "customer_profile", "拉黑成功");

                userInfo.setBlack(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Q opens chat through the router with userInfo, a new-task flag
        // and history shown; r2 opens the followers list with the current follower count; g0 opens
        // the photo viewer; x2 hides view A.
        int id = view.getId();
        if (R.id.Q == id) {
            LogEx.d("customer_profile：发消息");
            UMAnalyticsHelper.onEvent(this, "customer_profile", "发消息");
            Param properties = new Param();
            properties.put("chat_info", userInfo);
            properties.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
            properties.put("show_history", true);
            RouterConstants.INSTANCE.openRoute(null, "/message/service/chat", properties);
        } else if (R.id.r2 == id) {
            ARouter.getInstance().build("/profile/activity/followers")
                    .withInt("fav_count", userInfo.getFollowers())
                    .withSerializable("servicer_profile", userInfo)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        } else if (R.id.g0 == id) {
            UMAnalyticsHelper.onEvent(this, "customer_profile", "点击头像");
            ServicerPhotoActivity.launch(this, new MemberInfo(userInfo),
                    userInfo.getPhotoCount());
        } else if (R.id.x2 == id) {
            mBindingView.A.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogEx.d("customer_profile： 页面进入");
        UMAnalyticsHelper.onEvent(this, "customer_profile", "页面进入");
        // Other users' profiles are fetched here and one's own in onResume, so a first start sends
        // exactly one request either way, and one's own profile is refetched on every resume.
        if (!isDestroy() && userInfo.getId() != AccountImpl.getImpl().getAccountIdNumber()) {
            requestProfile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in registerListeners, so the singleton stops calling back
        // into this activity.
        FollowManager.getInstance().removeFollowChangedListener(this);
    }

    /**
     * The action sheet lists remark, then block or unblock chosen by the current black flag, then
     * report. The labels are captured so onActionSheetItemClick can match the text the user
     * picked.
     */
    @Override
    protected void onNavBarRightViewClick() {
        ArrayList<String> items = new ArrayList<>();
        String blockDes = getString(userInfo.isBlack() ? R.string.I0 : R.string.n);
        String reportDes = getString(R.string.X);
        items.add(getString(R.string.y0));
        items.add(blockDes);
        items.add(reportDes);
        XCActionSheet.show(CustomerProfileActivity.this, items, value ->
                onActionSheetItemClick(blockDes, reportDes, value))
                .setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isDestroy() && userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
            requestProfile();
        }
    }

    private void onBackClick(final View view) {
        onBackPressed();
    }

    private void onMoreClick(final View view) {
        onNavBarRightViewClick();
    }

    /**
     * Toggles follow through FollowManager behind a progress HUD, which is dismissed on both
     * outcomes. On success the button is restyled, a toast and analytics event are sent, and the
     * local follower count moves one step toward the new state, so 10 becomes 11 on follow or 9 on
     * unfollow.
     */
    private void onFollowClick(View view) {
        final Context context = this;
        XCProgressHUD.showTransparent(CustomerProfileActivity.this, true);
        followManager.toggleFollow(context, userInfo.getId(), new FollowManager.OnFollowResultListener() {
            @Override
            public void onSuccess(long servicerUid, boolean followed) {
                XCProgressHUD.dismiss(CustomerProfileActivity.this);
                updateFollowButton();
                if (followed) {
                    RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.Z));
                    UMAnalyticsHelper.onEvent(context, "customer_profile", "点击“粉丝”");
                    if (userInfo.isMutualFollow()) {
                        UMAnalyticsHelper.onEvent(context, "customer_profile", "互相关注按钮点击");
                    }

                    userInfo.incrementFollowers();
                    mBindingView.q.setText(String.format(Locale.getDefault(), "%d",
                            userInfo.getFollowers()));
                } else {
                    RendavelToastUtils.INSTANCE.showShortToast(getString(R.string.x0));
                    UMAnalyticsHelper.onEvent(context, "customer_profile", "点击取消粉丝");
                    userInfo.decrementFollowers();
                    mBindingView.q.setText(String.format(Locale.getDefault(), "%d",
                            userInfo.getFollowers()));
                }
            }

            @Override
            public void onFailure(long servicerUid, boolean followed, String message) {
                XCProgressHUD.dismiss(CustomerProfileActivity.this);
                RendavelToastUtils.INSTANCE.showShortToast(message);
            }
        });
    }

    /**
     * Matches on the picked label text. Blocking on a tablet opens SetBlackActivity with code 103,
     * whose result returns through onActivityResult; on a phone it confirms in place and reports
     * to onBlockResult. Unblocking reports to onUnblockResult. Remark opens RemarkUserActivity
     * with code 102, and report routes to the report screen with the uid.
     */
    private void onActionSheetItemClick(String blockDes, String reportDes, String value) {
        if (value.equals(blockDes)) {
            if (userInfo.isBlack()) {
                BlackListOperation.removeFromBlackList(this, userInfo.getId(),
                        this::onUnblockResult);
            } else {
                if (BaseApp.isTablet()) {
                    SetBlackActivity.startForResult(this, userInfo,
                            103);
                } else {
                    BlackListOperation.confirmAddToBlackList(this, userInfo, "",
                            this::onBlockResult);
                }
            }
        } else if (value.equals(getString(R.string.y0))) {
            RemarkUserActivity.start(this, userInfo, 102);
        } else if (value.equals(reportDes)) {
            UMAnalyticsHelper.onEvent(this, "customer_profile", "举报按钮点击");
            ARouter.getInstance()
                    .build("/report/activity/illegality")
                    .withLong("uId", userInfo.getId())
                    .navigation();
        }
    }

    /**
     * Dismisses the HUD and, on success, clears the black flag so the next action sheet offers
     * block again.
     */
    private void onUnblockResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        if (httpTask.result.success) {
            RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.J0));
            UMAnalyticsHelper.onEvent(CustomerProfileActivity.this, "customer_profile", "取消拉黑成功");

            userInfo.setBlack(false);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Sets the black flag on success so the next action sheet offers unblock.
     */
    private void onBlockResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        if (httpTask.result.success) {
            RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.q));
            UMAnalyticsHelper.onEvent(this, "customer_profile", "拉黑成功");

            userInfo.setBlack(true);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Here items1 receives the H0 label and items2 the M label from showOptionsDialog. Both routes
     * start with request code 0.
     */
    private void onMomentsOptionSelected(String items1, String items2, String value) {
        if (value.equals(items2)) {
            ARouter.getInstance()
                    .build("/moments/moments/create")
                    .navigation(getActivity(), 0);
        } else if (value.equals(items1)) {
            ARouter.getInstance().build("/moments/podcast/edit")
                    .withInt("ExtraKeyType", 2)
                    .navigation(getActivity(), 0);
        }
    }


    @Override
    public void onFollowChanged(long uid, boolean followed) {
        if (uid == userInfo.getId()) {
            updateFollowButton();
        }
    }
}
