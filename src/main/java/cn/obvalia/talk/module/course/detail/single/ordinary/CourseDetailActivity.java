/*
 * Shows the detail screen for an ordinary one-to-one course, and routes other course types to
 * their own detail screens. The course comes in through the launching Intent, and initData builds
 * a CourseDetailPresenter from it. getViews then takes the buy-again button and the buyer-count
 * text from that presenter, so it depends on initData having succeeded. initViews fetches the full
 * course detail through CourseApi. The JSON is parsed into the shared Course, teacherProfile,
 * recordInfo, coursewares and canRefund fields, the presenter is updated, and the call bar,
 * schedule entry and buy-again views are refreshed from that state. Later, call-session events,
 * the click handlers and the nav-bar action sheet all read and mutate those same fields.
 */
package cn.obvalia.talk.module.course.detail.single.ordinary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.weldalor.im.message.MessageType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.appointment.OtherScheduleTableActivity;
import cn.obvalia.talk.module.appointment.model.ScheduleOption;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.model.CallState;
import cn.obvalia.talk.module.classroom.model.ClassroomEvent;
import cn.obvalia.talk.module.classroom.call.CallNewActivity;
import cn.obvalia.talk.module.classroom.call.launcher.CallLauncher;
import cn.obvalia.talk.module.classroom.call.session.CallSession;
import cn.obvalia.talk.module.course.CourseDrawbackActivity;
import cn.obvalia.talk.module.course.CoursePhotoActivity;
import cn.obvalia.talk.module.course.ui.adapter.RecommendLessonAdapter;
import cn.obvalia.talk.module.course.courseware.CourseWare;
import cn.obvalia.talk.module.course.create.CourseCreateActivity;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseBuyInfo;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.CourseClassType;
import cn.obvalia.talk.module.course.model.CourseEvent;
import cn.obvalia.talk.module.course.model.LessonList;
import cn.obvalia.talk.module.course.model.list.CategoryCourseModel;
import cn.obvalia.talk.module.course.model.category.CourseCategoryManager;
import cn.obvalia.talk.module.course.detail.CourseEntry;
import cn.obvalia.talk.module.course.detail.multiple.official.OfficialClassDetailActivity;
import cn.obvalia.talk.module.course.detail.multiple.ordinary.ClassCourseDetailActivity;
import cn.obvalia.talk.module.course.detail.multiple.ordinary.SelectCourseWareActivity;
import cn.obvalia.talk.module.course.detail.single.official.CallStateListener;
import cn.obvalia.talk.module.course.detail.single.official.OfficialCourseDetailActivity;
import cn.obvalia.talk.module.course.detail.single.singleclass.SingleClassDetailActivity;
import cn.obvalia.talk.module.course.api.CourseApi;
import cn.obvalia.talk.module.course.api.PurchaseRequest;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.module.pay.RechargeActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.servicer.ServicerStatusManager;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.user.ClassRoomUser;
import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.baseui.model.share.ShareInfo;
import com.obvalia.talk.baseui.utils.statusbar.Style;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.model.OnlineStatus;
import com.obvalia.talk.profile.model.UserProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.TimeUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routed screen that keeps the course's purchase state and the teacher profile in fields, and
 * redraws its call, schedule and buy views from them whenever the course or the call session
 * changes.
 */
@Route(path = "/talk/course/detail")
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener,
        DataChangeNotifier.DataChangeListener, CallStateListener {
  private QueryListView qvRecommendLessons;
  private View vgCallStatus;
  private View imvSchedule;
  private TextView tvCallStatus;
  private TextView tvPrompt;
  private TextView tvSchedule;
  private ShareHelper shareHelper_;

  /**
   * Data model behind the recommended-lessons list; applyRecommendLessons replaces its course list
   * after each successful detail parse.
   */
  private CategoryCourseModel recommendAdapter_;
  /**
   * Created lazily from course.owner() by either applyRecommendLessons or buildServicerProfile,
   * whichever runs first, and then reused; refreshCallStatus treats null as offline.
   */
  private UserProfile teacherProfile;
  private CourseDetailPresenter presenter;

  private Course course;
  /**
   * Last-recorded lesson from the detail response; onBuyClick uses its id to preselect a
   * courseware.
   */
  private LessonList recordInfo;
  /**
   * Null when the response has no courseware entries, so callers need only a null check and a size
   * check.
   */
  private ArrayList<CourseWare> coursewares;

  /**
   * Read from the "refer" extra, defaulting to 0, and passed along with collect and purchase
   * requests.
   */
  private long referId = 0L;

  /**
   * Set from the response's "canrefund" flag, default false; it decides whether the refund entry
   * appears in the action sheet.
   */
  private boolean canRefund;
  /**
   * Set just before buyCourse so the purchase callback can choose between the repurchase toast and
   * the first-purchase expiry tip.
   */
  private boolean buyingAgain = false;
  private CourseChannel channel;

  /**
   * Both views belong to the presenter's layout, not to this activity's content view, which is why
   * they are fetched from the presenter.
   */
  private Button buyAgainButton;
  private TextView buyerCountText;

  /**
   * 通过详情跳转到具体课程的详情
   *
   * @param context  context
   * @param course   课程数据
   * @param courseEntry 课程信息扩展参数
   */
  public static void startByType(Context context, Course course, CourseEntry courseEntry) {
    // Dispatches on classType. Only kOrdinary opens this activity; any type not listed shows a
    // toast and opens nothing.
    if (course.classType() == CourseClassType.kOfficial) {
      OfficialCourseDetailActivity.start(context, course, null, courseEntry);
    } else if (course.classType() == CourseClassType.kOrdinaryClass) {
      ClassCourseDetailActivity.start(context, course, courseEntry);
    } else if (course.classType() == CourseClassType.kOfficialClass) {
      OfficialClassDetailActivity.start(context, course, courseEntry);
    } else if (course.classType() == CourseClassType.kOrdinary) {
      // courseEntry.channel must be non-null here, because value() is called on it to store the
      // channel as an int extra that initData reads back.
      Intent intent = new Intent(context, CourseDetailActivity.class);
      intent.putExtra("Course", course);
      intent.putExtra("has_purchased", courseEntry.hasPurchased);
      intent.putExtra("channel", courseEntry.channel.value());
      intent.putExtra("refer", courseEntry.refer);
      context.startActivity(intent);
    } else if (course.classType() == CourseClassType.kSingleClass) {
      SingleClassDetailActivity.start(context, course, null, courseEntry);
    } else {
      ToastUtil.show(R.string.course_type_not_support);
    }
  }

  /**
   * 通过详情跳转到具体课程的详情
   *
   * @param cxt context
   * @param course 课程数据
   * @param channel 课程入口
   * @param hasPurchased 是否已购买
   */
  public static void start(Context cxt, Course course, CourseChannel channel,
      boolean hasPurchased) {
    // Convenience wrapper: refer keeps its default in the new CourseEntry, so the target screen
    // receives the default refer value.
    CourseEntry courseEntry = new CourseEntry();
    courseEntry.channel = channel;
    courseEntry.hasPurchased = hasPurchased;
    startByType(cxt, course, courseEntry);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventTracker.track(this, "lesson_detail", "页面进入");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Mirrors the registration in initData, which is also skipped for servicer accounts.
    if (!AppController.isServicer()) {
      ServicerStatusManager.getInstance().removeListener(this);
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_course_detail;
  }

  @Override
  protected boolean initData() {
    // A missing "channel" extra falls back to kUnKnown, so channel is never null after this line.
    channel = CourseChannel.fromValue(getIntent().getIntExtra("channel",
            CourseChannel.kUnKnown.value()));
    course = (Course) getIntent().getSerializableExtra("Course");
    referId = getIntent().getLongExtra("refer", 0);
    // Returning false when the Course extra is missing also leaves presenter null, so the later
    // view setup, which reads presenter, depends on this being true.
    boolean ret = course != null;
    if (ret) {
      presenter = new CourseDetailPresenter(this, course, channel);
      presenter.setListener(this);

      if (!AppController.isServicer()) {
        ServicerStatusManager.getInstance().addListener(this);
      }
    }

    return ret;
  }

  @Override
  protected void getViews() {
    // buyAgainButton and buyerCountText come from the presenter, so initData must already have
    // created it.
    shareHelper_ = new ShareHelper(this);
    qvRecommendLessons = (QueryListView) findViewById(R.id.qvRecommendLessons);
    vgCallStatus = findViewById(R.id.vgCallStatus);
    tvCallStatus = (TextView) findViewById(R.id.tvCallStatus);
    tvPrompt = (TextView) findViewById(R.id.tvPrompt);
    tvSchedule = (TextView) findViewById(R.id.tvSchedule);
    imvSchedule = findViewById(R.id.imvSchedule);
    buyAgainButton = presenter.buyAgainButton();
    buyerCountText = presenter.buyerCountText();
  }

  @Override
  protected void initViews() {
    tvPrompt.setVisibility(View.GONE);
    qvRecommendLessons.setup();
    ((ListView) qvRecommendLessons.getRefreshableView()).addHeaderView(presenter.headerView());


    // An empty category string is used because this model is filled directly by
    // applyRecommendLessons rather than queried by category.
    recommendAdapter_ = new CategoryCourseModel("");
    RecommendLessonAdapter adapter = new RecommendLessonAdapter(this,
        recommendAdapter_, CourseChannel.kRelativeRecommend);
    adapter.setTrack("lesson_detail", "点击相关推荐课程列表");
    qvRecommendLessons.setLoaderAdapter(recommendAdapter_, adapter);

    // The progress dialog is dismissed first in the callback, on both success and failure.
    ProgressDialog.show(this, true);
    CourseApi.fetchCourse(this, 0, channel, course.id(), (response) -> {
      ProgressDialog.dismiss(CourseDetailActivity.this);
      if (response.result.success) {
        // parseCourseDetail mutates the existing course in place and also sets recordInfo,
        // coursewares and canRefund. It must run before buildServicerProfile and the refresh calls
        // below, which read those fields.
        presenter.updateCourse(parseCourseDetail(course, response.result.data), true);
        presenter.updateProfile(buildServicerProfile(course, response.result.data));
        // Three roles: the owner gets the "more" menu with no call or schedule controls; a
        // servicer gets a share icon with the same controls hidden; any other user gets the "more"
        // menu and keeps the call bar.
        if (isOwnCourse()) {
          if (getMNavBar() != null) {
            getMNavBar().setRightImageResource(R.mipmap.more);
          }
          vgCallStatus.setVisibility(View.GONE);
          tvSchedule.setVisibility(View.GONE);
          imvSchedule.setVisibility(View.GONE);
        } else if (AppController.isServicer()) {
          if (getMNavBar() != null) {
            getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
          }
          vgCallStatus.setVisibility(View.GONE);
          tvSchedule.setVisibility(View.GONE);
          imvSchedule.setVisibility(View.GONE);
        } else {
          if (getMNavBar() != null) {
            getMNavBar().setRightImageResource(R.mipmap.more);
          }
        }
        // The call and buy-again views are only meaningful once buyInfo has been parsed, so they
        // are refreshed here rather than in initViews.
        refreshCallStatus();
        refreshBuyAgainView();
      } else {
        // For error code 2 the menu icon is cleared and the server message is shown inline in
        // tvPrompt; any other error only shows a toast.
        if (response.result.errorCode == 2) {
          if (getMNavBar() != null) {
            getMNavBar().setRightImageResource(0);
          }
          tvPrompt.setVisibility(View.VISIBLE);
          tvPrompt.setText(response.result.errorMessage());
        } else {
          ToastUtil.showError(response.result.errorMessage());
        }
      }
    });
  }

  @Override
  public void onBuyClick() {
    // A toast is shown only when the user does not own the course and has no remaining count.
    // Otherwise the user sees coursewares, or the course photos as a fallback.
    if (!isOwnCourse() && (course.buyInfo() == null || course.buyInfo().remainingCount() == 0) && !isPurchased()) {
      ToastUtil.show(getString(R.string.buy_course_prompt));
    } else {
      // Defaults to the first courseware, then scans from index 1 for one whose id matches
      // recordInfo. For example, with ids [7, 9, 12] and recorded id 12, index 2 is chosen;
      // recorded id 7 leaves index 0. A single courseware skips this branch and shows photos.
      if (recordInfo != null && 0 != recordInfo.id() && coursewares != null && coursewares.size() > 1) {
        CourseWare ware = coursewares.get(0);
        for (int i = 1; i < coursewares.size(); ++i) {
          if (coursewares.get(i).id() == recordInfo.id()) {
            ware = coursewares.get(i);
            break;
          }
        }
        SelectCourseWareActivity.launch(this, coursewares,
                ware, 0, false, false);
      } else {
        CoursePhotoActivity.launch(this, course.photos());
      }
    }
  }

  /**
   * The course counts as owned when its owner id equals the logged-in account's user id; a null
   * course or owner returns false.
   */
  private boolean isOwnCourse() {
    return course != null && course.owner() != null && course.owner().id() == AppInstances.accountManager().userId();
  }

  /**
   * Purchase is inferred from a non-zero remaining count, so a buyer who has used every count is
   * treated as not purchased.
   */
  private boolean isPurchased() {
    return course.buyInfo() != null && course.buyInfo().remainingCount() != 0;
  }

  /**
   * Servicers never see the call bar, so nothing here applies to them.
   */
  private void refreshCallStatus() {
    if (AppController.isServicer()) {
      return;
    }

    CallSession callSession = AppInstances.callManager().currentSession();
    vgCallStatus.setVisibility(View.VISIBLE);
    // With no active call, the bar shows either a call button for buyers or a buy/closed state for
    // everyone else.
    if (callSession == null) {
      if (isPurchased()) {
        // The teacher is offline if either the course's ownerStatus or the profile says so, or if
        // no profile exists. Busy is checked next, and online is the fallback.
        if (course.ownerStatus() == OnlineStatus.kOffline.value()
            || teacherProfile == null || teacherProfile.onlineStatus() == OnlineStatus.kOffline) {
          presenter.setOnlineStatus(OnlineStatus.kOffline);
        } else if (course.ownerStatus() == OnlineStatus.kBusy.value()
            || teacherProfile.onlineStatus() == OnlineStatus.kBusy) {
          presenter.setOnlineStatus(OnlineStatus.kBusy);
        } else {
          presenter.setOnlineStatus(OnlineStatus.kOnline);
        }
        tvCallStatus.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.icon_start_call), null, null, null);
        // The label includes the remaining count, e.g. 3 left shows the call string formatted with
        // 3.
        tvCallStatus.setText(
                getString(R.string.course_detail_call, course.buyInfo().remainingCount()));
      } else {
        tvCallStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Purchasable means neither pinned to top nor shut; a shut course gets a grey background
        // and the shut label.
        if (isPurchasable()) {
          vgCallStatus.setBackgroundResource(R.drawable.bg_green_selector);
          tvCallStatus.setText(getString(R.string.servicer_profile_activity_purchase2));
        } else {
          vgCallStatus.setBackgroundResource(R.color.color_d0);
          tvCallStatus.setText(getString(R.string.my_course_shut));
        }
      }

      refreshScheduleView();
    } else {
      // During a call the schedule entries are hidden. kSendingCall and kWaitingCallAnswer show
      // "calling", and every other state shows "in call" and marks the teacher busy.
      imvSchedule.setVisibility(View.GONE);
      tvSchedule.setVisibility(View.GONE);
      if (CallState.kSendingCall == callSession.state() ||
          CallState.kWaitingCallAnswer == callSession.state()) {
        tvCallStatus.setText(getString(R.string.call_session_status_calling));
      } else {
        tvCallStatus.setText(getString(R.string.call_session_status_in_call));
        presenter.setOnlineStatus(OnlineStatus.kBusy);
      }
    }
  }

  @Override
  public void onCallStatusUpdate() {
    // Listener callback from the presenter; only the schedule entry is redrawn, not the call bar.
    refreshScheduleView();
  }

  /**
   * Buyers get the text entry to the schedule table. Non-buyers get the icon, but only while at
   * least one servicer is reported by ServicerStatusManager; with zero servicers both are hidden.
   */
  private void refreshScheduleView() {
    if (isPurchased()) {
      tvSchedule.setVisibility(View.VISIBLE);
      imvSchedule.setVisibility(View.GONE);
    } else {
      tvSchedule.setVisibility(View.GONE);
      imvSchedule.setVisibility(View.VISIBLE);
      if (ServicerStatusManager.getInstance().count() > 0) {
        imvSchedule.setBackgroundResource(R.drawable.rendavel_service);
      } else {
        imvSchedule.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onEventMainThread(@NonNull EventMessage message) {
    super.onEventMainThread(message);
    // The status set inside refreshCallStatus is overwritten with kOnline whenever no session
    // remains, because this call comes after it.
    if (ClassroomEvent.kSessionUpdate == message.type()) {
      refreshCallStatus();
      CallSession callSession = AppInstances.callManager().currentSession();
      if (callSession == null) {
        presenter.setOnlineStatus(OnlineStatus.kOnline);
      }
    } else if (ClassroomEvent.kSessionCloseFinish == message.type()) {
      // After a call session closes, the remaining count has changed, so the detail is fetched
      // again with the kAppLogic channel. The profile and nav icons are not rebuilt on this path.
      ProgressDialog.show(this, true);
      CourseApi.fetchCourse(this, 0, CourseChannel.kAppLogic, course.id(), (response) -> {
        ProgressDialog.dismiss(CourseDetailActivity.this);
        if (response.result.success) {
          presenter.updateCourse(parseCourseDetail(course, response.result.data), true);
          refreshCallStatus();
          refreshBuyAgainView();
        } else {
          if (response.result.errorCode == 2) {
            if (getMNavBar() != null) {
              getMNavBar().setRightImageResource(0);
            }
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(response.result.errorMessage());;
          } else {
            ToastUtil.showError(response.result.errorMessage());;
          }
        }
      });
    } else if (CourseEvent.kEventChangeExtendPrice == message.type()) {
      refreshCallStatus();
    }
  }

  private void applyRecommendLessons(Course course, JSONArray recommendArray, JSONObject extJson) {
    // Without ext data or with an empty recommendation array, this returns before teacherProfile
    // is created and leaves the list's previous contents in place.
    if (extJson == null || recommendArray == null || recommendArray.length() == 0) {
      return;
    }

    // Users and prices arrive as separate arrays keyed by user id. They are indexed into maps
    // first, so each recommendation can be joined to its owner and price in a single pass; a
    // duplicate id keeps the later entry.
    HashMap<Long, ClassRoomUser> teachers = new HashMap<>();
    HashMap<Long, Course.CoursePriceInfo> priceInfos = new HashMap<>();
    ArrayList<Course> courseArrayList = new ArrayList<>();
    JSONArray teachersArray = extJson.optJSONArray("users");
    if (teachersArray != null && teachersArray.length() > 0) {
      for (int i = 0; i < teachersArray.length(); ++i) {
        ClassRoomUser teacher = new ClassRoomUser().parseFrom(teachersArray.optJSONObject(i));
        teachers.put(teacher.id(), teacher);
      }
    }
    JSONArray priceArray = extJson.optJSONArray("durs");
    if (priceArray != null && priceArray.length() > 0) {
      for (int i = 0; i < priceArray.length(); ++i) {
        Course.CoursePriceInfo priceInfo =
            new Course.CoursePriceInfo().parseFrom(priceArray.optJSONObject(i));
        priceInfos.put(priceInfo.id(), priceInfo);
      }
    }

    // The detail screen's own teacher may also appear in the price array, so its price is taken
    // from there when present.
    if (teacherProfile == null) {
      teacherProfile = new UserProfile(course.owner());
    }
    Course.CoursePriceInfo priceInfo = priceInfos.get(teacherProfile.id());
    if (priceInfo != null) {
      teacherProfile.setPrice(priceInfo.price());
    }
    for (int i = 0; i < recommendArray.length(); ++i) {
      Course recommend = new Course().parseFrom(recommendArray.optJSONObject(i));
      // A recommendation whose owner id is absent from "users" or "durs" gets a null owner or null
      // price from the map lookups.
      recommend.setOwner(teachers.get(recommend.ownerId()));
      recommend.setPriceInfo(priceInfos.get(recommend.ownerId()));
      courseArrayList.add(recommend);
    }
    recommendAdapter_.setCourses(courseArrayList);
  }

  /**
   * Fills the passed course in place from "ent" and "ext" and returns that same instance. The
   * owner is set before applyRecommendLessons because that method may build teacherProfile from
   * course.owner().
   */
  private Course parseCourseDetail(Course course, JSONObject result) {
    JSONObject jsonObject = result.optJSONObject("ent");
    JSONObject jsonExt = result.optJSONObject("ext");
    course.setInfo(jsonObject.optJSONObject("info"));
    // The first entry of ext.users is taken as the course owner.
    course.setOwner(new ClassRoomUser().parseFrom(jsonExt.optJSONArray("users").optJSONObject(0)));
    CourseCategory category = new CourseCategory().parseFrom(jsonObject.optJSONObject("category"));
    // The category parsed here is also pushed into the shared CourseCategoryManager, so parsing
    // has a side effect beyond this screen.
    CourseCategoryManager.instance().update(category);
    course.setBuyInfo(new CourseBuyInfo().parseFrom(jsonObject.optJSONObject("buyinfo")));
    course.setScore(jsonObject.optJSONObject("score"));
    // The price is rebuilt from the bare "price" int, replacing any earlier price info on the
    // course.
    course.setPriceInfo(new Course.CoursePriceInfo(jsonObject.optInt("price")));
    course.setCollected(jsonObject.optBoolean("collect", false));
    applyRecommendLessons(course, jsonObject.optJSONArray("recinfo"), jsonExt);
    recordInfo = new LessonList().parseFrom(jsonExt.optJSONObject("recordinfo"));

    parseCoursewares(jsonExt.optJSONArray("coursewareinfos"));
    canRefund = jsonExt.optBoolean("canrefund", false);
    return course;
  }

  /**
   * An absent or empty array yields null rather than an empty list.
   */
  private void parseCoursewares(JSONArray coursewareJsonArray) {
    if (coursewareJsonArray != null && coursewareJsonArray.length() != 0) {
      coursewares = new ArrayList<>();
      for (int i = 0; i < coursewareJsonArray.length(); ++i) {
        coursewares.add(new CourseWare().parseFrom(coursewareJsonArray.optJSONObject(i)));
      }
    } else {
      coursewares = null;
    }
  }

  /**
   * Reuses the cached teacherProfile, updating only its status and score. The first "userscore"
   * entry whose uid matches the teacher wins, and the rest are ignored.
   */
  private UserProfile buildServicerProfile(Course course, JSONObject result) {
    if (teacherProfile == null) {
      teacherProfile = new UserProfile(course.owner());
    }
    JSONObject jsonObject = result.optJSONObject("ent");
    teacherProfile.setStatus(jsonObject.optInt("status"));

    JSONArray jsonArray = result.optJSONObject("ext").optJSONArray("userscore");
    for (int i = 0; i < jsonArray.length(); ++i) {
      JSONObject scoreJson = jsonArray.optJSONObject(i);
      if (scoreJson.optLong("uid") == teacherProfile.id()) {
        teacherProfile.setScore((float) scoreJson.optDouble("score"));
        teacherProfile.parseScore(scoreJson);
        break;
      }
    }
    return teacherProfile;
  }

  /**
   * A null course counts as not purchasable.
   */
  private boolean isPurchasable() {
    return course != null && !course.isTop() && !course.isShut();
  }

  /**
   * Buying again needs both a sellable course and a non-zero remaining count.
   */
  private boolean canBuyAgain() {
    return isPurchasable() && isPurchased();
  }

  /**
   * Extension is offered only to buyers whose buyInfo has a non-zero validUntil and a status other
   * than kExpired.
   */
  private boolean canExtendValidity() {
    if (!isPurchased()) {
      return false;
    }

    CourseBuyInfo buyInfo = course.buyInfo();
    return buyInfo.validUntil() != 0 && buyInfo.validityStatus() !=
        CourseBuyInfo.CourseValidityStatus.kExpired;
  }

  /**
   * The buy-again button and the buyer count share one slot. When repurchase is possible the count
   * is hidden; otherwise the count shows only when it is above zero.
   */
  private void refreshBuyAgainView() {
    if (canBuyAgain()) {
      buyAgainButton.setVisibility(View.VISIBLE);
      buyerCountText.setVisibility(View.GONE);
    } else {
      buyAgainButton.setVisibility(View.GONE);
      if (course.buyerCount() > 0) {
        buyerCountText.setVisibility(View.VISIBLE);
        buyerCountText.setText(getString(R.string.
                hand_pick_lesson_buyer_count, course.buyerCount()));
      } else {
        buyerCountText.setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected void registerListeners() {
    imvSchedule.setOnClickListener(this);
    tvSchedule.setOnClickListener(this);
    vgCallStatus.setOnClickListener(this);
    buyAgainButton.setOnClickListener(this);
  }

  /**
   * Builds the sheet's label list by role, then dispatches on the label the user tapped. Each
   * branch matches by comparing localized strings, so two actions with equal text would both
   * resolve to the first matching branch.
   */
  @Override
  protected void onNavBarRightViewClick() {
    List<String> actions = new ArrayList<>();
    String strCollect;
    if (course.isCollected()) {
      strCollect = getString(R.string.cancel_collect);
    } else {
      strCollect = getString(R.string.course_collect);
    }
    String strBuyAgain = getString(R.string.my_lesson_title_purchase_again);
    String strExtendValidity = getString(R.string.my_lesson_title_extend_validity);
    String strDrawback = getString(R.string.my_lesson_title_drawback);
    // The owner's menu offers top only when the course is neither shut nor already on top. It
    // offers either shut or unshut, depending on the current state.
    if (isOwnCourse()) {
      actions.add(getString(R.string.my_course_update_course));
      actions.add(getString(R.string.my_course_share_course));
      if (!course.isShut() && !course.isTop()) {
        actions.add(getString(R.string.top));
      }
      if (course.isShut()) {
        actions.add(getString(R.string.my_course_unshut));
      } else {
        actions.add(getString(R.string.my_course_shut));
      }
      actions.add(getString(R.string.my_course_delete_course));
    } else {
      // Servicers get no sheet: tapping the right icon, which is a share icon for them, shares
      // directly.
      if (AppController.isServicer()) {
        shareCourse();
        return;
      }

      actions.add(getString(R.string.my_course_share_course));
      actions.add(strCollect);
      if (canRefund) {
        actions.add(strDrawback);
      }
      if (canBuyAgain()) {
        actions.add(strBuyAgain);
      }

      if (canExtendValidity()) {
        actions.add(strExtendValidity);
      }
    }
    // Copied to a final local so the lambda compares against the label used when the sheet was
    // built.
    final String collect = strCollect;
    XCActionSheet.show(this, actions, (item) -> {
      if (item.equals(getString(R.string.my_course_update_course))) {
        EventTracker.track(this, "lesson_detail", "点击编辑课程");
        CourseCreateActivity.start(this, course, CourseCreateActivity.CourseCreateType.kOrdinaryCourse, 1000);
      } else if (item.equals(getString(R.string.my_course_share_course))) {
        shareCourse();
      } else if (item.equals(getString(R.string.my_course_delete_course))) {
        EventTracker.track(this, "lesson_detail", "点击删除微课");
        // Deletion runs only after confirmation. On success the course is removed from the shared
        // course manager, the account profile cache is cleared if present, and the screen closes.
        ConfirmDialog.show(getString(R.string.my_course_update_action_delete_prompt),
            this, confirmed -> {
              if (confirmed) {
                ProgressDialog.show(this, true);
                CourseApi.deleteCourse(this, course.id(), (response) -> {
                  ProgressDialog.dismiss(this);
                  if (response.result.success) {
                    AppInstances.courseManager().remove(course.id());
                    ServerAccountProfile profile = AppInstances.accountProfile();
                    if (profile != null) {
                      profile.clearCache();
                    }

                    finish();
                  } else {
                    ToastUtil.showError(response.result.errorMessage());
                  }
                });
              }
            });
      } else if (item.equals(getString(R.string.top))) {
        // Pinning updates nothing locally; the course manager is refreshed from the server
        // instead.
        CourseApi.setTop(this, course, (response) -> {
          if (response.result.success) {
            EventTracker.track(this, "lesson_detail", "点击_置顶");
            AppInstances.courseManager().refresh();
            ToastUtil.show(AppController.instance().getString(R.string.topped_successfully));
          } else {
            ToastUtil.show(response.result.errorMessage());
          }
        });
      } else if (item.equals(getString(R.string.my_course_shut))) {
        // The local course is marked shut only after the server accepts the change, then pushed
        // into the shared course manager so other lists see it.
        CourseApi.setShut(this, course.id(), true, (NetworkResponse.Listener) (response) -> {
          if (response.result.success) {
            course.setShut(true);
            EventTracker.track(this, "lesson_detail", "暂停售卖");
            AppInstances.courseManager().update(course);
            ToastUtil.show(DisplayUtils.isChinese() ? "已暂停售卖，学生不能购买" :
                "Stopped selling, students can‘t purchase anymore");
          } else {
            ToastUtil.show(response.result.errorMessage());
          }
        });
      } else if (item.equals(getString(R.string.my_course_unshut))) {
        CourseApi.setShut(this, course.id(), false, (NetworkResponse.Listener) (response) -> {
          if (response.result.success) {
            course.setShut(false);
            EventTracker.track(this, "lesson_detail", "开始售卖");
            AppInstances.courseManager().update(course);
            ToastUtil.show(DisplayUtils.isChinese() ? "已开始售卖，学生可以购买了" :
                "Started to sell, student can purchase now");
          } else {
            ToastUtil.show(response.result.errorMessage());
          }
        });
      } else if (collect.equals(item)) {
        collectCourse();
      } else if (strBuyAgain.equals(item)) {
        // Reuses onClick through performClick, so the same tracking and buyingAgain=true path runs
        // as a direct button tap.
        buyAgainButton.performClick();
      } else if (strExtendValidity.equals(item)) {
        EventTracker.track(this, "lesson_detail", "续有效期按钮点击");
        // On success the returned buyInfo replaces the course's, and the presenter is updated with
        // false as its second argument.
        CourseApi.extendValidity(this, course.buyInfo().purchaseId(), 5,
                new CourseApi.ExtendValidityCallback() {
          @Override
          public void onSuccess(CourseBuyInfo buyInfo) {
            course.setBuyInfo(buyInfo);
            presenter.updateCourse(course, false);
            ToastUtil.show(R.string.my_lesson_title_extend_validity_success);
          }

          @Override
          public void onError(String msg) {
            ToastUtil.show(msg);
          }
        });
      } else if (strDrawback.equals(item)) {
        // purchaseId stays 0 for non-buyers, and then nothing happens. With a purchase, a
        // remaining count above 5 opens the refund screen; 5 or fewer refunds directly with an
        // empty reason. For example, 8 left opens CourseDrawbackActivity, while 3 left calls
        // refundLesson.
        long purchaseId = 0;
        if (isPurchased()) {
          purchaseId = course.buyInfo().purchaseId();
        }
        int remainCount = 0;
        if (purchaseId != 0) {
          remainCount = course.buyInfo().remainingCount();
        }
        if (purchaseId != 0) {
          if (remainCount > 5) {
            CourseDrawbackActivity.start(this, purchaseId);
          } else {
            DisplayUtils.showWaiting(this);
            CourseApi.refundLesson(purchaseId, "",
                new CourseApi.RefundCallback() {
                  @Override
                  public void onRefundSuccess(int totalCount, int refund) {
                    // totalCount is formatted as a price, and its position inside the tip text is
                    // found with indexOf so the SpanBuilder highlights just that amount.
                    final String strRMB = getString(R.string.money_unit,
                        PriceUtils.formatPrice((long) totalCount));
                    String tips = getString(R.string.cancel_lesson_success_tip, strRMB);
                    ConfirmDialog.show(SpanBuilder.build(
                        tips.indexOf(strRMB), strRMB.length(), tips,
                        getResources().getColor(R.color.main_yellow)), CourseDetailActivity.this,
                        (confirmed) -> {
                          // The dialog is not cancelable, and this callback ignores the confirmed
                          // flag, so any dismissal through it finishes the screen.
                          b.a.a.c_2.a().d(new EventMessage(CourseEvent.kEventRefundLesson));
                          finish();
                        }).setCancelable(false).setButtonColor(R.color.main_green);
                  }

                  @Override
                  public void onError(String message) {
                    ToastUtil.show(message);
                  }
                });
          }
        }
      }
    }).setSupportImmersion(Style.isImmersionSupported());
  }

  private void collectCourse() {
    // Toggles the current state. Only the collect direction is tracked, and the local flag changes
    // only after the server reports success.
    final boolean isCollect = !course.isCollected();
    if(isCollect){
      EventTracker.track(this, "lesson_detail", "点击收藏");
    }
    CourseApi.collectCourse(this, course.id(), isCollect, referId, channel, (response) -> {
      if (response.result.success) {
        course.setCollected(isCollect);
        ToastUtil.show(R.string.course_collect_success);
      } else {
        ToastUtil.show(response.result.errorMessage());
      }
    });

  }

  private void shareCourse() {
    EventTracker.track(this, "lesson_detail", "点击分享");
    ShareUtils.share(shareHelper_, getString(R.string.my_course_share_course), course);
  }

  @AutoClick
  @Override
  public void onClick(final View vClick) {
    // Recorded by AutoClickHelper before dispatching on the clicked view's id.
    AutoClickHelper.record(vClick);
    if (R.id.vgCallStatus == vClick.getId()) {
      // Buyers start a call with the teacher profile and buyInfo. Non-buyers with no active
      // session buy as a first purchase, and any active session reopens the call screen.
      if (isPurchased()) {
        EventTracker.track(this, "lesson_detail", "点击呼叫");

        CallLauncher.instance.start(this, teacherProfile, 3,
                course.buyInfo());
      } else {
        CallSession callSession = AppInstances.callManager().currentSession();
        if (callSession == null) {
          if (isPurchasable()) {
            buyingAgain = false;
            buyCourse();
          }
        } else {
          CallNewActivity.start(CourseDetailActivity.this);
        }
      }
    } else if (R.id.imvSchedule == vClick.getId()) {
      // Buyers open the teacher's schedule table. Others open a chat with the servicer at index 0,
      // sending the course as a share confirmation when shareInfo exists.
      if (isPurchased()) {
        ScheduleOption option = new ScheduleOption(teacherProfile);
        option.courseType = course.classType();
        option.courseId = course.id();
        option.purchaseId = course.buyInfo().purchaseId();
        OtherScheduleTableActivity.start(CourseDetailActivity.this, option);
      } else {
        ShareInfo shareInfo = course.shareInfo();
        if (shareInfo != null) {
          ClassRoomUser servicer = ServicerStatusManager.getInstance().getServicer(0);
          ChatActivity.launchWithShareConfirm(CourseDetailActivity.this,
              AppInstances.chatManager().findOrCreate(servicer),
              new ShareContent(MessageType.kShareCourse,
                  shareInfo.shareId().toString()), true);
        } else {
          ChatActivity.checkMeiQia(CourseDetailActivity.this,
              ServicerStatusManager.getInstance().getServicer(0));
        }
      }
    } else if (R.id.tvSchedule == vClick.getId()) {
      // tvSchedule is visible only for buyers (see refreshScheduleView), which is why buyInfo is
      // read here without a purchase check.
      ScheduleOption option = new ScheduleOption(teacherProfile);
      option.courseType = course.classType();
      option.courseId = course.id();
      option.purchaseId = course.buyInfo().purchaseId();
      OtherScheduleTableActivity.start(CourseDetailActivity.this, option);
    } else if (R.id.btnBuyAgain == vClick.getId()) {
      EventTracker.track(this, "lesson_detail", "再次购买点击");
      buyingAgain = true;
      buyCourse();
    }
  }

  /**
   * Tracking is extra only for the two junior channels; the purchase itself is the same for every
   * channel.
   */
  private void buyCourse() {
    if (channel == CourseChannel.kJuniorFeatured) {
      EventTracker.track(this, "feature_course", "进入后购买");
    } else if (channel == CourseChannel.kJuniorHomepageRecommend) {
      EventTracker.track(this, "teacher_tab", "进入课程后购买");
    }
    // The lesson index comes from indexOf on course.lessons(), so a selected lesson not in that
    // list gives -1.
    PurchaseRequest purchaseRequest = new PurchaseRequest(course.id(),
        CourseClassType.kOrdinary, null, presenter.selectedLessonId(),
        presenter.selectedLesson(), course.lessons().indexOf(presenter.selectedLesson()),
        referId, false);

    CourseApi.purchaseCourse(this,
        purchaseRequest,
        channel,
        new UserProfile(course.owner()),
        null,
        (response) -> {
          if (response.result.success) {
            b.a.a.c_2.a().d(new EventMessage(CourseEvent.kEventBuyLesson));
            // The new buyInfo is read from the response's ent.info, then the presenter and call
            // bar are redrawn before the schedule table opens.
            course.setBuyInfo(
                new CourseBuyInfo().parseFrom(response.result.data.optJSONObject("ent").optJSONObject("info")));
            presenter.updateCourse(course, false);
            refreshCallStatus();

            ScheduleOption option = new ScheduleOption(teacherProfile);
            option.courseType = course.classType();
            option.courseId = course.id();
            option.purchaseId = course.buyInfo().purchaseId();
            // A repurchase shows a toast. A first purchase with a positive validUntil instead puts
            // the day count from now until validUntil into the schedule screen's expiry tip.
            if (buyingAgain) {
              ToastUtil.show(getString(R.string.my_lesson_title_purchase_tip));
            } else {
              if (course.buyInfo().validUntil() > 0) {
                option.expireTip = getString(R.string.my_lesson_purchase_expire_tip,
                        TimeUtils.daysBetween(System.currentTimeMillis(),
                                course.buyInfo().validUntil()));
              }
            }
            OtherScheduleTableActivity.start(CourseDetailActivity.this, option);
          } else {
            ToastUtil.show(response.result.errorMessage());
          }
        }, new CourseApi.PurchaseCallback() {
          @Override
          public void onRechargeClick(double lackMoney) {
            EventTracker.track(CourseDetailActivity.this,
                    "lesson_detail", "去充值按钮点击");
            RechargeActivity.startForResult(
                    CourseDetailActivity.this, lackMoney, 1002);
          }

          @Override
          public void onRechargeCancel() {
            EventTracker.track(CourseDetailActivity.this,
                    "lesson_detail", "去充值情况下取消按钮点击");
          }
        });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Key code 82 opens the same action sheet as the nav-bar button, and the event is still passed
    // to the superclass afterwards.
    if (keyCode == 82) {
      onNavBarRightViewClick();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1000 is the edit screen started from the action sheet. On OK, a servicer
    // reloads the edited course by id from the shared course manager before the presenter is
    // redrawn.
    if (Activity.RESULT_OK == resultCode
        && requestCode == 1000) {
      if (presenter != null) {
        if (AppController.isServicer()) {
          for(int i = 0; i < AppInstances.courseManager().count(); ++i) {
            if (course.id() == AppInstances.courseManager().get(i).id()) {
              course = AppInstances.courseManager().get(i);
              break;
            }
          }
        }
        presenter.updateCourse(course, true);
      }
    } else if (Activity.RESULT_OK == resultCode
        && requestCode == 1002) {
      buyCourse();
    }
  }
}
