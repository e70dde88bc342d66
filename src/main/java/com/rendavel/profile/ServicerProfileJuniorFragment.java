/*
 * Shows a teacher's profile page. It reads a serialized profile from the fragment arguments,
 * places a header holder above a list of moments, and fills that header from LiveData fields of a
 * view model that loadData asks to fetch. The calls run in order: initData sets up the arguments,
 * view model and header, initViews adds observers, the list and listeners, and loadData starts the
 * requests. The later steps dereference the fields initData sets, so they rely on its checks
 * passing. A bottom button books a lesson, and a popup menu handles favorite, remark, block and
 * report, with block and remark results returning through callbacks or onActivityResult.
 */
package com.rendavel.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.blacklist.SetBlackActivity;
import com.rendavel.profile.databinding.FragmentServicerProfileJuniorBinding;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.model.ClassroomInfo;
import com.rendavel.profile.model.TeacherComment;
import com.rendavel.profile.operation.BlackListOperation;
import com.rendavel.profile.remark.RemarkUserActivity;
import com.rendavel.profile.utils.OnListScrollListener;
import com.rendavel.profile.viewmodel.TeacherProfileViewModel;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.FreeTrialUrlProvider;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.MomentService;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Util;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.io.Serializable;
import java.util.List;

import kotlin.Unit;

/**
 * Registers the fragment with ARouter under this path in the "profile" group, so callers can build
 * it by path.
 */
@Route(path = "/profile/fragment/teachernew", name = "老师详情页fragment：少儿英语版", group = "profile")
public class ServicerProfileJuniorFragment extends BaseFragment<FragmentServicerProfileJuniorBinding> implements View.OnClickListener, BaseList.OnListUpdateListener {

  /**
   * Replaced as a whole by onProfileLoaded; the block and favorite callbacks change its flags in
   * place, and showMoreMenu reads those flags to pick its texts.
   */
  private ServicerProfile profile;
  private ServicerProfileJuniorHeaderHolder headerHolder;
  /**
   * Created only when the moment service resolves, and reused if the view is rebuilt; stays null
   * otherwise, which is why every use checks it.
   */
  private XCQueryList momentList;
  private TeacherProfileViewModel viewModel;
  /**
   * Set from the student-level LiveData and false until it first emits; it picks both the button
   * style in updateBookButton and the path in bookLesson.
   */
  private boolean isFixedCourse;
  private ViewModuleShare shareModule;
  private String referUrl;
  /**
   * A new popup is built on every showMoreMenu and cleared on dismiss; the menu click handlers
   * dismiss it through this field.
   */
  private PopupWindow morePopup = null;
  /**
   * Timestamp of the last onResume, used by onPause to report time spent on the page.
   */
  private Long resumeTime = 0L;

  @Override
  protected boolean initData() {
    Bundle args = getArguments();
    if (args == null) {
      // Without arguments or a ServicerProfile the setup stops here, before the view model and
      // header exist.
      return false;
    }
    referUrl = args.getString("refer_url");
    UMAnalyticsHelper.onEvent(getMActivity(), "teacher_profile", "页面进入");
    // Loading view shown and content hidden until showContent reveals it after the first result.
    dataBindingView.loadingView.setVisibility(View.VISIBLE);
    if (dataBindingView.contentView.getVisibility() != View.GONE) {
      dataBindingView.contentView.setVisibility(View.GONE);
    }
    Serializable data = args.getSerializable("profile");
    if (!(data instanceof ServicerProfile)) {
      return false;
    }
    // Stores the channel under a global key, falling back to the kServicerProfile code when the
    // argument is absent.
    AppKeyValueStore.putInt("server_profile_course_channel", args.getInt("channel", Channel.kServicerProfile.getCode()));
    profile = (ServicerProfile) data;
    viewModel = (TeacherProfileViewModel) RendaVelViewModel.Companion.get(getMActivity().getApplication(), this, TeacherProfileViewModel.class, getActivity());
    shareModule = new ViewModuleShare(getMActivity());
    headerHolder = new ServicerProfileJuniorHeaderHolder(getMActivity(), profile);
    // Half-clicks in the header go to this fragment's onClick, so header views are dispatched by
    // the same id checks as the book button.
    headerHolder.setHalfClickListener(this);
    return true;
  }


  @Override
  protected void initViews() {
    // Each LiveData drives one update method; observing with the view lifecycle owner detaches the
    // observers when the view is destroyed.
    viewModel.getProfile().observe(getViewLifecycleOwner(), this::onProfileLoaded);
    viewModel.getSuccess().observe(getViewLifecycleOwner(), this::onLoadFinished);
    viewModel.getSslLevelStudent().observe(getViewLifecycleOwner(), this::onFixedCourseChanged);
    viewModel.getComment().observe(getViewLifecycleOwner(), this::updateComment);
    viewModel.getWorkExperience().observe(getViewLifecycleOwner(), this::updateTitleText);
    viewModel.getEducation().observe(getViewLifecycleOwner(), this::updateSubtitleText);
    viewModel.getBadges().observe(getViewLifecycleOwner(), this::updateTagList);
    viewModel.getCertifications().observe(getViewLifecycleOwner(), this::updateCommentTagList);
    viewModel.getLabels().observe(getViewLifecycleOwner(), this::updateCourseList);
    viewModel.getClassroomInfo().observe(getViewLifecycleOwner(), this::updateClassroomInfo);


    // The header is added before any adapter is set, which older ListView versions require.
    dataBindingView.listView.getRefreshableView().addHeaderView(headerHolder.getRootView());

    // The moment service is resolved by route path, and the else branch handles a null result.
    MomentService moment = (MomentService) ARouter.getInstance().build("/moments/service/moment").navigation();
    if (moment != null) {
      if (momentList == null) {
        momentList = moment.getMomentList(profile.getId());
      }
      dataBindingView.listView.setLoadMoreOnLastItemVisible(true);
      dataBindingView.listView.setQuery(momentList, moment.createMomentAdapter(getActivity(), false, momentList, true, false, false));
      // The first page of moments loads right away; onListUpdate then shows or hides the header's
      // badge section from the item count.
      momentList.refresh();
    } else {
      // With no moment service the list gets an adapter whose count is zero, so only the header
      // shows, and the badge section is hidden.
      dataBindingView.listView.setAdapter(new SimpleAdapter());
      if (headerHolder != null) {
        headerHolder.setBadgeSectionVisible(false);
      }
    }

    bindEvents();
  }

  @Override
  protected void loadData() {
    // Six requests start together and their results arrive through the observers bound in
    // initViews; the comment and the labels wait for onProfileLoaded because that is where they
    // are requested.
    viewModel.fetchProfile(profile.getId());
    viewModel.fetchEducation(profile.getId());
    viewModel.fetchWorkExperience(profile.getId());
    viewModel.fetchCertifications(profile.getId());
    viewModel.fetchBadges(profile.getId());
    viewModel.fetchClassroomInfo(profile.getId());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 103: returned from SetBlackActivity, 102: returned from RemarkUserActivity
    if (103 == requestCode && Activity.RESULT_OK == resultCode) {
      UMAnalyticsHelper.onEvent(getActivity(), "teacher_profile", "拉黑成功");
      profile.setBlack(true);
    } else if (102 == requestCode && Activity.RESULT_OK == resultCode) {
      viewModel.fetchProfile(profile.getId());
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.B == id) {
      showMoreMenu();
    } else if (R.id.U0 == id) {
      bookLesson();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Undoes the two registrations made in bindEvents.
    if (momentList != null) {
      momentList.unregisterOnListUpdateListener(this);
    }
    FollowManager.getInstance().removeFollowChangedListener(headerHolder);

    AdvertiseService service = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
    // Asks for an advertisement keyed to leaving this page and opens the route it yields; the
    // lambda returns null to satisfy the Kotlin Unit-returning callback type.
    service.requestAdvertiseByKey("return_from_teacher_page", (route) -> {
      openRoute(route);
      return null;
    });
  }

  @Override
  public View getNavBar() {
    return dataBindingView.navBar;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.p;
  }

  @Override
  public void onListUpdate() {
    if (headerHolder != null) {
      // Badges show only when moments exist; an item count of 0 hides them.
      headerHolder.setBadgeSectionVisible(momentList != null && momentList.itemCount() != 0);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Reports the time on page: a resume at 1000 ms and a pause at 61000 ms send client_ts 60000.
    UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 7,
        Util.toJsonString(
            "refer_url",
            "unknown",
            "client_ts",
            System.currentTimeMillis() - resumeTime),
        "1.2_A514327_page.2_Default_area.2_A608752_ele");
  }

  @Override
  public void onResume() {
    super.onResume();
    resumeTime = System.currentTimeMillis();
    UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
        1,
        Util.toJsonString("refer_url", referUrl),
        "1.2_A514327_page.2_Default_area.2_A514328_ele");
  }

  /**
   * Empty adapter: getCount is 0, so getView is never called.
   */
  private static class SimpleAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return 0;
    }

    @Override
    public Object getItem(int i) {
      return null;
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      return null;
    }
  }

  private void onLoadFinished(Boolean success) {
    // Only a failure reveals the content here, so the loading view does not stay forever; a
    // success waits for onFixedCourseChanged to show the bottom bar and content.
    if (!success) {
      showContent();
      dataBindingView.bottomBar.setVisibility(View.GONE);
    }
  }

  private void onFixedCourseChanged(Boolean sslStudent) {
    // The first emission of the student level is what reveals the page and the bottom bar on
    // success.
    isFixedCourse = sslStudent;
    dataBindingView.bottomBar.setVisibility(View.VISIBLE);

    updateBookButton();
    showContent();
  }

  private void updateCourseList(List labels) {
    // An empty fetched list falls back to the labels that came with the profile.
    headerHolder.setLabels(labels.isEmpty() ? profile.getLabels() : labels);
  }

  private void updateComment(TeacherComment comment) {
    headerHolder.bindComment(comment);
  }

  private void updateTitleText(String text) {
    headerHolder.setIntroSecondary(text);
  }

  private void updateSubtitleText(String text) {
    headerHolder.setIntroPrimary(text);
  }

  private void updateTagList(List tags) {
    headerHolder.setAchievements(tags);
  }

  private void updateCommentTagList(List tags) {
    headerHolder.setCertifications(tags);
  }

  private void updateClassroomInfo(ClassroomInfo info) {
    headerHolder.bindClassroom(info);
  }

  private void showContent() {
    dataBindingView.loadingView.setVisibility(View.GONE);
    dataBindingView.skeletonView.hide();

    // The visibility check makes repeated calls harmless, since both the failure path and the
    // fixed-course path call this.
    if (dataBindingView.contentView.getVisibility() != View.VISIBLE) {
      dataBindingView.contentView.setVisibility(View.VISIBLE);
    }
  }

  private void updateBookButton() {
    // Three styles: fixed course with an official teacher, fixed course with another teacher, and
    // no fixed course.
    if (isFixedCourse) {
      if (isOfficialTeacher()) {
        dataBindingView.bookButton.setTextColor(ResourcesUtils.getColor(getMActivity(), R.color.e));
        dataBindingView.bookButton.setBackgroundResource(R.drawable.g);
        dataBindingView.bookButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dataBindingView.bookButton.setText(R.string.r0);

      } else {
        dataBindingView.bookButton.setTextColor(ResourcesUtils.getColor(getMActivity(), R.color.j));
        dataBindingView.bookButton.setBackgroundResource(R.drawable.h);
        dataBindingView.bookButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        String w = getString(R.string.e0);
        String d = getString(R.string.f0, w);
        // One string is formatted into the other and then resized where it first appears: if d is
        // "Book X now" and w is "X", the span starts at 5 with length 1.
        dataBindingView.bookButton.setText(SpanUtils.applyAbsoluteSize(d.indexOf(w), w.length(), d, (int) ResourcesUtils.getDimension(getMActivity(), R.dimen.d)));
      }
    } else {
      dataBindingView.bookButton.setTextColor(ResourcesUtils.getColor(getMActivity(), R.color.e));
      dataBindingView.bookButton.setBackgroundResource(R.drawable.g);
      dataBindingView.bookButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      dataBindingView.bookButton.setText(R.string.d0);
    }
  }

  private boolean isAccountReady() {
    // True only when the account is logged in and the app is on the Google Play channel;
    // onProfileLoaded fetches the comment for official teachers only when this is false.
    return AccountImpl.getImpl().isTaskLoggedIn() && (BaseApp.isGooglePlayChannel());
  }

  private boolean isOfficialTeacher() {
    return profile.isOfficial();
  }

  /**
   * Returns null as the Kotlin Unit, matching the callback shape used in onDestroyView.
   */
  private Unit openRoute(String route) {
    RouterConstants.INSTANCE.openRoute(getMActivity(), route, new Param());
    return null;
  }

  private void onProfileLoaded(ServicerProfile p) {
    // The loaded profile replaces the argument copy, so later menu, share and booking actions use
    // the server data.
    profile = p;
    headerHolder.setProfile(p);
    dataBindingView.navBar.setTitle(profile.getDisplayName());

    // Official teachers get a real comment fetch when isAccountReady is false; every other case
    // binds an empty comment of 0 and 0.
    if (profile.isOfficial() && !isAccountReady()) {
      viewModel.fetchComment(profile.getId());
    } else {
      headerHolder.bindComment(new TeacherComment(0, 0));
    }
    viewModel.fetchLabels(profile.getId());
    // Pushes the loaded follow state into FollowManager, where the header is registered as a
    // listener.
    FollowManager.getInstance().setFollowed(profile.getId(), profile.isFollowed());
  }

  private void bindEvents() {
    // Paired with the removal in onDestroyView.
    FollowManager.getInstance().addFollowChangedListener(headerHolder);
    dataBindingView.bookButton.setOnClickListener(this);
    dataBindingView.navBar.setOnRightImageClick((view) -> onMoreButtonClick(view));
    dataBindingView.navBar.setOnRightLeftImageClick((view) -> onShareButtonClick(view));
    dataBindingView.navBar.setBackViewClickListener((view) -> onBackClick(view));
    if (momentList != null) {
      momentList.registerOnListUpdateListener(this);
    }
    dataBindingView.listView.getRefreshableView().setOnScrollListener(new OnListScrollListener() {
      @Override
      public void onScrollOffset(int offsetDP) {

        // Fade the nav bar in while the list scrolls through its height
        float alpha = 255.0f * offsetDP / dataBindingView.navBar.getHeight();
        alpha = Math.min(255.0f, alpha);
        // At zero or negative offset the else branch restores the transparent style with its own
        // icons and an empty title.
        if (alpha > 0) {
          dataBindingView.navBar.setTitle(profile.getDisplayName());
          dataBindingView.navBar.setBackgroundResource(R.color.j);
          dataBindingView.navBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
          dataBindingView.navBar.setTitleTextColor(Color.argb((int) alpha, 0x33, 0x33, 0x33));
          Drawable d = ResourcesUtils.getDrawable(getContext(), R.drawable.b);
          // mutate() gives this drawable its own state, so the tint does not change other users of
          // the same resource.
          dataBindingView.navBar.setBackImageDrawable(BitmapUtil.tintDrawable(d.mutate(), Color.argb((int) alpha, 0x33, 0x33, 0x33)));
          dataBindingView.navBar.setRightImageResource(R.mipmap.b);
          dataBindingView.navBar.setRightLeftImageResource(R.mipmap.d);
        } else {
          dataBindingView.navBar.setTitle("");
          dataBindingView.navBar.setBackgroundResource(R.color.i);
          dataBindingView.navBar.setBackImageResource(R.drawable.c);
          dataBindingView.navBar.setRightImageResource(R.mipmap.c);
          dataBindingView.navBar.setRightLeftImageResource(R.drawable.d);
        }
      }
    });
  }

  protected void showMoreMenu() {
    UMAnalyticsHelper.onEvent(getActivity(), "teacher_profile", "点击右上角“更多”");
    // A new panel and popup are built on each call, so texts and visibility reflect the current
    // profile flags.
    View morePanelView = LayoutInflater.from(getMActivity()).inflate(R.layout.s, null);
    morePanelView.findViewById(R.id.H2).setVisibility(View.VISIBLE);
    morePopup = new PopupWindow(getMActivity());
    morePopup.setContentView(morePanelView);
    morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    morePopup.setOutsideTouchable(true);
    morePopup.setFocusable(true);
    morePopup.setBackgroundDrawable(null);
    TextView favoriteMe = morePanelView.findViewById(R.id.j1);
    TextView remark = morePanelView.findViewById(R.id.P1);
    TextView blockTeacher = morePanelView.findViewById(R.id.i1);
    TextView report = morePanelView.findViewById(R.id.Q1);
    View remarkBlockDivider = morePanelView.findViewById(R.id.T);
    View blockReportDivider = morePanelView.findViewById(R.id.U);
    favoriteMe.setText(profile.isFavorite() ? getString(R.string.i0) : getString(R.string.q0));
    String unblockText = getString(profile.isBlack() ? R.string.I0 : R.string.n);
    // When viewing one's own profile (the account id equals the profile id), remark, block and
    // their dividers are hidden and only favorite and report remain.
    if (AccountImpl.getImpl().getAccountIdNumber() != profile.getId()) {
      remark.setVisibility(View.VISIBLE);
      blockTeacher.setVisibility(View.VISIBLE);
      remarkBlockDivider.setVisibility(View.VISIBLE);
      blockReportDivider.setVisibility(View.VISIBLE);
      remark.setText(R.string.y0);
      blockTeacher.setText(unblockText);
    } else {
      remark.setVisibility(View.GONE);
      blockTeacher.setVisibility(View.GONE);
      remarkBlockDivider.setVisibility(View.GONE);
      blockReportDivider.setVisibility(View.GONE);
    }
    favoriteMe.setOnClickListener((view) -> onCancelNoticeClick(view));
    remark.setOnClickListener((view) -> onRemarkClick(view));
    blockTeacher.setOnClickListener((view) -> onBlockClick(view));
    report.setOnClickListener((view) -> onReportClick(view));
    if (morePopup.isShowing()) {
      morePopup.dismiss();
    } else {
      // Anchors the popup below the nav bar's right view.
      morePopup.showAsDropDown(dataBindingView.navBar.getRightView());
    }
    // Dropping the reference on dismiss lets the next call start fresh.
    morePopup.setOnDismissListener(() -> clearMorePopup());
  }

  private void clearMorePopup() {
    if (morePopup != null) {
      morePopup = null;
    }
  }

  private void onMoreButtonClick(View view) {
    showMoreMenu();
  }

  private void onShareButtonClick(View view) {
    shareTeacher();
  }

  private void onBackClick(View view) {
    // Prefers the fragment transactor's back step and falls back to the activity's back press.
    if (getMFragmentTransactor() != null) {
      getMFragmentTransactor().transactBack(-1, null);
    } else if (getMActivity() != null) {
      getMActivity().onBackPressed();
    }
  }

  private void onReportClick(View view) {
    Param param = new Param();
    param.put("uId", profile.getId());
    // Opens the report route with a null context, passing the teacher id as uId.
    RouterConstants.INSTANCE.openRoute(null, "/report/activity/illegality", param);
  }

  private void onBlockClick(View view) {
    morePopup.dismiss();
    // Blocked teachers are unblocked directly; otherwise tablets open SetBlackActivity, whose
    // result returns with code 103, and other devices show a confirm dialog that reports back to
    // onBlackResult.
    if (profile.isBlack()) {
      BlackListOperation.removeFromBlackList(getActivity(), profile.getId(), this::onUnblackResult);
    } else if (BaseApp.isTablet()) {
      SetBlackActivity.startForResult(getActivity(), profile, 103);
    } else {
      BlackListOperation.confirmAddToBlackList(getActivity(), profile, "", this::onBlackResult);
    }
  }

  private void onRemarkClick(View view) {
    morePopup.dismiss();
    RemarkUserActivity.start(getActivity(), profile, 102);
  }

  private void onCancelNoticeClick(View view) {
    morePopup.dismiss();
    UMAnalyticsHelper.onEvent(getActivity(), "teacher_profile", "点击取消上线通知");
    // Requests the opposite of the current favorite state; the stored flag changes only when the
    // response arrives.
    toggleFavorite(!profile.isFavorite());
  }

  private void onBlackResult(HttpTask httpTask) {
    // The network callback can arrive after the fragment is gone, so it returns before touching
    // the activity or views.
    if (isDestroy()) {
      return;
    }

    XCProgressHUD.dismiss(getActivity());
    HttpEngine.Result result = httpTask.result;
    if (result.success) {
      RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.q));
      UMAnalyticsHelper.onEvent(getActivity(), "teacher_profile", "拉黑成功");
      // Marks the teacher blocked locally so the next menu shows the unblock text.
      profile.setBlack(true);
    } else {
      RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
    }
  }

  private void onUnblackResult(HttpTask httpTask) {
    if (isDestroy()) {
      return;
    }

    XCProgressHUD.dismiss(getActivity());
    HttpEngine.Result result = httpTask.result;
    if (result.success) {
      RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.J0));

      UMAnalyticsHelper.onEvent(getActivity(), "teacher_profile", "取消拉黑成功");
      profile.setBlack(false);
    } else {
      RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
    }
  }

  private void onRelationResult(String key, HttpTask httpTask1) {
    XCProgressHUD.dismiss(getActivity());
    HttpEngine.Result result1 = httpTask1.result;
    if (result1.success) {
      // The new favorite value is read from the response under the given key; if the key is
      // missing, nothing changes and no toast appears.
      if (result1.data != null && result1.data.has(key)) {
        profile.setFavorite(httpTask1.result.data.optInt(key));
        if (profile.isFavorite()) {
          RendavelToastUtils.INSTANCE.showShortToast(AndroidPlatformUtil.isChineseLanguage() ? "老师上线后会通知你" : "You will get notice when teacher is online");
        } else {
          RendavelToastUtils.INSTANCE.showLongToast(AndroidPlatformUtil.isChineseLanguage() ? "取消通知成功" : "Canceled the notice");
        }
      }
    } else {
      RendavelToastUtils.INSTANCE.showShortToast(result1.getErrorMessage());
    }
  }

  private void toggleFavorite(boolean favorite) {
    // The transparent progress HUD is dismissed in onRelationResult.
    XCProgressHUD.showTransparent(getMActivity(), true);

    // relation: 1 follows the teacher, 2 cancels it
    new HttpTaskBuilder("/favorite/favorite/v2")
        .putParam("teacher_id", profile.getId())
        .putParam("relation", favorite ? 1 : 2)
        .setLifecycleOwner(getActivity())
        .setListener((res) -> onRelationResult("relation", res))
        .build();
  }

  private void shareTeacherPoster(boolean done, Bitmap bitmap, String uri) {
    // Called by the image loader after the avatar load; nothing is shared until it reports done.
    if (!done) {
      return;
    }

    // The share URL is formatted with the teacher id and then the current account id twice.
    shareModule.setShareContentFields("推荐老师",
        ViewModuleShare.buildShareText(profile.getDisplayName()),
        String.format(RendaVelShareUrlSuffix.kTeacherShareBaseUrl.getShareUrl(), profile.getId(),
            AccountImpl.getImpl().getAccountIdNumber(),
            AccountImpl.getImpl().getAccountIdNumber()),
        bitmap, profile.getAvatar(), false);
    // Adds the profile as JSON with the teacher-share message type, for sharing inside chat.
    shareModule.setShareContent(new RendaVelShareContent(ChatMessageType.kShareTeacher, profile.toJson().toString()));
    shareModule.showShareSheet(getString(R.string.z0), true);
  }

  private void shareTeacher() {
    UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
        Util.toJsonString("refer_url", ""),
        "1.2_A514327_page.2_Default_area.2_A514353_ele");
    UMAnalyticsHelper.onEvent(getActivity(), "teacher_profile", "点击分享");
    // Clears earlier share listeners and sets web-page media before the avatar loads
    // asynchronously and shareTeacherPoster continues.
    shareModule.setMediaType(ViewModuleShare.WXMediaType.kWebPage);
    shareModule.setShareReturnListener(null);
    shareModule.setRendaVelShareListener(null);

    ImageLoadUtil.instance.getImageLoader().loadImage(profile.getAvatar(), 200, 200, this::shareTeacherPoster);
  }

  private void bookLesson() {
    // Fixed-course students go to the appointment route with the profile, and official teachers
    // add extra analytics events; others open the free-trial web page at the URL the provider
    // returns for argument 1.
    if (isFixedCourse) {
      if (isOfficialTeacher()) {
        UMAnalyticsHelper.onEvent(getMActivity(), "teacher_profile", "官方课用户点击预约");
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
            Util.toJsonString("teacher_id", profile.getId(),"refer_url", referUrl),
            "1.2_A670012_page.2_Default_area.2_A670014_ele");
      }
      Param param = new Param();
      param.put("method", "fixedTeacherAppointment");
      param.put("profile", profile);
      RouterConstants.INSTANCE.openRoute(getMActivity(), "/junior_appointment/service/appointment/course", param);
    } else {
      UMAnalyticsHelper.onEvent(getMActivity(), "teacher_profile", "申请试听课点击");
      UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
          2,
          Util.toJsonString("refer_url", referUrl),
          "1.2_A514327_page.2_Default_area.2_A514358_ele");
      ARouter.getInstance().build("/webview/web/webview").withString("url", FreeTrialUrlProvider.INSTANCE.getFreeTrialUrl(1)).navigation();
    }
  }
}
