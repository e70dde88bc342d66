/*
 * Runs the junior home screen: a pager holding one HomeFragment, with a header for avatar,
 * nickname, star counts, a sign-in banner, a customer-service entry and buttons for the cabin,
 * badges, profile and star rules. Setup is split across the base-activity hooks. initData caches
 * the profile account and creates the fragment, getViews binds the views, initViews fills them and
 * starts async loads, and registerListeners wires clicks and the listeners that onDestroy removes.
 * The sign-in, device-check and classroom callbacks check isDestroy before touching views. The
 * chat entry depends on the unread push count together with the isServerShown flag, which is
 * driven by bus events.
 */
package cn.obvalia.talk.module.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.data.source.DataSourceBinder;
import cn.cydevex.router.core.UrlRouter;
import cn.cydevex.module.account.AccountInfo;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.util.DeviceUtil;
import cn.weldalor.push.client.PushClient;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.Account;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.badge.JuniorMyBadgeListActivity;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.base.MainActivity;
import cn.obvalia.talk.module.cabin.MyCabinActivity;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity;
import cn.obvalia.talk.module.classroom.classroom.ClassroomParams;
import cn.obvalia.talk.module.course.model.CourseInfo;
import cn.obvalia.talk.module.homepage.helper.ClassroomNotifier;
import cn.obvalia.talk.module.homepage.helper.SignInHelper;
import cn.obvalia.talk.module.homepage.dialog.EnglishNameInputDlg;
import cn.obvalia.talk.module.homepage.dialog.EnterClassroomDlg;
import cn.obvalia.talk.module.profile.model.ProfileAccount;
import cn.obvalia.talk.module.profile.model.UserProfile;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.push.PushManager;
import cn.obvalia.talk.utils.device.DeviceChecker;
import cn.obvalia.talk.utils.profile.ProfileOpener;
import cn.obvalia.talk.utils.share.ShareLink;
import cn.obvalia.talk.utils.voice.AudioPlayer;
import cn.obvalia.talk.utils.web.WebViewActivity;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 低年级首页容器
 */
public class JuniorHomePageActivity extends BaseActivity
    implements UserProfile.ProfileAccountListener {

  /**
   * Static so any caller can ask for a home refresh; it acts only when BaseActivity's current
   * activity is this class and slot 0 holds a HomeFragment, and does nothing otherwise.
   */
  public static void refreshTopFragment() {
    Activity activity = BaseActivity.Companion.getCurrentActivity();
    if (activity instanceof JuniorHomePageActivity) {
      JuniorHomePageActivity juniorHomePageActivity = (JuniorHomePageActivity) activity;
      if (juniorHomePageActivity.fragments[0] != null &&
          juniorHomePageActivity.fragments[0] instanceof HomeFragment) {
        HomeFragment fragment = (HomeFragment) juniorHomePageActivity.fragments[0];
        fragment.refreshContent();
      }
    }
  }

  /**
   * Forwards the resume to the home fragment first, then may refresh it, then refetches the
   * sign-in banner and refreshes the profile and session state.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (fragments[0] != null && fragments[0] instanceof HomeFragment) {
      HomeFragment homeFragment = (HomeFragment) fragments[0];
      homeFragment.onPageResume();
    }

    // 离开首页超过阈值时刷新首页
    if (getHomePressDuration() > 0
            && cn.cydevex.util.TimeUtil.diffInMinutes(System.currentTimeMillis(), getHomePressDuration()) > 3) {
      // Runs only when getHomePressDuration() is positive and TimeUtil.diffInMinutes against the
      // current time exceeds 3. A difference of 4 refreshes the fragment, while a difference of
      // exactly 3 does not.
      refreshTopFragment();
    }

    // The banner is refetched on every resume, so its status, texts and click action are rebuilt
    // from the latest fetch rather than kept from the last draw.
    refreshSignInBanner();
    // Account.getProfileAccount() can return null here, so saveProfile is only called when a
    // profile exists.
    if (Account.getProfileAccount() != null) {
      Account.getProfileAccount().saveProfile();
    }
    Account.getSessionManager().refresh();
  }

  private ImageView connectServiceView;
  private ImageView avatarView;
  private ImageView fishView;
  private TextView userNameView;
  private TextView starCountView;
  private TextView ruleView;
  private View starCountLayout;
  private TextView starCountNowView;
  private TextView starCountTotalView;
  private TextView medalPromptView; // 勋章标签
  private TextView messageView;
  private TextView actionView;
  private TextView signInStarView;
  private View actionLayout;
  private View starDirectLayout;
  private ViewPagerFixed viewPager;
  private ProfileAccount account;
  /**
   * Built in initViews as an anonymous subclass whose overrides both read the fragments array.
   */
  private android.support.v4.app.z pagerAdapter;
  /**
   * Fixed at one slot, filled with a HomeFragment in initData. refreshTopFragment, onResume and
   * onActivityResult all reach the fragment through this array.
   */
  private android.support.v4.app.q[] fragments = new android.support.v4.app.q[1];
  /**
   * Stays null until loadVoiceList succeeds. The fish click still toggles the banner while this is
   * null or empty, but plays no audio.
   */
  private ArrayList<String> voiceList;

  /**
   * Changed only by the ShowServer and HideServer bus events; updateChatEntry needs it true as
   * well as a positive unread count.
   */
  private boolean isServerShown = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventTracker.track(this, "Picbooks_Daily", "首页进入");
    PushManager.getInstance().init();
    // 初始化英文名
    final ProfileAccount profileAccount = Account.getProfileAccount();
    // The English-name dialog appears only when a profile exists and its English name is empty. A
    // successful entry is saved through the same profile object captured here.
    if (profileAccount != null && TextUtils.isEmpty(profileAccount.getEnglishName())) {
      EventTracker.track(this, "Home_Kid_Page", "英文名弹出");
      EnglishNameInputDlg.show(JuniorHomePageActivity.this,
          new EnglishNameInputDlg.NameListener() {
            @Override
            public void onNameInputFinished(boolean success) {
              if (success) {
                EventTracker
                    .track(JuniorHomePageActivity.this, "Home_Kid_Page", "英文名弹出");
                profileAccount.saveProfile();
              }

              // The soft keyboard is hidden whether or not the name was entered, so it does not
              // stay open after the dialog ends.
              DeviceUtil.hideSoftInput(JuniorHomePageActivity.this);
            }
          });
    }

    // The flag is set to true only by the badge button click, so the medal prompt shows on each
    // launch until the user has opened the badge list once.
    if (!Account.getPreferences().getBoolean("junior_homepage_badge_prompt", false)) {
      medalPromptView.setVisibility(View.VISIBLE);
    }

    ClassroomNotifier
        .register(new ClassroomNotifier.ClassroomListener() {
          @Override
          public void onClassroomReady(final long classroomId, final long startTime, final CourseInfo course) {
            // A start time of 0 is treated as no class, and a destroyed activity must not show a
            // dialog, so both cases return before tracking.
            if (startTime == 0 || isDestroy()) {
              return;
            }

            EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "进入教室弹框弹出");
            // startTime is multiplied by 1000 before it reaches the dialog, so a startTime of 90
            // is passed as 90000. The dialog is made non-cancelable, so it closes only through
            // onEnterClick.
            EnterClassroomDlg.show(JuniorHomePageActivity.this, startTime * 1000, new EnterClassroomDlg.EnterListener() {
              @Override
              public void onEnterClick(boolean enter) {
                if (enter) {
                  EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "进入教室弹框点击进入");
                  ClassRoomActivity.start(JuniorHomePageActivity.this, new ClassroomParams(classroomId, course));
                } else {
                  EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "进入教室弹框关闭");
                }
              }
            }).setCancelable(false);
          }
        });
  }

  /**
   * Fetches the sign-in status asynchronously and redraws the banner from it. Status 1 shows the
   * sign-in star, and its click signs in and then refetches. Any other status needs a non-empty
   * desc, button title and router URL, and its click opens that URL through UrlRouter.
   */
  private void refreshSignInBanner() {
    SignInHelper.Actions.fetchStatus(new SignInHelper.StatusListener() {
      @Override
      public void onStatus(int status, final String desc, String buttonTitle, final String routerUrl) {
        if (isDestroy()) {
          return;
        }
        // Status 1 always shows the banner, even with empty texts. Any other status hides it if
        // any one of the three strings is empty, so a status of 2 with an empty routerUrl hides
        // the banner.
        if (status != 1 && (TextUtils.isEmpty(desc) || TextUtils.isEmpty(buttonTitle) || TextUtils.isEmpty(routerUrl))) {
          starDirectLayout.setVisibility(View.GONE);
        } else {
          if (status == 1) {
            signInStarView.setVisibility(View.VISIBLE);
          } else {
            signInStarView.setVisibility(View.GONE);
          }
          starDirectLayout.setVisibility(View.VISIBLE);
          actionView.setText(buttonTitle);
          messageView.setText(desc);
          // A final copy of the status is made so the click listener can capture it.
          final int finalStatus = status;
          actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (finalStatus == 1) {
                EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "点击小鱼签到");
                SignInHelper.Actions.signIn(new SignInHelper.SignInCallback() {
                  @Override
                  public void onSuccess() {
                    // The banner is refetched after both success and failure, so its state always
                    // comes from a new status fetch rather than being guessed locally.
                    refreshSignInBanner();
                  }

                  @Override
                  public void onFailure(String error) {
                    refreshSignInBanner();
                  }
                });
              } else {
                UrlRouter.getInstance().open(JuniorHomePageActivity.this, routerUrl);
              }
            }
          });
        }
      }

      @Override
      public void onError(String error) {
        // A failed fetch hides the whole banner instead of leaving the previous texts and click
        // action in place.
        starDirectLayout.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void onBackPressed() {
    // When EnterClassroomDlg.handleBackPress returns true, the back press is consumed and the
    // activity stays open.
    if (EnterClassroomDlg.handleBackPress(this)) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected boolean needMonitorKeyboard() {
    return true;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_junior_home_page;
  }

  @Override
  protected boolean initData() {
    // The profile account is cached once. onAccountChanged, registerListeners and onDestroy all
    // use this reference, so a different object returned later by Account is not followed.
    account = Account.getProfileAccount();
    fragments[0] = HomeFragment.create();
    return true;
  }

  @Override
  protected void getViews() {
    viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
    connectServiceView = (ImageView) findViewById(R.id.imvConnectService);
    avatarView = (ImageView) findViewById(R.id.imvAvatar);
    fishView = (ImageView) findViewById(R.id.imvFish);
    userNameView = (TextView) findViewById(R.id.tvUserName);
    starCountView = (TextView) findViewById(R.id.tvStarCount);
    ruleView = (TextView) findViewById(R.id.tvRule);
    starCountNowView = (TextView) findViewById(R.id.tvStarCountNow);
    starCountTotalView = (TextView) findViewById(R.id.tvStarCountTotal);
    medalPromptView = (TextView) findViewById(R.id.tvMedalPrompt);
    messageView = (TextView) findViewById(R.id.tvMessage);
    actionView = (TextView) findViewById(R.id.tvAction);
    signInStarView = (TextView) findViewById(R.id.tvSignInStar);
    starCountLayout = findViewById(R.id.vgStarCount);
    actionLayout = findViewById(R.id.vgAction);
    starDirectLayout = findViewById(R.id.vgStarDirect);

  }

  @Override
  protected void initViews() {
    // Avatar and nickname come from Account.getAccount(), while the star counts come from the
    // cached ProfileAccount and are left unset when it is null.
    Account.getImageLoader()
        .displayAvatar(Account.getAccount().getUserId(),
            avatarView, R.drawable.default_avatar);
    userNameView.setText(Account.getAccount().getNickName());

    if (account != null) {
      starCountView.setText(Integer.toString(account.getStarCount()));
      starCountNowView.setText(Integer.toString(account.getStarCount()));
      starCountTotalView.setText(Integer.toString(account.getTotalStarCount()));
    }

    // getCount returns fragments.length and a(position) returns fragments[position], so the
    // adapter reports exactly what the array holds (one HomeFragment today).
    pagerAdapter = new android.support.v4.app.z(getSupportFragmentManager()) {
      @Override
      public int getCount() {
        return fragments.length;
      }

      @Override
      public android.support.v4.app.q a(int position) {
        return fragments[position];
      }
    };

    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(0, true);

    // isServerShown starts false, so this first call hides the chat entry until a ShowServer event
    // arrives.
    updateChatEntry();
    checkDeviceAndShowDialog();
    // On failure voiceList keeps its previous value, which is null before any load.
    SignInHelper.Actions.loadVoiceList(new SignInHelper.VoiceListListener() {
      @Override
      public void onLoaded(@NotNull ArrayList<String> urls) {
        voiceList = urls;
      }

      @Override
      public void onFailed(@Nullable String error) {

      }
    });
  }

  /**
   * The headset icon is shown only when the unread push count is above 0 and isServerShown is
   * true; otherwise it is set to GONE. Its click opens a chat with PushManager.getUser(0) cast to
   * AccountInfo.
   */
  private void updateChatEntry() {
    if (PushManager.getInstance().getUnreadCount() > 0 && isServerShown) {
      connectServiceView.setVisibility(View.VISIBLE);
      connectServiceView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          EventTracker.track(
              JuniorHomePageActivity.this, "Home_Kid_Page", "小耳机点击");
          cn.obvalia.talk.module.message.chat.ChatActivity.start(JuniorHomePageActivity.this,
              (AccountInfo) PushManager.getInstance().getUser(0));
        }
      });
    } else {
      connectServiceView.setVisibility(View.GONE);
    }
  }

  /**
   * Re-renders the current and total star counts from the cached account and sets the crash
   * reporter's user id. Nothing changes when the account is null.
   */
  @Override
  public void onAccountChanged() {
    if (account != null) {
      starCountView.setText(Integer.toString(account.getStarCount()));
      starCountNowView.setText(Integer.toString(account.getStarCount()));
      starCountTotalView.setText(Integer.toString(account.getTotalStarCount()));
      CrashReport.setUserId(Long.toString(account.getUserId()));
    }
  }

  @Override
  protected void registerListeners() {
    if (account != null) {
      account.addListener(this);
    }

    // This listener is removed again in onDestroy, matching this registration.
    PushManager.getInstance().addListener(loginListener);

    viewPager.addOnPageChangeListener(new ViewPager.b_2() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Only position 0 is tracked; any other page index falls through with no action.
        switch (position) {
          case 0:
            EventTracker.track(JuniorHomePageActivity.this, "teacher_tab", "页面进入");
            break;
          default:
            break;
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    findViewById(R.id.ivGifts).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "点击小屋按钮");
        MyCabinActivity.Companion.start(JuniorHomePageActivity.this);
      }
    });

    findViewById(R.id.ivMedial).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "我的成就点击");
        // The prompt is hidden immediately and the preference is stored, so onCreate keeps it
        // hidden on later launches.
        medalPromptView.setVisibility(View.INVISIBLE);
        Account.getPreferences().edit().putBoolean("junior_homepage_badge_prompt", true).apply();
        JuniorMyBadgeListActivity.start(JuniorHomePageActivity.this);
      }
    });

    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cn.cydevex.module.account.UserAccount userAccount = Account.getAccount();

        // AccountInfo is built from the current UserAccount, with getUserId passed for two
        // consecutive arguments and the app channel last.
        AccountInfo accountInfo = new AccountInfo(userAccount.getAvatarUrl(),
            userAccount.getNickName(), userAccount.getUserId(),
            userAccount.getUserId(),
            AppChannel.getChannel());
        EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "我的头像点击");
        ProfileOpener.open(JuniorHomePageActivity.this, accountInfo);
      }
    });

    starCountView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap on the star count toggles the detail layout, and tracking fires only when the
        // layout opens. A tap on the layout itself also closes it.
        if (starCountLayout.getVisibility() == View.VISIBLE) {
          starCountLayout.setVisibility(View.GONE);
        } else {
          EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "星星点击");
          starCountLayout.setVisibility(View.VISIBLE);
        }
      }
    });

    starCountLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        starCountLayout.setVisibility(View.GONE);
      }
    });

    ruleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "星星规则点击");
        WebViewActivity.open(JuniorHomePageActivity.this,
            ShareLink.kStarRule.getUrl());
      }
    });

    fishView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (actionLayout.getVisibility() == View.VISIBLE) {
          // INVISIBLE keeps the banner's space in the layout, whereas GONE (used by
          // refreshSignInBanner) removes it.
          actionLayout.setVisibility(View.INVISIBLE);
        } else {
          actionLayout.setVisibility(View.VISIBLE);
        }
        if (voiceList == null || voiceList.isEmpty()) {
          return;
        }
        Random seed = new Random(System.currentTimeMillis());
        // The random value is folded into range with abs and modulo. For example, nextInt = -7
        // with 3 voices gives 7 % 3 = 1, so the second URL plays.
        int index = Math.abs(seed.nextInt()) % voiceList.size();
        AudioPlayer.getInstance().play(JuniorHomePageActivity.this,
            voiceList.get(index));
      }
    });
  }

  /**
   * Each update with both success and hasMore true increments the stored login_times counter.
   * Stored values 19, 49 and 99 become 20, 50 and 100 and trigger showOpenMarketDialog, while 21
   * does not. The chat entry is re-evaluated on every update, failures included.
   */
  private DataSourceBinder.DataListener loginListener = new DataSourceBinder.DataListener() {
    @Override
    public void onDataUpdated(boolean success, boolean hasMore, String error) {
      if (success && hasMore) {
        int count = Account.getPreferences().getInt("login_times", 0) + 1;
        Account.getPreferences().edit().putInt("login_times", count).apply();
        if (count == 20 || count == 50 || count == 100) {
          showOpenMarketDialog(500L, null);
        }
      }
      updateChatEntry();
    }
  };

  @Override
  public void onEventMainThread(cn.cydevex.BusEvent event) {
    super.onEventMainThread(event);
    // ClickFilterMask triggers onNavBarRightViewClick. HideServer and ShowServer update
    // isServerShown before updateChatEntry, because that method reads the flag.
    if (MainActivity.MainEvent.ClickFilterMask == event.getType()) {
      onNavBarRightViewClick();
    } else if (HomeEvent.HideServer == event.getType()) {
      isServerShown = false;
      updateChatEntry();
    } else if (HomeEvent.ShowServer == event.getType()) {
      isServerShown = true;
      updateChatEntry();
    }
  }

  /**
   * Unbinds the push client and removes the push and account listeners added in registerListeners.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    PushClient.unbind(this);
    PushManager.getInstance()
        .removeListener(loginListener);
    if (account != null) {
      account.removeListener(this);
    }
  }


  /**
   * Forwards the result to each non-null fragment in the array, so fragments started from here
   * receive their results.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (null == fragments) {
      return;
    }

    for (android.support.v4.app.q fragment : fragments) {
      if (fragment != null) {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }
  /**
   * A dialog appears only when the check fails and also returns a non-empty message. It can be
   * closed only through its confirm button: it is non-cancelable and ignores touches outside.
   */
  private void checkDeviceAndShowDialog() {
    DeviceChecker.check(new DeviceChecker.DeviceCheckListener() {

      @Override
      public void onChecked(boolean checkResult, String error) {
        if (isDestroy()) {
          return;
        }
        if (!checkResult && !TextUtils.isEmpty(error)) {
          EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "设备较差弹框弹出");
          SDAlertDlg dlg = SDAlertDlg.show(getString(R.string.device_check_title_student),
              error, JuniorHomePageActivity.this, new SDAlertDlg.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                  EventTracker.track(JuniorHomePageActivity.this, "Home_Kid_Page", "设备较差弹框关闭");
                }
              });
          dlg.setStyle(1);
          dlg.setCancelable(false);
          dlg.setConfirmText(getString(R.string.device_check_title_student_confirm));
          dlg.setConfirmColor(R.color.main_green);
          dlg.setCanceledOnTouchOutside(false);
        }
      }
    });
  }
}
