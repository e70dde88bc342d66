/*
 * Builds and drives the "my" tab screen: the header with avatar, name, ID and star count, the
 * level, study time and achievement counts, a three-column poster grid, a floating poster, and a
 * learning report entry whose icon pulses. Data comes from the shared account and profile objects
 * through update listeners, from several HttpTaskBuilder requests whose listeners write straight
 * into the bound views, and from the routed AdvertiseService callbacks. initViews reads the
 * account and profile that initData stores, so initData has to run first. Each time the tab
 * becomes visible, setUserVisibleHint reloads the page data. Each entry and leave is reported as
 * an analytics event, and the leave event carries the time spent since the last entry, taken from
 * enterTime. The fields animator, scrollY, posters and popupWindow hold state that several
 * callbacks share.
 */
package cn.obvalia.talk.module.my;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.weldalor.im.chat.ChatManager;
import cn.wj.android.shadow.ShadowDrawable;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.databinding.FragmentMyNewBinding;
import com.rendavel.my.adapter.MyMineAdapter;
import com.rendavel.my.operation.AccountOperation;
import com.rendavel.my.operation.StudentOperation;
import com.obvalia.data.UMAnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.PackageDownload;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.skin.ChangeIconHelper;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.baselogic.utils.DebugHelper;
import com.obvalia.baselogic.utils.UrlUtils;
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker;
import com.obvalia.account.Account;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.Util;
import com.obvalia.image.glide.ImageLoaderImpl;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.autosize.RendaVelAdapt;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path so other modules can look the fragment up. It also acts
 * as the click listener for the header and entry views, and as the listener for account and
 * profile updates.
 */
@Route(path = "/talk/module/my/fragment/juniormy")
public class MyFragment extends BaseFragment<FragmentMyNewBinding> implements
        View.OnClickListener, Account.OnMemberInfoUpdateListener, IAccountProfile.OnProfileUpdateListener, RendaVelAdapt {

    /**
     * Shared account taken in initData. Guest checks, the avatar, the name and the account ID all
     * read from it.
     */
    private Account account;
    /**
     * Shared profile that supplies the ID and the star count. This fragment is registered as its
     * update listener from initData until onDestroyView.
     */
    private CustomerAccountProfile profile;

    /**
     * The adapter's own backing list, assigned in setupPosterList. onPosterListLoaded and
     * onPosterItemClick read it, so they rely on setupPosterList having run first.
     */
    private ObservableArrayList<Poster> posters;

    /**
     * Pulse animator for the report icon. A new one is built on each successful report response.
     * It is set to null when the report is hidden, and refreshData restarts it only while it is
     * non-null.
     */
    private ValueAnimator animator;
    /**
     * Rounded background handed to the skin helper. The same instance is passed again when a skin
     * resource finishes loading, so both calls style one drawable.
     */
    private GradientDrawable gradientDrawable;
    /**
     * Last vertical scroll offset of the scroll view, in pixels. updateStatusBar compares it with
     * a dimension threshold.
     */
    private int scrollY = 0;
    /**
     * Built lazily on the first tap on the star count and then reused, so the rule and record
     * listeners are attached only once.
     */
    private PopupWindow popupWindow = null;
    /**
     * Worked out once, when the fragment is constructed, from the app channel. It picks the status
     * bar colors, whether the message entry is shown, and the poster position IDs: 102 and 104
     * here, against 1 and 4 for other channels.
     */
    private boolean isGlobalVersion = TextUtils.equals(AppInstanceHelper.getAppHelper().getChannel(), "palfih-global");
    /**
     * Stays true until the tab is first shown. It limits the refreshData call in
     * setUserVisibleHint to that first showing, and it stops a leave event from being sent before
     * any entry.
     */
    private boolean firstShow = true;
    private String leavePageId = "1.2_Me_kid_page.2_Default_area.2_A608749_ele";
    private String enterPageId = "1.2_Me_kid_page.2_Default_area.2_A608486_ele";
    /**
     * Time in milliseconds of the last entry event. Leave events report the current time minus
     * this value as client_ts.
     */
    private Long enterTime = 0L;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_new;
    }

    /**
     * Takes the shared account and profile, asks the profile to refresh, applies the current skin
     * to the header views, and then sets up the message entry per channel.
     */
    @Override
    protected boolean initData() {
        account = AppInstances.getAccount();
        profile = CustomerAccountProfile.getInstance();
        profile.requestProfile();
        // This listener is removed in onDestroyView, so a recreated view registers it again
        // through initData.
        profile.addOnProfileUpdateListener(this);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.space_12));
        // Applied here for the skin already available. onEventMainThread applies it again when a
        // new skin resource arrives.
        ChangeIconHelper.getInstance().applyMySkin(
                getDataBindingView().imgHeaderBg,
                getDataBindingView().textName,
                getDataBindingView().textId,
                getDataBindingView().textStarCount,
                getDataBindingView().llStarCount,
                gradientDrawable,
                getDataBindingView().viewStatusBar);
        getDataBindingView().menuView.setShowType(2);

        // Global builds swap in fixed status bar and star badge resources and show the message
        // entry and unread dot. Other channels hide both with GONE, and onProfileUpdated never
        // touches them there.
        if (isGlobalVersion) {
            getDataBindingView().viewStatusBar.setBackgroundColor(ResourcesUtils.getColor(getActivity(), R.color.c_ff8000));
            getDataBindingView().llStarCount.setBackground(ResourcesUtils.getDrawable(getActivity(), R.drawable.bg_corner_ff6700));
            getDataBindingView().vgMessage.setVisibility(View.VISIBLE);
            getDataBindingView().imgUnreadDot.setVisibility(View.VISIBLE);
        } else {
            getDataBindingView().vgMessage.setVisibility(View.GONE);
            getDataBindingView().imgUnreadDot.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    protected void initViews() {
        // On API 23 and above, the placeholder view above the header is given the real status bar
        // height. The cast assumes the placeholder sits in a LinearLayout, and nothing changes
        // when it has no layout params yet.
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.M)) {
            int statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(getActivity());
            if (getDataBindingView().viewStatusBar.getLayoutParams() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getDataBindingView().viewStatusBar.getLayoutParams();
                layoutParams.height = statusBarHeight;
                getDataBindingView().viewStatusBar.setLayoutParams(layoutParams);
            }
        }
        // All nine views share onClick, which tells them apart by view ID.
        rootView.findViewById(R.id.junior_img_avatar).setOnClickListener(this);
        rootView.findViewById(R.id.text_bind_we_chat).setOnClickListener(this);
        rootView.findViewById(R.id.text_my_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.text_my_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.text_download_reading).setOnClickListener(this);
        rootView.findViewById(R.id.tvDownloadPhonics).setOnClickListener(this);
        rootView.findViewById(R.id.llAchievementContainer).setOnClickListener(this);
        rootView.findViewById(R.id.imgMessage).setOnClickListener(this);
        rootView.findViewById(R.id.text_my_cabin).setOnClickListener(this);

        // Removed in onDestroy, so this registration lasts for the whole fragment rather than just
        // its view.
        account.addMemberInfoUpdateListener(this);

        // Resume a voice message whose playback state was saved to disk
        File file = new File(VoicePlayer.getVoiceMessageFilePath());
        if (file.exists()) {
            // The saved file is read as GBK. When it cannot be turned into a JSON object, no play
            // event is posted.
            JSONObject obj = FileEx.readJsonObject(file, "GBK");
            if (obj != null) {
                Event event = new Event(VoicePlayer.EventType.kStartPlay);
                event.setData(new VoicePlayer.VoiceMessage().parseFromJson(obj));
                EventBus.getDefault().post(event);
            }
        }

        // The wrapper is passed as its own callback. The patch check runs separately, right after
        // the app update check.
        CheckUpdateManagerWrapper.getInstance().checkUpdate(this, CheckUpdateManagerWrapper.getInstance());
        CheckUpdateManagerWrapper.getInstance().checkPatchUpdate();

        // Asks for the floating poster. onPosterLoaded or onPosterError decides whether it is
        // shown.
        requestPosterBanner();

        // The lite version uses INVISIBLE, so the extra entry row keeps its space in the layout.
        if (AppChannel.isLiteVersion()) {
            getDataBindingView().vgExtraEntry.setVisibility(View.INVISIBLE);
        } else {
            getDataBindingView().vgExtraEntry.setVisibility(View.VISIBLE);
        }

        getDataBindingView().imgSettings.setOnClickListener(view -> onSettingsClick(view));

        // A non-empty debug environment description replaces the name shown. refreshAvatarAndName below then
        // overwrites it with the account name or the login prompt.
        String host_ip = new DebugHelper(getMActivity()).getEnvDescription();
        if (!TextUtils.isEmpty(host_ip)) {
            getDataBindingView().textName.setText(host_ip);
        }

        // With an empty puid, the ID text keeps whatever the layout gave it. onProfileUpdated
        // fills it in later.
        if (!TextUtils.isEmpty(profile.getPuid())) {
            getDataBindingView().textId.setText(String.format(Locale.getDefault(), "ID:%s", profile.getPuid()));
        }

        // The star count is shown as a plain decimal in the device locale.
        getDataBindingView().textStarCount.setText(String.format(Locale.getDefault(), "%d", profile.getLeftCoinCount()));
        refreshAvatarAndName();

        getDataBindingView().llStarCount.setOnClickListener(view -> onStarCountClick(view));

        // Draws a white card background with a shadow that has no offset and spreads evenly on
        // every side.
        new ShadowDrawable.Builder(getDataBindingView().vgInfoCard)
                .setColor(ResourcesUtils.getColor(getContext(), R.color.white))
                .setCornerRadius((int) ResourcesUtils.getDimension(getContext(), R.dimen.space_30))
                .setShadowColor(ResourcesUtils.getColor(getContext(), R.color.c_d1d9e6_40))
                .setShadowRadius((int) ResourcesUtils.getDimension(getContext(), R.dimen.space_10))
                .setShadowDx(0)
                .setShadowDy(0)
                .apply();

        // The scroll listener exists only on API 23 and above. Below that, scrollY stays 0 and
        // updateStatusBar always takes its first branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getDataBindingView().scrollView.setOnScrollChangeListener(
                    (View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) ->
                            onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));
        }
    }

    /**
     * Called by the profile after each refresh. It re-renders the ID and the star count and, on
     * global builds, switches the unread dot between VISIBLE and INVISIBLE by the chat unread
     * total.
     */
    @Override
    public void onProfileUpdated() {
        if (!TextUtils.isEmpty(profile.getPuid())) {
            getDataBindingView().textId.setText(String.format(Locale.getDefault(), "ID:%s", profile.getPuid()));
        }
        getDataBindingView().textStarCount.setText(String.format(Locale.getDefault(), "%d", profile.getLeftCoinCount()));
        if (isGlobalVersion) {
            dataBindingView.imgUnreadDot.setVisibility(ChatManager.getInstance().getTotalUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Runs every time the tab becomes visible. It fires independent requests for the contract
     * notice, the level, the study time, the learn days, the WeChat binding and the poster grid,
     * and each callback writes only to its own views.
     */
    public void loadPageData() {
        // The Kotlin callback gets the notice link. It has to return Unit.INSTANCE to satisfy the
        // function type.
        AccountOperation.INSTANCE.loadCurriculumContract(getActivity(), s -> {
            bindNoticeLink(s);
            return Unit.INSTANCE;
        });
        StudentOperation operation = StudentOperation.INSTANCE;
        operation.getStudentLevel(getActivity(), this.account.getAccountIdNumber(), new StudentOperation.OnGetStudentLevel() {
            @Override
            public void onLevel(@NotNull String level) {
                // The callback can arrive after the fragment has lost its activity, so it stops
                // before touching the views.
                if (getMActivity() == null) {
                    return;
                }

                // Removes the two fixed label words and trims the rest. For example, "Level 3"
                // becomes " 3" and then "3".
                String lev = level.replaceAll("当前等级", "").replaceAll("Level", "").trim();
                getDataBindingView().textLevel.setText(lev);
            }

            @Override
            public void onError(@Nullable String error) {
                if (getMActivity() == null) {
                    return;
                }
                // On error the level text is cleared, not kept from an earlier load.
                getDataBindingView().textLevel.setText("");
            }
        });
        // The callback passes the class count and the class time to showStudyMinutes, in that
        // order.
        operation.getStudentStudyLength(getActivity(), (classCount, classTime) -> showStudyMinutes(classCount, classTime));
        requestLearnDay();
        requestWeChatBindCheck();
        // Builds a new adapter on every call, so posters points to the newest adapter's list.
        setupPosterList();
    }

    @Override
    public void onMemberInfoUpdated() {
        refreshAvatarAndName();
    }

    /**
     * Dispatches by view ID. Each branch navigates and reports its own analytics element. The
     * tracking helper is called once on every path, including the early return in the achievement
     * branch.
     */
    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);

        final int id = view.getId();
        if (R.id.imgMessage == id) {
            ARouter.getInstance().build("/message/activity/list").navigation();
        } else if (R.id.junior_img_avatar == id) {
            // A guest is sent to login instead of the account info page. The analytics event is
            // reported in both cases.
            if (account.isGuest()) {
                BaseAppHelper.INSTANCE.launchLogin(getMActivity(), false);
            } else {
                ARouter.getInstance().build("/junior_setting/junior/account/info").navigation();
            }
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams(),
                    "1.2_Me_kid_page.2_Default_area.2_A608487_ele");
        } else if (R.id.text_bind_we_chat == id) {
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "关注伴鱼公众号按钮点击");
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"),
                    "1.2_Me_kid_page.2_Default_area.2_A514465_ele");
            // The junior app opens its own follow route only when WeChat is installed, and shows a
            // toast otherwise. Other apps open the general follow web page through openRoute.
            if (AppInstanceHelper.getAppHelper().isJuniorApp()) {
                if (!WeiXinHelper.isWeChatInstalled(getMActivity())) {
                    RendavelToastUtils.INSTANCE.showShortRes(R.string.no_weixin_available);
                } else {
                    RouterConstants.INSTANCE.openRoute(getMActivity(), RendaVelAppUrlSuffix.kFollowRendaVelWeChat_J.buildUrl(), new Param());
                }
            } else {
                openRoute(RendaVelAppUrlSuffix.kFollowRendaVelWeChat.buildUrl());
            }
        } else if (R.id.text_my_coupon == id) {
            ARouter.getInstance().build("/pay/coupon/mycoupon").navigation();
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "优惠券按钮点击");
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"),
                    "1.2_Me_kid_page.2_Default_area.2_A514469_ele");
        } else if (R.id.text_my_wallet == id) {
            // When the user is a guest, ensureLoggedIn starts login and the wallet is not opened.
            // The analytics events are still reported.
            if (ensureLoggedIn()) {
                RouterConstants.INSTANCE.openRoute(getMActivity(), "/wallet/activity/my", new Param());
            }
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "立即充值/账户充值 按钮点击");
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"),
                    "1.2_Me_kid_page.2_Default_area.2_A514468_ele");
        } else if (R.id.text_my_cabin == id) {
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "“我的” 小屋点击进入");
            ARouter.getInstance().build("/cottage/home").navigation();
        } else if (R.id.text_download_reading == id) {
            if (getMActivity() != null) {
                PackageDownload.INSTANCE.openReadingApp(getMActivity());
            }
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"),
                    "1.2_Me_kid_page.2_Default_area.2_A514466_ele");
        } else if (R.id.tvDownloadPhonics == id) {
            if (getMActivity() != null) {
                PackageDownload.INSTANCE.openPhonicsApp(getMActivity());
            }
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"),
                    "1.2_Me_kid_page.2_Default_area.2_A514467_ele");
        } else if (R.id.llAchievementContainer == id) {
            // With no activity, the branch stops early, but it still calls the tracking helper so
            // the click is recorded.
            if (getMActivity() == null) {
                SensorsDataAutoTrackHelper.F(view);
                return;
            }

            ARouter.getInstance().build("/badge/junior/center").navigation();

            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams(),
                    "1.2_Me_kid_page.2_Default_area.2_A608490_ele");
        }
        SensorsDataAutoTrackHelper.F(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        account.removeMemberInfoUpdateListener(this);
    }

    /**
     * Only the profile listener is tied to the view. The account listener lives until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        profile.removeOnProfileUpdateListener(this);
        if (animator != null) {
            animator = null;
        }
    }

    /**
     * Delivered on the main thread. It re-skins the header when a skin resource loads and, on
     * global builds, refreshes the unread dot when the chat unread total changes.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        if (event.getType() == ChangeIconHelper.ChangeIconState.kGetResourceSuccess) {
            ChangeIconHelper.getInstance().applyMySkin(
                    getDataBindingView().imgHeaderBg,
                    getDataBindingView().textName,
                    getDataBindingView().textId,
                    getDataBindingView().textStarCount,
                    getDataBindingView().llStarCount,
                    gradientDrawable,
                    getDataBindingView().viewStatusBar
            );
        } else if (ChatEventType.kTotalUnreadMsgCountUpdate == event.getType() && isGlobalVersion) {
            dataBindingView.imgUnreadDot.setVisibility(ChatManager.getInstance().getTotalUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Stops the pulse while the screen is paused; refreshData starts it again. The leave event is
     * sent only when the tab is the visible one, with the time since the last entry.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (getUserVisibleHint()) {
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 7,
                    Util.buildParams("refer_url", "unknown", "client_ts", System.currentTimeMillis() - enterTime),
                    leavePageId);
        }
    }

    /**
     * Does nothing for a hidden tab. Otherwise it refreshes, resets enterTime and reports an entry
     * with client_ts 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint()) {
            return;
        }

        refreshData();
        enterTime = System.currentTimeMillis();

        com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 1,
                Util.buildParams("refer_url", "unknown", "client_ts", 0),
                enterPageId);
    }

    /**
     * When the tab becomes visible, it refreshes on the first showing only, then always reloads
     * page data, updates the status bar and reports an entry. When it is hidden after having been
     * shown, it reports a leave: shown at time 1000 and hidden at 4000 gives client_ts 3000.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (firstShow) {
                refreshData();
                firstShow = false;
            }

            loadPageData();
            updateStatusBar();
            enterTime = System.currentTimeMillis();
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 1,
                    Util.buildParams("refer_url", "unknown", "client_ts", 0),
                    enterPageId);
        } else {
            if (!firstShow) {
                com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 7,
                        Util.buildParams("refer_url", "unknown", "client_ts", System.currentTimeMillis() - enterTime),
                        leavePageId);
            }
        }
    }

    /**
     * Re-checks the WeChat binding, the student tier and the report, and restarts the existing
     * pulse. An animator created by the report response is started there instead.
     */
    private void refreshData() {
        requestWeChatBindCheck();
        checkSsLevelStudent();
        requestStartPageData();
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * Needs an activity for the adapter and layout manager, so it does nothing without one.
     */
    private void setupPosterList() {
        if (getMActivity() == null) {
            return;
        }

        RecyclerView rclMyContainer = (RecyclerView) rootView.findViewById(R.id.rclMyContainer);
        // Three columns, with nested scrolling turned off on the list.
        rclMyContainer.setLayoutManager(new GridLayoutManager(getMActivity(), 3));
        rclMyContainer.setNestedScrollingEnabled(false);

        // The built MyMineAdapter holds the list and decorates each item itself (the poster image,
        // its label or "new" dot).
        MultiTypeAdapter<Poster> adapter = new MyMineAdapter(getMActivity());
        posters = adapter.getList();

        // Item clicks report the 1-based position and then open the poster's route.
        adapter.setItemClickPresenter((ItemClickPresenter<Poster>) (view1, item) -> onPosterItemClick(view1, item));

        rclMyContainer.setAdapter(adapter);

        // The service is found through the router. When it is null, the grid request is skipped
        // and the grid section keeps its current visibility.
        AdvertiseService service = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        if (service != null) {
            service.getJinGangPosters(isGlobalVersion ? 102 : 1, list -> onPosterListLoaded(list), s -> onPosterListError(s), null);
        }
    }

    /**
     * Shows the grid section and replaces its content, so a reload does not add duplicates.
     */
    private Unit onPosterListLoaded(ArrayList list) {
        dataBindingView.vgPosterList.setVisibility(View.VISIBLE);
        posters.clear();
        posters.addAll(list);
        return null;
    }

    private Unit onPosterListError(String error) {
        dataBindingView.vgPosterList.setVisibility(View.GONE);
        return null;
    }

    /**
     * Sends the user ID to the report endpoint. If building the JSON fails, the report entry is
     * hidden.
     */
    private void requestStartPageData() {
        JSONObject params = new JSONObject();

        try {
            params.put("uid", AppInstances.getAccount().getUserId());
            new HttpTaskBuilder("/rtc/learnreport/startpage/data")
                    .putParams(params)
                    .setLifecycleOwner(getActivity())
                    .setListener(task -> onStartPageDataLoaded(task))
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
            getDataBindingView().vgLearnReport.setVisibility(View.GONE);
        }
    }

    /**
     * When the request fails, the report views and the animator stay as they were.
     */
    private void onStartPageDataLoaded(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject ent = result.data.optJSONObject("ent");
            String uri = ent.optString("uri");
            // Shown only when the server sets show to true and gives a non-empty route. Otherwise
            // the entry is hidden.
            if (ent.optBoolean("show", false) && !TextUtils.isEmpty(uri)) {
                UMAnalyticsHelper.onEvent(getContext(), "s_my_profile_page", "学习报告展示");

                getDataBindingView().vgLearnReport.setVisibility(View.VISIBLE);
                getDataBindingView().vgLearnReport.setOnClickListener(view -> onLearnReportClick("s_my_profile_page", uri, view));

                dataBindingView.textReportName.setText(ent.optString("name"));
                dataBindingView.textReportDesc.setText(ent.optString("copywriteing"));

                // Pulse the report icon between 90% and 110% scale
                if (animator != null) {
                    animator.cancel();
                }
                // Each half cycle takes 666 ms. With REVERSE repeating, one full grow-and-shrink
                // pulse takes 1332 ms and runs until cancelled.
                animator = ValueAnimator.ofFloat(0.9f, 1.1f);
                animator.setDuration(666L);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.addUpdateListener(animation -> onScaleAnimationUpdate(animation));

                // Each successful response builds a new animator and replaces the field. The
                // previous one is cancelled first.
                animator.start();
            } else {
                // Clearing the field stops refreshData from starting a pulse for a hidden entry.
                getDataBindingView().vgLearnReport.setVisibility(View.GONE);
                animator = null;
            }
        }
    }

    @SensorsDataInstrumented
    private void onLearnReportClick(String eventId, String uri, View view) {
        UMAnalyticsHelper.onEvent(getContext(), eventId, "打开学习报告");
        RouterConstants.INSTANCE.openRoute(getMActivity(), uri, new Param());
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * The same animated value goes to both axes, so the icon scales evenly between 0.9 and 1.1.
     */
    private void onScaleAnimationUpdate(ValueAnimator animation) {
        getDataBindingView().imgReportIcon.setScaleX((Float) animation.getAnimatedValue());
        getDataBindingView().imgReportIcon.setScaleY((Float) animation.getAnimatedValue());
    }

    /**
     * Below the space_135 threshold the first status bar style is used. At or past it, the second
     * style is used and the status bar is painted white. For example, with a threshold of 400 px,
     * scrollY 399 keeps the first style and 400 switches.
     */
    private void updateStatusBar() {
        if (getActivity() == null) {
            return;
        }

        if (scrollY < ResourcesUtils.getDimension(getContext(), R.dimen.space_135)) {
            ImmersionUtil.INSTANCE.setStatusBarStyle(getActivity(), false, false);
        } else {
            ImmersionUtil.INSTANCE.setStatusBarStyle(getActivity(), true, false);
            getActivity().getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Records the offset first, because updateStatusBar reads the field rather than the argument.
     */
    private void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.scrollY = scrollY;
        updateStatusBar();
    }

    /**
     * A guest sees the default avatar and the login prompt. Otherwise the avatar is loaded with
     * the default as placeholder, and the nickname replaces any debug text set in initViews.
     */
    private void refreshAvatarAndName() {
        if (account.isGuest()) {
            getDataBindingView().imgAvatar.setImageResource(R.drawable.default_avatar);

            getDataBindingView().textName.setText(getString(R.string.my_activity_to_login));
        } else {
            ImageLoaderImpl.Companion.getInstance().displayImage(account.getAvatar(),
                    getDataBindingView().imgAvatar, R.drawable.default_avatar);
            getDataBindingView().textName.setText(account.getNickName());

        }
    }

    private void checkSsLevelStudent() {
        SSLevelStudentChecker.INSTANCE.checkStudent(ss -> onSsLevelResult(ss));
    }

    /**
     * Returns false after starting login for a guest, so callers skip the guarded action.
     */
    private boolean ensureLoggedIn() {
        if (AppInstances.getAccount().isGuest()) {
            BaseAppHelper.INSTANCE.launchLogin(getMActivity(), false);
            return false;
        }

        return true;
    }

    /**
     * Shows the tier badge only for a true result and hands the same flag to the menu view.
     */
    private Unit onSsLevelResult(Boolean ss) {
        getDataBindingView().imgSsLevel.setVisibility(ss.booleanValue() ? View.VISIBLE : View.GONE);
        getDataBindingView().menuView.setSSLevelStudent(ss);
        return null;
    }

    /**
     * Sends an empty parameter object. Any exception while building the request is caught and
     * ignored, so the achievement text keeps its previous value.
     */
    void requestLearnDay() {
        try {
            Param param = new Param();
            new HttpTaskBuilder("/kidapi/stu/learnday/learntime/get").putParams(param.toJson())
                    .setLifecycleOwner(getActivity())
                    .setListener(task -> onLearnDayLoaded(task))
                    .build();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the achievementcount field from ent, and a missing key gives 0. For example, 5 shows
     * as "5" plus the fixed suffix. A failed request shows 0 with the same suffix.
     */
    private void onLearnDayLoaded(HttpTask task) {
        HttpEngine.Result r = task.result;
        if (r.success) {
            int days = r.data.optJSONObject("ent").optInt("learnday");
            task.result.data.optJSONObject("ent").optInt("learntime");
            int achievementCount = task.result.data.optJSONObject("ent").optInt("achievementcount");
            LogEx.d("learnday:" + days);
            getDataBindingView()
                    .textAchievementCount
                    .setText(
                            String.format(Locale.getDefault(), "%d个", achievementCount));
        } else {
            getDataBindingView()
                    .textAchievementCount
                    .setText("0个");
        }
    }

    /**
     * Asks for a single position: 104 on global builds, 4 otherwise. The callbacks show or hide
     * the floating poster.
     */
    void requestPosterBanner() {
        AdvertiseService service = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(isGlobalVersion ? 104 : 4);
        service.getAdvertisePosters(ids, (integer, list) -> onPosterLoaded(integer, list), s -> onPosterError(s), null);
    }

    /**
     * Opens the URL as a web page, and only while an activity is attached.
     */
    private void openRoute(String url) {
        if (getMActivity() != null) {
            RouterConstants.INSTANCE.openWebUrl(getMActivity(), url, new Param());
        }
    }

    /**
     * Sends the account user ID as stuid. If building the JSON fails, the notice dot is left
     * unchanged.
     */
    void requestWeChatBindCheck() {
        JSONObject params = new JSONObject();

        try {
            params.put("stuid", AppInstances.getAccount().getUserId());
            new HttpTaskBuilder("/kidstudentother/wechat/bind/check/curriculum")
                    .putParams(params)
                    .setLifecycleOwner(getActivity())
                    .setListener(task -> onWeChatBindChecked(task))
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The notice dot on the star area follows the show flag, which optBoolean reads as false when
     * missing. A failed request leaves the dot as it was.
     */
    private void onWeChatBindChecked(HttpTask task) {
        HttpEngine.Result r = task.result;
        if (r.success) {
            JSONObject ent = r.data.optJSONObject("ent");
            LogEx.log("ent:" + ent);
            if (ent.optBoolean("show")) {
                rootView.findViewById(R.id.iv_star_notice).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.iv_star_notice).setVisibility(View.GONE);

            }
        }
    }

    /**
     * Positions 1 to 9 each map to their own element ID. Any other value reports nothing,
     * including 0, which onPosterItemClick produces when the item is no longer in the list.
     */
    private void trackPosterClick(int position) {
        String pageId = null;
        switch (position) {
            case 1:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512778_ele";
                break;
            case 2:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512779_ele";
                break;
            case 3:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512780_ele";
                break;
            case 4:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512781_ele";
                break;
            case 5:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512782_ele";
                break;
            case 6:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512783_ele";
                break;
            case 7:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512784_ele";
                break;
            case 8:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512785_ele";
                break;
            case 9:
                pageId = "1.2_Me_kid_page.2_Default_area.2_A512786_ele";
                break;
        }

        if (!TextUtils.isEmpty(pageId)) {
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                    Util.buildParams(),
                    pageId);
        }
    }

    /**
     * Only the first poster is used. An empty list hides the floating poster.
     */
    private Unit onPosterLoaded(Integer posterId, ArrayList posters) {
        if (posters.isEmpty()) {
            getDataBindingView().floatingPoster.setVisibility(View.GONE);
            return null;
        }

        UMAnalyticsHelper.onEvent(getContext(), "my_tab", "浮动运营位展示");

        final Poster item = (Poster) posters.get(0);
        final String href = item.getRoute();
        String roomId;
        // Keep only the embedded web address, decoded when it points at a web page
        if (!TextUtils.isEmpty(href) && href.contains("http")) {
            roomId = href.substring(href.indexOf("http"));
            if (href.contains("/web")) {
                try {
                    roomId = URLDecoder.decode(roomId, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            roomId = "";
        }

        // The show event includes the extracted URL path, and is sent only when an address was
        // found.
        if (!TextUtils.isEmpty(roomId)) {
            UMAnalyticsHelper.onEvent(getMActivity(), "Touch_Users",
                    String.format(Locale.getDefault(), "MY-AD-%s-展示", UrlUtils.INSTANCE.extractUrlPath(roomId)));
        }

        getDataBindingView().floatingPoster.setVisibility(View.VISIBLE);
        // A final copy so the click lambda can capture it.
        final String finalRoomId = roomId;
        getDataBindingView().floatingPoster.addAd(item.isLottie(), item.getImageUrl(),
                view -> onPosterClick(item, finalRoomId, view), true);
        return null;
    }

    private Unit onPosterError(String error) {
        getDataBindingView().floatingPoster.setVisibility(View.GONE);
        return null;
    }

    /**
     * Opens the poster's full route, not the extracted address. The address only feeds the click
     * analytics.
     */
    @SensorsDataInstrumented
    private void onPosterClick(Poster poster, String roomId, View view) {
        RouterConstants.INSTANCE.openRoute(getMActivity(), poster.getRoute(), new Param());
        UMAnalyticsHelper.onEvent(getContext(), "my_tab", "浮动运营位点击");
        if (!TextUtils.isEmpty(roomId)) {
            UMAnalyticsHelper.onEvent(getMActivity(), "Touch_Users",
                    String.format(Locale.getDefault(), "MY-AD-%s-点击", UrlUtils.INSTANCE.extractUrlPath(roomId)));
        }

        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Opening settings also clears the settings badge set by the update check.
     */
    @SensorsDataInstrumented
    private void onSettingsClick(View view) {
        RouterConstants.INSTANCE.openRoute(getMActivity(), "/rendavel_settings/set/activity", new Param());
        CheckUpdateManagerWrapper.getInstance().clearSettingBadge();
        com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams(),
                "1.2_Me_kid_page.2_Default_area.2_A608488_ele");
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * The first tap builds the popup. Each tap after that toggles it, shown as a dropdown under
     * the star badge. Being focusable and touchable outside, it also closes on an outside tap.
     */
    @SensorsDataInstrumented
    private void onStarCountClick(View view) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_home_show_coin_tips, null);
            contentView.findViewById(R.id.vgStarCount).setVisibility(View.VISIBLE);
            popupWindow = new PopupWindow(getContext());
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(null);
            View tvRule = contentView.findViewById(R.id.tvRule);
            View tvRecord = contentView.findViewById(R.id.text_record);
            tvRule.setOnClickListener(v -> onRuleClick(v));
            tvRecord.setOnClickListener(v -> onRecordClick(v));
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(getDataBindingView().llStarCount);
        }

        com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams(),
                "1.2_Me_kid_page.2_Default_area.2_A608489_ele");
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Closes the popup before opening the star record page in the web view.
     */
    @SensorsDataInstrumented
    private void onRecordClick(View view) {
        popupWindow.dismiss();

        if (getContext() != null) {
            ARouter.getInstance()
                    .build("/webview/web/webview")
                    .withString("url", RendaVelAppUrlSuffix.kStarRecord.buildUrl())
                    .navigation();
        }

        com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"),
                "1.2_Me_kid_page.2_Default_area.2_A608528_ele");
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Reports a page-entry event for the rule page before opening it, and then the click event for
     * this element.
     */
    @SensorsDataInstrumented
    private void onRuleClick(View v) {
        popupWindow.dismiss();
        if (getContext() != null) {
            com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 1,
                    Util.buildParams(
                            "refer_url", "unknown",
                            "client_ts", 0),
                    "1.2_A512725_page.2_Default_area.2_A512726_ele");

            ARouter.getInstance()
                    .build("/webview/web/webview")
                    .withString("url", RendaVelAppUrlSuffix.kStarRule.buildUrl())
                    .navigation();
        }
        com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"),
                "1.2_Me_kid_page.2_Default_area.2_A608527_ele");
        SensorsDataAutoTrackHelper.F(v);
    }

    /**
     * Opens the contract notice route passed in by bindNoticeLink.
     */
    @SensorsDataInstrumented
    private void onOpenRouteClick(String uri, View view) {
        RouterConstants.INSTANCE.openRoute(getMActivity(), uri, new Param());
        com.obvalia.data.UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.buildParams("refer_url", ""),
                "1.2_Me_kid_page.2_Default_area.2_A608529_ele");
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * An empty link hides the notice icon with INVISIBLE, so the header layout does not shift.
     */
    private void bindNoticeLink(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            getDataBindingView().imgAccountNotice.setVisibility(View.VISIBLE);
            getDataBindingView().imgAccountNotice.setOnClickListener(view -> onOpenRouteClick(uri, view));
        } else {
            getDataBindingView().imgAccountNotice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the class count and the class time, and shows only the second followed by a fixed
     * minute suffix. For example, (3, 45) shows 45.
     */
    private void showStudyMinutes(int hour, int minute) {
        if (getMActivity() == null) {
            return;
        }

        String time = minute + "分钟";
        getDataBindingView().textStudyTime.setText(time);
    }

    /**
     * indexOf gives a 0-based index, so the third item reports position 3.
     */
    private void onPosterItemClick(View view, Poster item) {
        trackPosterClick(posters.indexOf(item) + 1);
        RouterConstants.INSTANCE.openRoute(getMActivity(), item.getRoute(), new Param());
    }

}
