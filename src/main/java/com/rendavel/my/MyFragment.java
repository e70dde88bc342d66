/*
 * Builds and keeps up to date the account tab: the avatar and name, ID, coin count, level,
 * learning days, achievement count, the ad container, the learning-report card and the status bar
 * style. initData fetches the account and profile singletons, asks for the profile and starts both
 * poster requests; initViews wires clicks and lays out the screen from three style flags read once
 * per instance. onResume reruns the level check, the report card, the student queries and the
 * status bar style, and onPause cancels the pulse animator and reports how long the page was
 * shown. Member, profile and EventBus callbacks redraw their parts, while scrollY and animator are
 * shared between the scroll, resume and pause paths.
 */
package com.rendavel.my;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.cydevex.ResourcesUtils;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.wj.android.shadow.ShadowDrawable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.my.databinding.FragmentMyNewBinding;
import com.rendavel.my.operation.AccountOperation;
import com.rendavel.my.operation.StudentOperation;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.feedback.FloatingFeedbackManager;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.skin.ChangeIconHelper;
import com.obvalia.baselogic.utils.DebugHelper;
import com.obvalia.baselogic.utils.UrlUtils;
import cn.cydevex.ui.exposure.scrollview.ScrollViewMonitor;
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.FloatingViewConfig;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.Util;
import com.obvalia.utils.autosize.RendaVelAdapt;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@Route(path = "/my/fragment/junior_my")
public class MyFragment extends BaseFragment<FragmentMyNewBinding>
        implements View.OnClickListener, Account.OnMemberInfoUpdateListener,
        IAccountProfile.OnProfileUpdateListener, RendaVelAdapt {

    /**
     * Last vertical scroll offset of the scroll view, written only by onScrollChanged;
     * updateStatusBar compares it with the top bar height.
     */
    private int scrollY = 0;
    /**
     * Corner radius is set once in initData; refreshSkin hands it to ChangeIconHelper, which
     * recolors it for the star view.
     */
    private GradientDrawable gradientBackground;
    /**
     * Created on the first star click and reused afterwards, so later clicks only toggle it.
     */
    private PopupWindow popupWindow = null;
    /**
     * All three style flags are read once when the fragment is constructed, so a style change
     * while this instance lives is not picked up.
     */
    private final boolean isJuniorStyle = UIStyleController.INSTANCE.isJuniorStyle();
    private final boolean isSimpleStyle = UIStyleController.INSTANCE.isSimpleStyle();
    private final boolean isInterStudent = InterStudentHelper.INSTANCE.isInterStudent();
    /**
     * Pulse animation for the report icon: showLearningReport creates it, onHide and onDestroyView
     * drop it, startAnimations restarts it and onPause cancels it.
     */
    private ValueAnimator animator;

    private Account account;
    private CustomerAccountProfile accountProfile;
    /**
     * Set in onResume; onPause subtracts it to get the time spent on the page, so a pause before
     * any resume would report the raw clock value.
     */
    private Long lastResumeTime = 0L;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_new;
    }

    @Override
    protected boolean initData() {
        account = AccountImpl.getInstance();
        accountProfile = CustomerAccountProfile.getInstance();
        // The listener added next is removed in onDestroyView, so each view lifetime registers it
        // once.
        accountProfile.requestProfile();
        accountProfile.addOnProfileUpdateListener(this);

        gradientBackground = new GradientDrawable();
        // The rounded corners are set here only once; refreshSkin later changes just the colors.
        gradientBackground.setCornerRadius(this.getResources().getDimension(R.dimen.star_corner_radius));
        refreshSkin();

        loadMyPoster();
        loadDiscoverPoster();

        return true;
    }

    /**
     * Every view change in this method depends on the binding, and the style flags choose which
     * rows, colors and click targets survive.
     */
    @Override
    protected void initViews() {
        // The spacer takes the real status bar height only in immersive mode with an attached
        // activity; the cast requires the spacer's parent to be a LinearLayout.
        if (ImmersionUtil.INSTANCE.isEnabled() && getActivity() != null) {
            int statusBarHeight =  AndroidPlatformUtil.getStatusBarHeight(getActivity());
            if (getDataBindingView().vStatusBar.getLayoutParams() != null) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) getDataBindingView().vStatusBar
                                .getLayoutParams();
                params.height = statusBarHeight;
                getDataBindingView().vStatusBar.setLayoutParams(params);
            }
        }

        // These three views, the settings icon and the star view all share one handler, onClick,
        // which branches on the view id.
        rootView.findViewById(R.id.vg_account).setOnClickListener(this);
        rootView.findViewById(R.id.vg_badge).setOnClickListener(this);
        rootView.findViewById(R.id.iv_message).setOnClickListener(this);
        getDataBindingView().ivSetting.setOnClickListener(this);
        getDataBindingView().vgStar.setOnClickListener(this);
        // Removed again in onDestroy, not in onDestroyView.
        account.addMemberInfoUpdateListener(this);

        File file = new File(VoicePlayer.getVoiceMessageFilePath());
        if (file.exists()) {
            // The pending voice message is stored as a GBK encoded JSON file; when it parses, a
            // start-play event carrying the rebuilt message goes out on the default EventBus.
            JSONObject msg = FileEx.readJsonObject(file, "GBK");
            // An unreadable file posts nothing; the rest of initViews still runs.
            if (null != msg) {
                Event event = new Event(VoicePlayer.EventType.kStartPlay);
                event.setData(new VoicePlayer.VoiceMessage().parseFromJson(msg));
                EventBus.getDefault().post(event);
            }
        }
        // The wrapper is passed both as the manager and as its own callback.
        CheckUpdateManagerWrapper.getInstance().checkUpdate(this, CheckUpdateManagerWrapper.getInstance());
        CheckUpdateManagerWrapper.getInstance().hideMyTabBadge();
        DebugHelper debugHelper = new DebugHelper(getMActivity());
        String string = debugHelper.getEnvDescription();
        // A non-empty debug environment description is written into the name field.
        if (!TextUtils.isEmpty(string)) {
            getDataBindingView().tvName.setText(string);
        }

        // With an empty puid the ID field keeps whatever text it had; onProfileUpdated applies the
        // same rule later.
        if (!TextUtils.isEmpty(accountProfile.getPuid())) {
            getDataBindingView().tvId.setText(
                    String.format(Locale.getDefault(), "ID:%s", accountProfile.getPuid()));
        }
        // The coin count is shown as a bare number, for example 12 becomes "12".
        getDataBindingView().tvCoin
                .setText(String.format(Locale.getDefault(), "%d", accountProfile.getLeftCoinCount()));

        updateAccountInfo();
        new ShadowDrawable.Builder(getDataBindingView().vgInfoCard)
                .setColor(ResourcesUtils.getColor(getContext(), R.color.card_background))
                
                .setShadowRadius((int) ResourcesUtils.getDimension(getContext(), R.dimen.card_shadow_radius))
                .setShadowColor(ResourcesUtils.getColor(getContext(), R.color.card_shadow))
                .setCornerRadius((int) ResourcesUtils.getDimension(getContext(), R.dimen.card_corner_radius))
                .setShadowDx(0)
                .setShadowDy(0)
                .apply();

        // Reports every scroll to onScrollChanged so the status bar style follows the offset.
        getDataBindingView().scrollView.setOnScrollChangeListener(
                (View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));

        if (isJuniorStyle) {
            getDataBindingView().vStatusBar
                    .setBackgroundColor(ResourcesUtils.getColor(getActivity(), R.color.status_bar_junior));
            getDataBindingView().vgStar
                    .setBackground(ResourcesUtils.getDrawable(getActivity(), R.drawable.bg_star_junior));
            getDataBindingView().ivMessage.setVisibility(View.VISIBLE);
            getDataBindingView().vMessageDot.setVisibility(View.VISIBLE);
            // Inter students in the junior style lose the star, extra, report and more rows
            // entirely (GONE, not INVISIBLE).
            if (isInterStudent) {
                getDataBindingView().vgStar.setVisibility(View.GONE);
                getDataBindingView().vgExtra.setVisibility(View.GONE);
                getDataBindingView().vExtraDivider.setVisibility(View.GONE);
                getDataBindingView().vgLearningReport.setVisibility(View.GONE);
                getDataBindingView().vgMore.setVisibility(View.GONE);
            }
            // Items 4 and 5 and the operation area follow the inter-student flag, while the
            // discover area follows the separate limited-inter-student flag.
            dataBindingView.adContainer
                    .setItemVisible(4, !isInterStudent);

            dataBindingView.adContainer
                    .setItemVisible(5, !isInterStudent);

            dataBindingView.adContainer.setOperationVisible(!isInterStudent);
            dataBindingView.adContainer.setDiscoverVisible(!InterStudentHelper.INSTANCE.isLimitedInterStudent());
            // In the junior style the system message view is shown only when the device language
            // is Chinese.
            if (AndroidPlatformUtil.isChineseLanguage()) {
                getDataBindingView().systemMessageView.setVisibility(View.VISIBLE);
                getDataBindingView().systemMessageView.setShowType(2);
            } else {
                getDataBindingView().systemMessageView.setVisibility(View.GONE);
            }
        } else {
            // The simple style hides the star and message icons, recolors the info texts and turns
            // the name into a link to the avatar.
            if (isSimpleStyle) {
                getDataBindingView().vStatusBar
                        .setBackgroundColor(ResourcesUtils.getColor(getActivity(), R.color.status_bar_simple));
                getDataBindingView().vgStar.setVisibility(View.GONE);
                getDataBindingView().ivMessage.setVisibility(View.GONE);
                getDataBindingView().vMessageDot.setVisibility(View.GONE);
                getDataBindingView().tvLevel
                        .setTextColor(ResourcesUtils.getColor(getActivity(), R.color.info_text_simple));
                getDataBindingView().tvLearnDays
                        .setTextColor(ResourcesUtils.getColor(getActivity(), R.color.info_text_simple));
                getDataBindingView().tvAchievementCount
                        .setTextColor(ResourcesUtils.getColor(getActivity(), R.color.info_text_simple));
                getDataBindingView().tvName
                        .setTextColor(ResourcesUtils.getColor(getActivity(), R.color.name_text_simple));
                getDataBindingView().tvId
                        .setTextColor(ResourcesUtils.getColor(getActivity(), R.color.name_text_simple));
                getDataBindingView().vgExtra.setVisibility(View.GONE);
                getDataBindingView().vExtraDivider.setVisibility(View.GONE);

                Drawable drawable = ResourcesUtils.getDrawable(getContext(), R.drawable.icon_arrow_right);
                if (drawable != null) {
                    // setCompoundDrawables uses the drawable's existing bounds, so they are set to
                    // its minimum size first or the arrow would not be drawn.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    getDataBindingView().tvName.setCompoundDrawables(null, null, drawable, null);
                }
                getDataBindingView().tvName.setOnClickListener(v -> onTopNameClick(v));
                getDataBindingView().vgMore.setVisibility(View.GONE);

            } else {
                // The default style only hides the message icon and its dot.
                getDataBindingView().ivMessage.setVisibility(View.GONE);
                getDataBindingView().vMessageDot.setVisibility(View.GONE);
            }
            // Both non-junior styles share show type 2, the value the junior Chinese branch also
            // uses.
            getDataBindingView().systemMessageView.setShowType(2);
        }

        ScrollViewMonitor monitor = new ScrollViewMonitor(getLifecycle());
        // this listener replaces the one above, so it also keeps the status bar in sync
        getDataBindingView().scrollView.setOnScrollChangeListener(
                (View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // The status bar update runs before the exposure refresh on each scroll event.
                    onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                    reportScroll(monitor, v, scrollX, scrollY, oldScrollX, oldScrollY);
                });
        // The invite report fires when the system message view is exposed inside the scroll view,
        // as the monitor tracks it.
        monitor.addExposureView(getDataBindingView().systemMessageView, MyFragment::onInviteClick);


    }

    @Override
    protected void loadData() {
        // The advertise service is looked up by route path and cast to its interface.
        AdvertiseService advertiseService = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        // The junior flag is tested first, so junior wins even when the simple flag is also set:
        // junior gives 104, simple alone gives 4003, and neither gives 4.
        int posterType =  isJuniorStyle ? 104 : isSimpleStyle ? 4003: 4;
        // The click callback runs onFloatingPosterShow and the move callback runs
        // onFloatingPosterClick; both return Unit to match Kotlin function types.
        advertiseService.showFloatingView(this, posterType,
                new FloatingViewConfig.Builder(getContext())
                        .setOnClick((target, v) -> onFloatingPosterShow(v, (Poster) target))
                        .setOnMove((target, v) -> onFloatingPosterClick(v, (Poster) target))
                        .build()
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The settings page opens through the fragment transactor when there is one, otherwise
        // through the route helper; the settings badge is cleared either way.
        if (R.id.iv_setting == id) {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor().transactActivity("/rendavel_settings/set/activity", new Param());
            } else {
                RouterConstants.INSTANCE.openRoute(getMActivity(),
                        "/rendavel_settings/set/activity", new Param());
            }

            CheckUpdateManagerWrapper.getInstance().clearSettingBadge();
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                    Util.toJsonString(), "1.2_Me_kid_page.2_Default_area.2_A608488_ele");
        } else if (R.id.iv_message == id) {
            ARouter.getInstance().build("/message/activity/list").navigation();
        } else if (R.id.vg_account == id) {
            // A missing account or a guest goes to login; a signed-in user goes to the account
            // info page.
            if (null == account || account.isGuest()) {
                BaseAppHelper.INSTANCE.launchLogin(getMActivity(), false);
            } else {
                ARouter.getInstance().build("/junior_setting/junior/account/info").navigation();
            }
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                    Util.toJsonString(), "1.2_Me_kid_page.2_Default_area.2_A608487_ele");
        } else if (R.id.vg_badge == id) {

            // Returning here also skips the click report below.
            if (null == getMActivity()) {
                return;
            }

            ARouter.getInstance().build("/badge/junior/center").navigation();
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                    Util.toJsonString(), "1.2_Me_kid_page.2_Default_area.2_A608490_ele");
        } else if (R.id.vg_star == id) {
            if (null == popupWindow) {
                // The layout is inflated without a parent, so its size comes from the WRAP_CONTENT
                // values set on the window.
                View popupView = LayoutInflater.from(getContext())
                        .inflate(R.layout.popup_star_menu, null);
                popupView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);

                popupWindow = new PopupWindow(getContext());
                popupWindow.setContentView(popupView);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Focusable together with outside-touchable lets a touch outside the popup dismiss
                // it; the null background leaves only the layout's own drawing.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(null);
                View vRule = popupView.findViewById(R.id.tv_star_rule);
                View vRecord = popupView.findViewById(R.id.tv_star_record);

                vRule.setOnClickListener(v1 -> onStarRuleClick(v1));
                vRecord.setOnClickListener(v12 -> onStarRecordClick(v12));
            }
            // A second click on the star view while the popup is open closes it instead of
            // reopening it.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(getDataBindingView().vgStar);
            }
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                    Util.toJsonString(), "1.2_Me_kid_page.2_Default_area.2_A608489_ele");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // account is null only if initData never ran, hence the guard.
        if (account != null) {
            account.removeMemberInfoUpdateListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // accountProfile is set in initData, so this requires initData to have run before the view
        // is destroyed.
        accountProfile.removeOnProfileUpdateListener(this);
        // The reference is dropped here; onPause has already cancelled a running pulse.
        if (animator != null) {
            animator = null;
        }
    }

    @Override
    public void onMemberInfoUpdated() {
        updateAccountInfo();
    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        // A successful skin resource download reapplies all skin colors through refreshSkin.
        if (event.getType() == ChangeIconHelper.ChangeIconState.kGetResourceSuccess) {

            refreshSkin();
        } else if (ChatEventType.kTotalUnreadMsgCountUpdate == event.getType()) {
            // Only the junior style shows the dot; INVISIBLE keeps its space, so the layout does
            // not shift when the count reaches zero.
            if (isJuniorStyle) {
                dataBindingView.vMessageDot.setVisibility(ChatManager.getInstance().getTotalUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onProfileUpdated() {
        // Mirrors the ID and coin rendering in initViews and also refreshes the unread dot, since
        // a profile update may arrive after new messages.
        if (!TextUtils.isEmpty(accountProfile.getPuid())) {
            getDataBindingView().tvId.setText(
                    String.format(Locale.getDefault(), "ID:%s", accountProfile.getPuid()));
        }
        getDataBindingView().tvCoin
                .setText(String.format(Locale.getDefault(), "%d", accountProfile.getLeftCoinCount()));
        if (isJuniorStyle) {
            dataBindingView.vMessageDot.setVisibility(ChatManager.getInstance().getTotalUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling leaves the icon at its current scale; startAnimations restarts the animator
        // on resume.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // client_ts here carries elapsed milliseconds: a resume at 10,000 and a pause at 13,500
        // report 3,500.
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(),
                false,
                7,
                Util.toJsonString("refer_url", "unknown", "client_ts", System.currentTimeMillis() - lastResumeTime),
                "1.2_Me_kid_page.2_Default_area.2_A608749_ele");

        // Floating feedback is switched off on pause and back on in onResume, so it is active only
        // while this tab is resumed.
        if (getActivity() != null) {
            FloatingFeedbackManager.INSTANCE.setActivityFeedbackEnabled(getActivity(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs before lastResumeTime is updated, so timing covers only the interval after these
        // calls have been started.
        startAnimations();
        refreshStudentInfo();
        updateStatusBar();

        // Start point for the duration that onPause reports.
        lastResumeTime = System.currentTimeMillis();
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                1, Util.toJsonString("refer_url", "unknown", "client_ts", 0),
                "1.2_Me_kid_page.2_Default_area.2_A608486_ele");
        UMAnalyticsHelper.reportEvent("offical_account_landing_guide", "math_center_pv");

        if (getActivity() != null) {
            FloatingFeedbackManager.INSTANCE.setActivityFeedbackEnabled(getActivity(), true);
        }
    }

    private void startAnimations() {
        checkStudentLevel();
        // Simple-style and inter-student users never request the learning report.
        if (!isSimpleStyle && !isInterStudent) {
            showLearningReport();
        }

        // Restarts the animator kept from an earlier visit; if the report callback later builds a
        // new one, that callback cancels this one first.
        if (animator != null) {
            animator.start();
        }
    }

    private void showLearningReport() {
        StudentOperation.INSTANCE.showMyLearning(getMActivity(), new StudentOperation.OnShowMyLearning() {
            @Override
            public void onShow(String title, String describe, String reportUrl) {

                // Inter students are handled as a hidden report, which also drops the animator.
                if (isInterStudent) {
                    onHide();
                    return;
                }

                UMAnalyticsHelper.onEvent(getContext(), "s_my_profile_page", "学习报告展示");

                getDataBindingView().vgLearningReport.setVisibility(View.VISIBLE);
                // Tapping the card logs the open and routes to the report URL from this callback.
                getDataBindingView().vgLearningReport.setOnClickListener(v -> {
                    openReport("s_my_profile_page", reportUrl, v);
                });

                dataBindingView.tvReportTitle.setText(title);
                dataBindingView.tvReportDescribe.setText(describe);

                // The icon scale swings between 0.9 and 1.1, 666 ms each way with reverse repeat.
                // So one full pulse lasts 1,332 ms and runs until it is cancelled or dropped. The
                // previous one is cancelled first.
                if (MyFragment.this.animator != null) {
                    MyFragment.this.animator.cancel();
                }
                MyFragment.this.animator = ValueAnimator.ofFloat(0.9f, 1.1f);
                MyFragment.this.animator.setDuration(666);
                MyFragment.this.animator.setRepeatCount(ValueAnimator.INFINITE);
                MyFragment.this.animator.setRepeatMode(ValueAnimator.REVERSE);
                MyFragment.this.animator.addUpdateListener(animation -> updateScale(animation));
                MyFragment.this.animator.start();
            }

            private void openReport(String type, String url, View v) {
                UMAnalyticsHelper.onEvent(getContext(), type, "打开学习报告");
                RouterConstants.INSTANCE.openRoute(getMActivity(),
                        url, new Param());
            }

            // ofFloat produces Float values, which is what makes these casts hold.
            private void updateScale(ValueAnimator animation) {
                getDataBindingView().ivReportIcon.setScaleX((Float) animation.getAnimatedValue());
                getDataBindingView().ivReportIcon.setScaleY((Float) animation.getAnimatedValue());
            }

            @Override
            public void onHide() {
                getDataBindingView().vgLearningReport.setVisibility(View.GONE);
                // Dropping the reference stops startAnimations and onPause from using this
                // animator again.
                MyFragment.this.animator = null;
            }
        });
    }

    public void refreshStudentInfo() {
        // The slogan result sets or hides ad container item 6 through updateSlogan.
        AccountOperation.loadDailySlogan(getActivity(), this::updateSlogan);

        // The level is requested only when an account exists; otherwise tvLevel keeps its previous
        // text.
        if (null != account) {
            StudentOperation.INSTANCE.getStudentLevel(getActivity(),
                    account.getAccountIdNumber(), new StudentOperation.OnGetStudentLevel() {
                        @Override
                        public void onLevel(String level) {
                            // Both label texts are removed and the rest is trimmed, so "Level 5 "
                            // becomes "5"; the patterns contain no regex metacharacters, so
                            // replaceAll matches them literally.
                            level = level.replaceAll("当前等级", "")
                                    .replaceAll("Level", "").trim();
                            getDataBindingView().tvLevel.setText(level);
                        }

                        @Override
                        public void onError(String err) {
                            // On error the level field is emptied rather than keeping stale text.
                            getDataBindingView().tvLevel.setText("");
                        }
                    });
        }

        // Only the continuous-days count reaches the screen; updateLearningDays receives the total
        // but does not show it.
        StudentOperation.INSTANCE.getStudentStudyLength(getActivity(),
                (totalDays, continuedDays) -> updateLearningDays(totalDays, continuedDays));

        // The simple style gets no achievement request, so its achievement text stays as laid out.
        if (!isSimpleStyle) {
            StudentOperation.INSTANCE.getAchievementCount(getMActivity(), new StudentOperation.OnGetAchievementCount() {
                @Override
                public void onSuccess(int achievementCount) {
                    getDataBindingView().tvAchievementCount
                            .setText(String.format(Locale.getDefault(),
                                    "%d个", achievementCount));
                }

                @Override
                public void onFailure(String err) {
                    // A failed request displays a zero count in the same format as a successful
                    // one.
                    getDataBindingView().tvAchievementCount.setText("0个");
                }
            });
        }
    }


    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The offset is stored before the update because updateStatusBar reads the field, not the
        // parameter.
        this.scrollY = scrollY;
        updateStatusBar();
    }

    private void updateStatusBar() {
        // Scroll events or a resume can arrive while the fragment is detached, so there is no
        // window to style.
        if (getActivity() == null) {
            return;
        }

        float topHeight = ResourcesUtils.getDimension(getContext(), R.dimen.my_top_bar_height);
        // With a top bar of 120 px, an offset of 119 keeps the first style and 120 switches to the
        // second style with a white status bar.
        if (scrollY < topHeight) {
            ImmersionUtil.INSTANCE.setStatusBarStyle(getActivity(), false, false);
        } else {
            ImmersionUtil.INSTANCE.setStatusBarStyle(getActivity(), true, false);
            getActivity().getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * The name acts as a second click target by forwarding to the avatar view.
     */
    private void onTopNameClick(View v) {
        getDataBindingView().ivAvatar.performClick();
    }

    private void updateAccountInfo() {
        // A signed-in user gets a circular avatar, with the default image as placeholder, and the
        // nickname; guests or a missing account get the default image and the login prompt.
        if (null != account && !account.isGuest()) {
            ImageLoadUtil.getImageLoader().displayCircleImage(account.getAvatar(),
                    getDataBindingView().ivAvatar, R.drawable.default_avatar);
            getDataBindingView().tvName.setText(account.getNickName());
        } else {
            getDataBindingView().ivAvatar.setImageResource(R.drawable.default_avatar);
            getDataBindingView().tvName.setText(getString(R.string.click_to_login));
        }
    }

    /**
     * Every scroll event makes the monitor recheck which tracked views are exposed.
     */
    private static void reportScroll(
            ScrollViewMonitor monitor,
            View v,
            int scrollX,
            int scrollY,
            int oldScrollX,
            int oldScrollY) {
        monitor.refreshExposure();
    }

    /**
     * Always logs the show event, then derives a URL from the route for a second event that
     * includes its path.
     */
    private Unit onFloatingPosterShow(View view, Poster poster) {
        UMAnalyticsHelper.onEvent(getContext(),
                "my_tab",
                "浮动运营位展示");
        String url = poster.getRoute();
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            url = url.substring(url.indexOf("http"));
            if (url.contains("/web")) {
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A route without "http" clears the URL, so only the first event is sent.
            url = "";
        }
        if (!TextUtils.isEmpty(url)) {
            UMAnalyticsHelper.onEvent(getMActivity(),
                    "Touch_Users",
                    String.format(Locale.getDefault(), "MY-AD-%s-展示",
                            UrlUtils.INSTANCE.extractUrlPath(url)));
        }
        return null;
    }

    private Unit onFloatingPosterClick(View view, Poster poster) {
        // Unlike onFloatingPosterShow, the raw route is passed to the path extractor without
        // trimming or decoding.
        if (!TextUtils.isEmpty(poster.getRoute())) {
            UMAnalyticsHelper.onEvent(getMActivity(),
                    "Touch_Users",
                    String.format(Locale.getDefault(), "MY-AD-%s-点击",
                            UrlUtils.INSTANCE.extractUrlPath(poster.getRoute())));
        }
        return null;
    }

    private void onStarRuleClick(View v) {
        // popupWindow is set before these listeners exist, so it cannot be null here.
        popupWindow.dismiss();
        // Navigation and the page report need a context, but the click report below is sent
        // regardless.
        if (null != getContext()) {
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                    1,
                    Util.toJsonString("refer_url", "unknown", "client_ts", 0),
                    "1.2_A512725_page.2_Default_area.2_A512726_ele");

            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", RendaVelAppUrlSuffix.kStarRule.buildUrl())
                    .navigation();
        }

        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                Util.toJsonString("refer_url", "unknown"), "1.2_Me_kid_page.2_Default_area.2_A608527_ele");
    }

    /**
     * Same flow as onStarRuleClick but opens the record page and sends no page report.
     */
    private void onStarRecordClick(View v) {
        popupWindow.dismiss();
        if (null != getContext()) {
            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", RendaVelAppUrlSuffix.kStarRecord.buildUrl())
                    .navigation();
        }
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                Util.toJsonString("refer_url", "unknown"), "1.2_Me_kid_page.2_Default_area.2_A608528_ele");
    }

    /**
     * Static because it needs no fragment state; it returns null to satisfy the Unit-returning
     * callback type.
     */
    private static Unit onInviteClick(View v) {
        UMAnalyticsHelper.reportEvent("my_tab", "邀请有奖曝光");
        return null;
    }

    private void checkStudentLevel() {
        SSLevelStudentChecker.INSTANCE.checkStudent(this::onStudentLevelChecked);
    }

    /**
     * The checker may answer after the fragment is detached or destroyed, so the result is dropped
     * in that case.
     */
    private Unit onStudentLevelChecked(Boolean aBoolean) {

        if (getContext() == null || isDestroy()) {
            return null;
        }
        // Item 3 is shown only for a positive check in a non-simple style.
        dataBindingView.adContainer
                .setItemVisible(3,
                        !isSimpleStyle && aBoolean);
        // The check result also goes to the system message view on every style.
        dataBindingView.systemMessageView.setSSLevelStudent(aBoolean);
        return null;
    }

    private void refreshSkin() {
        // Each view is matched to its skin key; the star view uses the shared gradient from
        // initData.
        ChangeIconHelper.getInstance().setBackground(getDataBindingView().vTopBar,
                "my_tab_top_bar_background");

        ChangeIconHelper.getInstance().setTextColor(getDataBindingView().tvName,
                "my_tab_top_name_text_color");
        ChangeIconHelper.getInstance().setTextColor(getDataBindingView().tvId,
                "my_tab_top_name_text_color");
        ChangeIconHelper.getInstance().setTextColor(getDataBindingView().tvCoin,
                "my_tab_top_name_text_color");

        ChangeIconHelper.getInstance().setGradientColor(getDataBindingView().vgStar, gradientBackground,
                "my_tab_top_news_star_color");

        ChangeIconHelper.getInstance().setTopBackground(getDataBindingView().vStatusBar,
                "my_tab_top_bar_backgroundtop");
    }

    private void loadMyPoster() {
        AdvertiseService advertiseService = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        // If the advertise service cannot be resolved, no request is made and the container keeps
        // its current data.
        if (advertiseService != null) {
            // Junior uses poster type 102; other styles use 1.
            int posterType = isJuniorStyle ? 102 : 1;
            // Success fills the "my" container, and failure clears it with an empty list instead
            // of leaving old posters.
            advertiseService.getJinGangPosters(posterType,
                     this::setMyAds,
                     this::clearMyContainerAd,
                    null);
        }
    }

    private void updateLearningDays(int totalDays, int continueDays) {
        // The study-length answer can arrive after destruction, when the binding and resources are
        // no longer usable.
        if (isDestroy()) {
            return;
        }

        // Only the continuous count is shown, for example 7 followed by the days string.
        String days = continueDays + getString(R.string.days);
        getDataBindingView().tvLearnDays.setText(days);
    }

    private Unit setMyAds(ArrayList<Poster> ads) {
        // Without an activity the result is ignored; the same guard protects every poster callback
        // below.
        if (null != getMActivity()) {
            dataBindingView.adContainer.setMyContainerAdData(ads);
        }
        return null;
    }

    private Unit clearMyContainerAd(String err) {
        if (null != getMActivity()) {
            dataBindingView.adContainer.setMyContainerAdData(new ArrayList<>());
        }
        return null;
    }

    private void loadDiscoverPoster() {

        // In review mode no discover posters are requested at all.
        if (AppInstanceHelper.getInstance().isInReview()) {
            return;
        }

        AdvertiseService advertiseService = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();

        MyFragment myFragment = MyFragment.this;
        if (advertiseService != null) {
            // Junior uses poster type 104, the same value loadData uses for its floating poster;
            // other styles use 502.
            int posterType = isJuniorStyle ? 104 : 502;

            // The lambdas wrap the Unit-returning handlers and return null themselves, giving the
            // Kotlin function types the service expects.
            advertiseService.getJinGangPosters(posterType,
                    (ads) -> {
                        myFragment.setDiscoverAds(ads);
                        return null;
                    },
                    (err) -> {
                        myFragment.clearDiscoverAds(err);
                        return null;
                    },
                    null);
        }
    }

    private Unit setDiscoverAds(ArrayList<Poster> ads) {
        if (null != getMActivity()) {
            dataBindingView.adContainer.setDiscoverContainerAdData(ads);
        }
        return null;
    }

    private Unit clearDiscoverAds(String err) {
        if (null != getMActivity()) {
            dataBindingView.adContainer.setDiscoverContainerAdData(new ArrayList<>());
        }
        return null;
    }

    private void updateSlogan(String slogan) {
        // An empty or null slogan hides item 6; otherwise the item shows the slogan text.
        dataBindingView.adContainer
                .setItemVisibleWithText(6,
                        !TextUtils.isEmpty(slogan),
                        slogan);
    }
}
