/*
 * Shows one member's profile: a header with avatar, counts and follow and message buttons, over a
 * two-tab pager of child fragments. initData builds userInfo from the injected memberInfo, then
 * sets up the prompt key, the tabs and the adapter. initViews reads userInfo, so it has to run
 * after initData; for anyone other than the signed-in account it requests "/profile/stu/other",
 * and the reply goes through onProfileResponse into bindUserInfo. Follow flags live in the shared
 * FollowManager singleton; this fragment registers as its listener so follow changes refresh the
 * button, and it unregisters in onDestroyView. An AppBarLayout offset listener keeps the State
 * field and swaps the expanded and collapsed nav bars.
 */
package cn.obvalia.moments.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.utils.MemberInfoManager;
import cn.obvalia.moments.R;
import cn.obvalia.moments.databinding.MomentsFragmentCustomerInfoBinding;
import cn.obvalia.moments.dialog.AddMomentsTipsDlg;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.UserInfo;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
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

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/moments/junior/student/profile/fragment", name = "学生详情页fragment")
public class CustomerInfoFragment extends BaseFragment<MomentsFragmentCustomerInfoBinding>
    implements View.OnClickListener, FollowManager.OnFollowChangedListener {
  /**
   * The generated syringe fills this from the "memberInfo" argument. When it is null, initData
   * returns false and initViews returns at once, so nothing is bound.
   */
  @Autowired(name = "memberInfo", desc = "用信息")
  MemberInfo memberInfo;

  /**
   * Created in initData from memberInfo. Each successful onProfileResponse refills it in place
   * with fromJson, so later clicks and callbacks read the server's values.
   */
  private UserInfo userInfo;
  private FollowManager followManager;
  //提示是否已显示的存储键，按用户区分
  private String promptKey = "has_shown_prompt_student";
  /**
   * Two slots: index 0 holds the detail fragment and index 1 the CustomerProfileFragment. The
   * adapter's count is titles.length, so these two arrays must stay the same length.
   */
  private final String[] titles = new String[2];
  private final Fragment[] fragments = new Fragment[titles.length];
  /**
   * The last app bar state seen by the offset listener. It starts as IDLE, and bindUserInfo reads
   * it to choose which nav bar to show after data reloads.
   */
  private State state = State.IDLE;
  /**
   * Stays null until initData creates it; selectTab uses its count to bound tab clicks.
   */
  private FragmentPagerAdapter pagerAdapter;
  private ProfileViewModel profileViewModel;

  @Override
  public View getNavBar() {
    return dataBindingView.navBar;
  }

  /**
   * EXPANDED means offset 0, COLLAPSED means the absolute offset has reached the total scroll
   * range, and IDLE covers everything in between.
   */
  public enum State {
    EXPANDED,
    COLLAPSED,
    IDLE
  }

  /**
   * On the signed-in user's own profile, the follow and message buttons are hidden. For anyone
   * else, the button's look is chosen from the flag in FollowManager, not from userInfo. When
   * followed, one of two labels is picked by userInfo.isFans().
   */
  private void updateFollowState() {
    if (userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
      dataBindingView.tvFollow.setVisibility(View.GONE);
      dataBindingView.btnMessage.setVisibility(View.GONE);
      return;
    }
    dataBindingView.tvFollow.setVisibility(View.VISIBLE);
    dataBindingView.btnMessage.setVisibility(View.VISIBLE);
    // onProfileResponse seeds this flag with the server's value before binding, so the first
    // render matches the server.
    boolean isFollowed = followManager.isFollowed(userInfo.getId());
    if (isFollowed) {
      dataBindingView.tvFollow.setBackgroundResource(R.drawable.x);
      dataBindingView.tvFollow.setTextColor(getResources().getColor(R.color.g));
      if (userInfo.isFans()) {
        dataBindingView.tvFollow.setText(getString(R.string.d));
      } else {
        dataBindingView.tvFollow.setText(getString(R.string.c));
      }
    } else {
      dataBindingView.tvFollow.setBackgroundResource(R.drawable.w);
      dataBindingView.tvFollow.setText(getString(R.string.s));
      dataBindingView.tvFollow.setTextColor(getResources().getColor(R.color.c));
    }
  }

  /**
   * The listener hears follow changes for every object id, so only changes for the shown user
   * trigger a refresh.
   */
  @Override
  public void onFollowChanged(long objectId, boolean followed) {
    if (objectId == userInfo.getId()) {
      updateFollowState();
    }
  }

  /**
   * Writes the per-account flag only while it is still false. onProfileResponse calls this after
   * each successful load.
   */
  private void markPromptShown() {
    if (!AppKeyValueStore.getBooleanWithDefault(promptKey, false)) {
      AppKeyValueStore.putBoolean(promptKey, true);
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.o;
  }

  /**
   * Puts the shown user's id into the request body and shows a transparent HUD, which
   * onProfileResponse dismisses. The host activity is the request's lifecycle owner, and the
   * result goes to onProfileResponse.
   */
  private void requestUserInfo() {
    JSONObject param = new JSONObject();
    try {
      param.put("user_id", userInfo.getId());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    XCProgressHUD.showTransparent(getMActivity(), true);
    new HttpTaskBuilder("/profile/stu/other")
        .putParams(param)
        .setLifecycleOwner(getActivity())
        .setListener(task -> onProfileResponse(task))
        .build();
  }

  /**
   * Returns early on a null info or when the fragment is detached from its activity. Display
   * fields come from info, but the own-profile check, the region text and the tab-1 update read
   * userInfo; the only caller passes userInfo itself.
   */
  private void bindUserInfo(UserInfo info) {
    if (info == null){
      return;
    }

    if (getActivity() == null){
      return;
    }

    bindIpRegion();
    // The own profile and other users each get their own pair of right-hand icons. Both icons end
    // in openSettingsOrTips: through onRemarkClick on the expanded bar and through onSettingsClick
    // on the collapsed bar.
    if (userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
      dataBindingView.navBar
          .setRightImageDrawable(
              ResourcesUtils.getDrawable(getMActivity(), R.drawable.s));
      dataBindingView.navBarCollapsed.setRightImageDrawable(
          ResourcesUtils.getDrawable(
              getMActivity(),
              R.drawable.r));
    } else {
      dataBindingView.navBar
          .setRightImageDrawable(
              ResourcesUtils.getDrawable(getMActivity(), R.mipmap.e));
      dataBindingView.navBarCollapsed.setRightImageDrawable(
          ResourcesUtils.getDrawable(
              getMActivity(),
              R.mipmap.d));
    }

    ImageLoadUtil.instance.getImageLoader().displayCircleImage(info.getAvatar(), dataBindingView.imgAvatar,
        R.mipmap.a);
    dataBindingView.navBar.setTitle(info.getDisplayName());
    dataBindingView.navBar.setTitleTextColor(getResources().getColor(R.color.n));
    dataBindingView.navBar.setTitle(info.getDisplayName());
    dataBindingView.navBar.setTitleTextColor(getResources().getColor(R.color.g));
    dataBindingView.navBar.setOnRightImageClick(
            this::onRemarkClick);
    dataBindingView.navBarCollapsed.setTitle(info.getDisplayName());
    dataBindingView.navBarCollapsed.setTitleTextColor(getResources().getColor(R.color.n));
    dataBindingView.navBarCollapsed.setOnRightImageClick(
            this::onSettingsClick);
    dataBindingView.tvLessonCount
        .setText(info.getDurationText());
    dataBindingView.tvLessonCount.setText("" + info.getLessonCount());
    dataBindingView.vgLessons
        .setOnClickListener(this::onCourseClick);
    dataBindingView.tvCurriculumCount.setText("" + info.getCurriculumBuyCount());
    dataBindingView.vgFollowing.setOnClickListener(this::onFocusClick);
    // The follower count is formatted as a plain integer in the default locale; 1234 becomes
    // "1234".
    dataBindingView.tvFollowerCount.setText(String.format(Locale.getDefault(), "%d", info.getFollowers()));
    updateFollowState();
    // Only the second tab gets the refreshed userInfo here; the first tab received it when it was
    // built in initData.
    Fragment fragment = fragments[1];
    if (fragment instanceof CustomerProfileFragment) {
      ((CustomerProfileFragment) fragment).setUserInfo(userInfo);
    }
    // Reapplies the nav bar visibility from the stored State, so a reload while scrolled up keeps
    // the collapsed bar. EXPANDED and IDLE both show the expanded bar.
    if (state == State.COLLAPSED) {
      dataBindingView.navBar.setVisibility(View.GONE);
      dataBindingView.navBarCollapsed.setVisibility(View.VISIBLE);
      dataBindingView.viewCollapsedBg.setVisibility(View.VISIBLE);
    } else {
      dataBindingView.navBar.setVisibility(View.VISIBLE);
      dataBindingView.navBarCollapsed.setVisibility(View.GONE);
      dataBindingView.viewCollapsedBg.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the HUD, then toggles the follow through FollowManager; both callbacks dismiss the HUD.
   * On success, the follower count is changed locally and not fetched again: with 10 followers, a
   * follow shows 11 and an unfollow shows 9.
   */
  private void onFollowClick(View view) {
    XCProgressHUD.showTransparent(getMActivity(), true);
    followManager.toggleFollow(getMActivity(), userInfo.getId(),
        new FollowManager.OnFollowResultListener() {
          // The HUD is dismissed only while attached, and nothing below runs once the fragment is
          // gone.
          @Override
          public void onSuccess(long objectId, boolean followed) {
            if (getActivity() != null) {
              XCProgressHUD.dismiss(getMActivity());
            }
            if (getActivity() == null || isDestroy()) {
              return;
            }
            updateFollowState();
            // A follow shows a long toast and logs one or two events, the second only for mutual
            // fans. An unfollow shows a short toast.
            if (followed) {
              RendavelToastUtils.instance.showLongToast(
                  getString(R.string.j0));
              UMAnalyticsHelper.onEventGlobal("customer_profile", "点击“粉丝”");
              if (userInfo.isFans()){
                UMAnalyticsHelper.onEvent(getMActivity(), "customer_profile", "互相关注按钮点击");
              }
              userInfo.incrementFollowers();
            } else {
              RendavelToastUtils.instance.showShortToast(
                  getString(R.string.k0));
              UMAnalyticsHelper.onEventGlobal("customer_profile", "点击取消粉丝");
              userInfo.decrementFollowers();
            }
            // Redraws the count from userInfo after the increment or decrement above.
            dataBindingView.tvFollowerCount
                .setText(String.format(Locale.getDefault(), "%d", userInfo.getFollowers()));
          }

          @Override
          public void onFailure(long objectId, boolean followed, String reason) {
            // On failure, the HUD is dismissed while the fragment is attached and the reason is
            // shown as a toast; counts and follow state are left as they were.
            if (getActivity() != null) {
              XCProgressHUD.dismiss(getMActivity());
            }
            RendavelToastUtils.instance.showShortToast(reason);
          }
        });
  }
  /**
   * Turns the tapped index into its label. openMomentsAction then matches that label against the
   * two strings to pick a route.
   */
  private void onActionChosen(CharSequence[] items, String course, String moment, DialogInterface dialog, int which) {
    openMomentsAction(course, moment, items[which].toString());
  }

  /**
   * Does nothing when detached from its activity. The course item is index 0 and the moments item
   * is index 1; tapping index 1 passes the moments label, which opens "/moments/moments/create".
   */
  private void showActionDialog(View view) {
    if (getActivity() == null){
      return;
    }
    String moments = getString(R.string.F);
    String course = getString(R.string.r0);
    final CharSequence[] items = new CharSequence[] {course, moments};
    new AlertDialog.Builder(getActivity()).setItems(items, (dialog, which) -> onActionChosen(items, course, moments, dialog, which)).create().show();
  }

  /**
   * Click handler for the expanded nav bar's right icon.
   */
  private void onRemarkClick(View view) {
    openSettingsOrTips();
  }

  /**
   * Click handler for the collapsed nav bar's right icon; it does the same thing as onRemarkClick.
   */
  private void onSettingsClick(View view) {
    openSettingsOrTips();
  }

  /**
   * Acts only on the signed-in user's own profile. It opens the course page with can_back_press
   * set to true, through the fragment transactor when there is one and through ARouter otherwise.
   */
  private void onCourseClick(View view) {
    if (userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()){
      if (getMFragmentTransactor() != null){
        Param param = new Param();
        param.put("can_back_press", true);
        getMFragmentTransactor().transactActivity("/junior_afterclass/activity/mycourse", param);
      }else {
        ARouter.getInstance().build("/junior_afterclass/activity/mycourse").withBoolean("can_back_press", true).navigation();
      }
    }
  }

  /**
   * Acts only on the signed-in user's own profile. It runs only when the profile service, its
   * account profile and a transactor all exist, and it passes the counts of followed students and
   * teachers.
   */
  private void onFocusClick(View view) {
    if (userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()){
      ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
      if (service != null) {
        IAccountProfile profile = service.getAccountProfile();
        if (profile != null && getMFragmentTransactor() != null){
          Param param = new Param();
          param.put("followingstu", profile.getFollowingStudentCount());
          param.put("followingtea", profile.getFollowingTeaCount());
          getMFragmentTransactor().transactActivity("/profile/activity/my/focus", param);
        }
      }
    }
  }

  /**
   * Back handler for the collapsed nav bar. It asks the transactor to go back with -1 and no data,
   * or falls back to the activity's back press.
   */
  private void onBackClick(View view) {
    if (getMFragmentTransactor() != null) {
      getMFragmentTransactor().transactBack(-1, null);
      return;
    }
    if (getMActivity() != null){
      getMActivity().onBackPressed();
    }
  }

  /**
   * Ignores positions at or past the adapter's count: with 2 pages, position 2 is dropped.
   */
  private void selectTab(int position){
    if (pagerAdapter.getCount() > position) {
      dataBindingView.viewPager.setCurrentItem(position, true);
    }
  }

  /**
   * Back handler for the expanded nav bar; it follows the same steps as onBackClick.
   */
  private void onBackPressedClick(View view) {

    if (getMFragmentTransactor() != null) {
      getMFragmentTransactor().transactBack(-1, null);
      return;
    }
    if (getMActivity() != null){
      getMActivity().onBackPressed();
    }
  }

  /**
   * Stops before touching any views once the fragment is destroyed. On success, FollowManager is
   * seeded before bindUserInfo so that updateFollowState reads the server's flag. The user is also
   * cached in MemberInfoManager, and the prompt is marked as shown. On failure, only a toast with
   * the error message appears.
   */
  private void onProfileResponse(HttpTask task) {
    if (isDestroy()) {
      return;
    }
    XCProgressHUD.dismiss(getMActivity());
    HttpEngine.Result result = task.result;
    if (result.success) {
      if (userInfo == null) {
        userInfo = new UserInfo();
      }
      userInfo.fromJson(task.result.data);
      followManager.setFollowed(userInfo.getId(), userInfo.isFollowed());
      MemberInfoManager.getInstance().cacheMemberInfo(userInfo);
      bindUserInfo(userInfo);
      markPromptShown();
    } else {
      RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
    }
  }

  /**
   * Returns when there is no userInfo. For the own profile it opens settings through the
   * transactor or RouterConstants. For other users it shows AddMomentsTipsDlg with the
   * ProfileViewModel built in initData.
   */
  private void openSettingsOrTips() {
    if (userInfo == null) {
      return;
    }
    if (userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
      if (getMFragmentTransactor() != null) {
        getMFragmentTransactor().transactActivity("/rendavel_settings/set/activity", new Param());
      } else {
        RouterConstants.INSTANCE.openRoute(getActivity(), "/rendavel_settings/set/activity", new Param());
      }
    } else {
      new AddMomentsTipsDlg(getMActivity(), userInfo, profileViewModel).show();
    }
  }

  /**
   * Both routes open with request code 0. Text that matches neither string opens nothing.
   */
  private void openMomentsAction(String course, String moments, String text) {
    if (text.equals(moments)) {
      ARouter.getInstance().build("/moments/moments/create").navigation(getActivity(), 0);
    }else if (text.equals(course)){
      ARouter.getInstance().build("/moments/podcast/edit").withInt("ExtraKeyType", 2).navigation(getActivity(), 0);
    }
  }

  /**
   * The order matters: userInfo must exist before the child fragments that receive it. promptKey
   * takes its account suffix here, and profileViewModel must be ready before openSettingsOrTips
   * can show the dialog.
   */
  @Override
  protected boolean initData() {
    if (memberInfo == null) {
      return false;
    }
    profileViewModel =
            (ProfileViewModel) RendaVelViewModel.Companion.get(
                    getMActivity().getApplication(), this, ProfileViewModel.class, getActivity());
    promptKey += AccountImpl.getImpl().getAccountIdNumber();
    userInfo = new UserInfo(memberInfo);
    followManager = FollowManager.getInstance();
    titles[0] = getString(R.string.p);
    titles[1] = getString(R.string.o);
    fragments[0] = CustomerProfileDetailFragment.newInstance(userInfo);
    CustomerProfileFragment fragment = new CustomerProfileFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", userInfo);
    fragment.setArguments(bundle);
    fragments[1] = fragment;
    dataBindingView.tabIndicator.setTitles(titles);
    dataBindingView.tabIndicator.setIndicatorColor(getResources().getColor(R.color.c));
    // POSITION_UNCHANGED keeps pages in place when the data changes, and each item id is its
    // position, so page 1 keeps id 1.
    pagerAdapter = getFragmentAdapter(new FragmentSelector() {
      @Override
      public int getItemPosition(Object object) {
        return FragmentPagerAdapter.POSITION_UNCHANGED;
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
    dataBindingView.viewPager.setAdapter(pagerAdapter);
    dataBindingView.viewPager.setCurrentItem(0, true);
    return true;
  }

  /**
   * Own-profile data is requested in onResume instead of here, so only other users are fetched
   * once at this point. The insets are consumed at the root view, and with immersion enabled the
   * header's top margin becomes the status bar height.
   */
  @Override
  protected void initViews() {
    if (memberInfo == null) {
      return;
    }
    LogEx.info("customer_profile： 页面进入");
    UMAnalyticsHelper.onEvent(getMActivity(), "customer_profile", "页面进入");
    if (!isDestroy() && userInfo.getId() != AccountImpl.getImpl().getAccountIdNumber()) {
      requestUserInfo();
    }
    ViewCompat.setOnApplyWindowInsetsListener(dataBindingView.vgRoot, (v, insets) -> {
      return insets.consumeSystemWindowInsets();
    });
    if (ImmersionUtil.INSTANCE.isEnabled()) {
      RelativeLayout.LayoutParams layoutParams =
              (RelativeLayout.LayoutParams) dataBindingView.vgHeader.getLayoutParams();
      if (layoutParams != null) {
        layoutParams.topMargin = AndroidPlatformUtil.getStatusBarHeight(getMActivity());
      }
    }
    dataBindingView.imgBackground
            .setImageDrawable(BitmapUtil.loadDrawable(getMActivity(), R.drawable.u));
    dataBindingView.tvFollow
            .setOnClickListener(this::onFollowClick);
    // The publish button is shown only on the regular channel and only on the signed-in user's own
    // profile.
    if (BaseApp.isRegularChannel() && userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
      dataBindingView.btnPublish.setVisibility(View.VISIBLE);
      dataBindingView.btnPublish.setOnClickListener(this::showActionDialog);
    } else {
      dataBindingView.btnPublish.setVisibility(View.GONE);
    }
    initListeners();
  }

  /**
   * Each listener registered here is removed only for FollowManager, in onDestroyView. Message,
   * avatar and followers clicks are all sent to onClick, which tells them apart by view id.
   */
  private void initListeners() {
    FollowManager.getInstance().addFollowChangedListener(this);
    dataBindingView.btnMessage.setOnClickListener(this);
    dataBindingView.imgAvatar.setOnClickListener(this);
    dataBindingView.vgFollowers.setOnClickListener(this);
    dataBindingView.tabIndicator.setOnItemClick(this::selectTab);
    // The indicator follows the swipe offset. Selecting page 1 clears its red dot by passing -1.
    dataBindingView.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        dataBindingView.tabIndicator.scrollIndicator(position, positionOffset);
      }

      @Override
      public void onPageSelected(int i) {
        if (i == 1) {
          dataBindingView.tabIndicator.setRedPointPosition(-1);
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
    // With a total range of 300, offset 0 means EXPANDED, -300 means COLLAPSED and -120 means
    // IDLE. Views are updated only when the state changes, and the result is stored in the
    // fragment's State field, which bindUserInfo also reads.
    dataBindingView.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      void updateViewsForState(AppBarLayout appBarLayout, State state) {
        if (state == State.EXPANDED) {
          dataBindingView.navBarCollapsed.setVisibility(View.GONE);
          dataBindingView.viewCollapsedBg.setVisibility(View.GONE);
          dataBindingView.navBar.setVisibility(View.VISIBLE);
        } else {
          if (state == State.COLLAPSED) {
            dataBindingView.navBarCollapsed.setVisibility(View.VISIBLE);
            dataBindingView.viewCollapsedBg.setVisibility(View.VISIBLE);
            dataBindingView.navBar.setVisibility(View.GONE);
          } else {
            dataBindingView.navBarCollapsed.setVisibility(View.GONE);
            dataBindingView.viewCollapsedBg.setVisibility(View.GONE);
            dataBindingView.navBar.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
          if (state != State.EXPANDED) {
            updateViewsForState(appBarLayout, State.EXPANDED);
          }
          state = State.EXPANDED;
        } else {
          if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
              updateViewsForState(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
          } else {
            if (state != State.IDLE) {
              updateViewsForState(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
          }
        }
      }
    });
    dataBindingView.navBar
            .setBackViewClickListener(
                    this::onBackPressedClick);
    dataBindingView.navBarCollapsed
            .setBackViewClickListener(
                    this::onBackClick);
  }

  /**
   * Takes its data from userInfo rather than from the info passed to bindUserInfo. It hides the
   * label when the display text is null or empty.
   */
  private void bindIpRegion() {
    IpRegionInfo info = IpRegionInfo.Companion.from(userInfo.getRegionInfo());
    if (TextUtils.isEmpty(info.getDisplayText())) {
      dataBindingView.tvIpRegion.setVisibility(View.GONE);
    } else {
      dataBindingView.tvIpRegion.setVisibility(View.VISIBLE);
      dataBindingView.tvIpRegion.setText(info.getDisplayText());
    }
  }

  /**
   * Request 102 with RESULT_OK takes the "remark" extra, when present, and retitles both bars
   * through getDisplayName; it then returns whether or not the extra was there. Request 103 with
   * RESULT_OK logs an event and marks the user as blacklisted. Every other result is ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (102 == requestCode && Activity.RESULT_OK == resultCode){
      if (data != null && data.hasExtra("remark")){
        String remark = data.getStringExtra("remark");
        userInfo.setRemark(remark);
        dataBindingView.navBar.setTitle(userInfo.getDisplayName());
        dataBindingView.navBarCollapsed.setTitle(userInfo.getDisplayName());
      }
      return;
    }
    if (Activity.RESULT_OK == resultCode && 103 == requestCode){
      UMAnalyticsHelper.onEvent(getMActivity(), "customer_profile", "拉黑成功");
      userInfo.setBlack(true);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.K == id) {
      LogEx.info("customer_profile：发消息");
      UMAnalyticsHelper.onEvent(getMActivity(), "customer_profile", "发消息");
      // The message button opens the chat page with a ChatInfo built from the shown user.
      ChatInfo info = ChatManager.getInstance().getChatInfoForMember(userInfo);
      ARouter.getInstance().build("/message/activity/chat").withSerializable("chat_info", info).navigation();
    } else if (R.id.K1 == id) {
      // Both the transactor path and the ARouter path pass the follower count and the userInfo
      // under the same keys.
      if (getMFragmentTransactor() != null) {
        Param param = new Param();
        param.put("fav_count", userInfo.getFollowers());
        param.put("servicer_profile", this.userInfo);
        getMFragmentTransactor().transactActivity("/profile/activity/followers", param);
      } else {
        ARouter.getInstance().build("/profile/activity/followers").withSerializable("fav_count", userInfo.getFollowers())
                .withSerializable("servicer_profile", userInfo).navigation();
      }
    } else if (R.id.V == id) {
      // The avatar opens the photo page with the photo count and a MemberInfo built from userInfo.
      UMAnalyticsHelper.onEvent(getMActivity(), "customer_profile", "点击头像");
      ARouter.getInstance().build("/profile/activity/servicer/photo")
          .withSerializable(
              "total", userInfo.getPhotoCount())
          .withSerializable("servicer", new MemberInfo(this.userInfo)).navigation();
    }
  }

  @Override
  public void onDestroyView() {
    // Unregisters before the view is torn down, so no later follow change reaches dataBindingView.
    FollowManager.getInstance().removeFollowChangedListener(this);
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // userInfo is null only when initData returned early, so without this guard the check below
    // would fail. The own profile is fetched again on every resume; other users are fetched only
    // once, in initViews.
    if (isDestroy() || userInfo == null){
      return;
    }
    if (userInfo.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
      requestUserInfo();
    }
  }
}
