/*
 * Shows an official course's detail page and drives buying, free trials, calls, preparation and
 * teacher and level choices for it. The Course arrives in the launching Intent and is fetched
 * again from the server; parseCourse merges the JSON into that same object, and the header holder
 * and bottom controls are redrawn from it. Purchase state comes from course.getPurchase() through
 * isPurchased, isFreeTrialPurchase and hasValidPurchase, and it decides which actions appear. A
 * purchase runs initTradeViewModel, then the trade check, then buyCourse, then onBuyResult, which
 * may go on into startCall. Level, recharge and trial results return through onActivityResult
 * request codes, and a teacher can also arrive through the teacher-binder callback. headerHolder
 * is created in initData and must exist before getViews, initViews and registerListeners run,
 * because each of them dereferences it.
 */
package com.obvalia.course.detail.single.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.utils.LocalIdCreator;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.CallEventType;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.share.RendaVelCard;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.course.CoursePhotoActivity;
import com.obvalia.course.OfficialCourseFreeTrialActivity;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.Level;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.course.courseware.ShowCoursePictureActivity;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.databinding.ActivityOfficialCourseDetailBinding;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.other.OnShowPictures;
import com.obvalia.course.detail.single.BaseCallActivity;
import com.obvalia.course.dialog.FreeTrialReserveDialog;
import com.obvalia.course.level.OfficialCourseLevelSelectActivity;
import com.obvalia.course.list.OffPriceLessonList;
import com.obvalia.course.model.BuCourseParams;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.course.model.PrepareConfig;
import com.obvalia.course.operation.CourseCallOperation;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.course.operation.CoursePrepareOperation;
import com.obvalia.course.operation.CourseTradeViewModel;
import com.obvalia.course.trade.CourseTrade;
import com.obvalia.course.utils.ShareCourseUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService;
import com.obvalia.talk.baseservice.service.TradeService;
import com.obvalia.talk.baseservice.util.OnLineServicerList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each registered view click goes through onClick. The activity also listens to the online
 * servicer list when not on a tablet, and it answers the header holder's picture requests through
 * OnShowPictures.
 */
public class OfficialCourseDetailActivity
        extends BaseCallActivity<RendaVelViewModel, ActivityOfficialCourseDetailBinding>
        implements View.OnClickListener, BaseList.OnListUpdateListener, OnShowPictures {

   /**
    * Records why the teacher picker was opened. selectTeacher stores it just before it routes to
    * the picker.
    */
   private enum SelectTeacherMode {
      kNone, kSelectOnly, kSelectToCall, kSelectToSchedule;
   }

   private Course course;
   private Channel channel;
   /**
    * Passed on to the free-trial screen, the buy parameters and the collect request. start fills
    * it from courseDetailOption.courseId.
    */
   private long refer = 0;
   /**
    * Starts from the Intent and is overwritten by handleCallOrBuy. startCall and onBuyResult read
    * this field, not a parameter, to decide whether a finished purchase should go straight into a
    * trial call.
    */
   private boolean isCallFreeTrial = false;

   /**
    * Set from "auditiontype" in parseCourse. 1 leads to the appointment check, 2 opens the manual
    * free-trial screen, and 0 or any other value hides the trial entry in updateCallStatus.
    */
   private int auditionType = 0;
   private boolean canUploadPhoto = false;
   /**
    * Remembered by buyCourse so that a recharge result (request 1008) retries the trade with the
    * same flag.
    */
   private boolean buyAgain = false;
   private SelectTeacherMode selectTeacherMode = SelectTeacherMode.kNone;
   /**
    * A fresh local id is taken in onCreate. It is passed to the teacher picker and used as the
    * schedule option's startTime.
    */
   private long requestNumber = 0;

   private Button primaryButton;
   private TextView countText;

   private OfficialCourseDetailHeaderHolder headerHolder;

   // 预习教程相关数据源定义
   private PrepareConfig prepareConfig;

   // 教材数据源定义
   private CourseWareRecord courseWareRecord;
   /**
    * Stays null when the server sends no courseware. A list of at least two items enables the
    * courseware picker in onPicturesRequested.
    */
   private ArrayList<CourseWare> courseWares;

   @Override
   protected int getLayoutResId() {
      return R.layout.w;
   }

   @Override
   protected void getViews() {
      // The bottom button and price text belong to the header holder, so initData must already
      // have created it.
      primaryButton = headerHolder.getBuyButton();
      countText = headerHolder.getPriceText();
   }

   /**
    * Only a purchased course or a course containing the current account's uid may show pictures;
    * anyone else gets a toast.
    */
   @Override
   public void onPicturesRequested() {
      if (!isPurchased() && (course == null || !course.containsUid(AccountImpl.getImpl().getAccountIdNumber()))) {
         RendavelToastUtils.instance.showLongToast(getString(R.string.z));
         return;
      }

      // With no recorded chapter, no wares or a single ware, the plain picture viewer is shown
      // instead of the courseware picker.
      if (courseWareRecord == null || courseWareRecord.getChapterId() == 0 || courseWares == null || courseWares.size() <= 1) {
         CoursePhotoActivity.launch(this, course.getPictures());
         return;
      }

      // Index 0 is the fallback, so the search starts at 1. Example: ware chapters [10, 20, 30]
      // with record 30 select the third ware, while record 99 keeps the first.
      CourseWare currentWare = courseWares.get(0);
      for (int i = 1; i < courseWares.size(); i++) {
         if (courseWares.get(i).getChapterId() == courseWareRecord.getChapterId()) {
            currentWare = courseWares.get(i);
            break;
         }
      }

      SelectCourseWareActivity.launch(this, courseWares, currentWare, 0, false, false);
   }

   @Override
   protected boolean initData() {
      Intent intent = getIntent();
      if (null == intent) {
         return false;
      }

      channel = Channel.fromCode(intent.getIntExtra("channel", Channel.kUnKnown.getCode()));
      course = (Course) intent.getSerializableExtra("Course");

      canUploadPhoto = intent.getBooleanExtra("can_upload_photo", false);
      isCallFreeTrial = intent.getBooleanExtra("is_call_free_trial", false);
      refer = intent.getLongExtra("refer", 0);

      // Reset to 0 so that the trial entry stays hidden until the detail response supplies the
      // real audition type.
      auditionType = 0;

      if (course == null) {
         return false;
      }

      headerHolder = new OfficialCourseDetailHeaderHolder(this, course);
      headerHolder.setOnShowPictures(this);

      // Registered only off tablets. onDestroy unregisters under the same condition, so the
      // listener calls stay paired.
      if (!BaseApp.isTablet()) {
         OnLineServicerList.getInstance().registerOnListUpdateListener(this);
      }

      return true;
   }

   @Override
   protected void initViews() {
      // Uses the same condition as onNavBarRightViewClick, where a tablet without upload
      // permission shares directly instead of opening the action sheet.
      if (BaseApp.isTablet() && !isUploadPhotoAllowed()) {
         mBindingView.e.setRightImageResource(R.mipmap.h);
      } else {
         mBindingView.e.setRightImageResource(R.mipmap.i);
      }

      mBindingView.l.setVisibility(View.GONE);
      mBindingView.f.disableRefresh();

      // The header holder's root becomes a header of the list, so the course header scrolls with
      // the related lessons bound below it.
      mBindingView.f.getRefreshableView().addHeaderView(headerHolder.getRootView());

      OffPriceLessonList list = new OffPriceLessonList("");
      mBindingView.f.bindQuery(list, new LessonAdapter(
              this, list, Channel.kRelativeRecommend));
      // Drawn here from the Intent's Course; onDetailLoaded redraws it after the server data has
      // been merged.
      updateBottomViews();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Any result other than RESULT_OK is ignored completely and also skips updatePurchaseInfo at
      // the end.
      super.onActivityResult(requestCode, resultCode, data);

      if (Activity.RESULT_OK != resultCode) {
         return;
      }

      // Request 1008 is the recharge screen opened by buyCourse. The trade check is rerun as a
      // normal buy, with the buyAgain flag remembered from that earlier attempt.
      if (requestCode == 1008) {
         initTradeViewModel(false, buyAgain);
         return;
      } else if (requestCode == 1007) {
         ProfileService profileService = (ProfileService)
                 ARouter.getInstance().build("/app_common/service/profile").navigation();
         if (profileService != null) {
            profileService.refreshProfile();
         }
         Param param = new Param();
         param.put("tableindex", 0);
         RouterConstants.INSTANCE.openRoute(this, "/reserve/list/:tableindex", param);
         finish();
         return;
      } else if (requestCode == 1005) {
         // Request 1005 comes from openFreeTrial and continues into a trial call or a trial
         // purchase.
         handleCallOrBuy(true);
         return;
      } else if (requestCode == 1000) {
         if (data != null && headerHolder != null) {
            Level newLevel = (Level) data.getSerializableExtra("selected_level");
            // For a purchased course, changing to a different level needs confirmation first;
            // onLevelConfirm applies the change only if the user accepts.
            if (isPurchased() && headerHolder.getLevel() != null
                    && headerHolder.getLevel().getLevelId() != newLevel.getLevelId()) {
               String message = getString(R.string.w2, headerHolder.getLevel().getName(),
                       newLevel.getName(),
                       AndroidPlatformUtil.isChineseLanguage() ? newLevel.getName() : "");
               SDAlertDlg.showMessageDialog(message, this, (pass) -> onLevelConfirm(data, pass));
            } else if (headerHolder.getLevel() != null && headerHolder.getLevel().getLevelId() == newLevel.getLevelId()) {
                   // Choosing the level already set returns early, so no refresh and no purchase
                   // update happen.
                   return;
            } else {
               headerHolder.setLevel(newLevel);
               refreshByLevel(headerHolder.getLevel());
            }
         }
      } else if (requestCode == 1001) {
         if (data != null && headerHolder != null) {
            headerHolder.setLevel((Level) data.getSerializableExtra("selected_level"));
            refreshByLevel(headerHolder.getLevel());
            // Request 1001 is the level picker opened by startCall. Once the level is set,
            // startCall runs again and this time passes the level check.
            startCall();
         }
      } else if (requestCode == 1006) {
         if (data != null && headerHolder != null) {
            headerHolder.setLevel((Level) data.getSerializableExtra("selected_level"));
            // Request 1006 is the level picker opened by the prepare action. Clicking view t makes
            // onClick run again with the level now set.
            mBindingView.t.performClick();
         }
      }

      // Reached by requests 1000, 1001, 1006 and any other code. It sends the chosen level and
      // teacher to the purchase record.
      updatePurchaseInfo();
   }

   @Override
   public void onClick(View v) {
      if (R.id.p3 == v.getId()) {
         // This button starts a call when the course is purchased and a purchase flow otherwise.
         handleCallOrBuy(false);
      } else if (R.id.G3 == v.getId()) {
         // Audition type 2 opens the manual free-trial screen, type 1 first checks for an existing
         // appointment, and other values do nothing.
         if (auditionType == 2) {
            openFreeTrial();
         } else if (auditionType == 1) {
            checkAppointmentAndGo();
         }
      } else if (R.id.M1 == v.getId()) {
         // View u is clicked first so that its own handler runs, and then the same audition
         // dispatch as above follows.
         mBindingView.u.performClick();
         if (auditionType == 2) {
            openFreeTrial();
         } else if (auditionType == 1) {
            checkAppointmentAndGo();
         }
      } else if (R.id.W3 == v.getId()) {
         mBindingView.u.setVisibility(View.GONE);
         // Storing false stops onDetailLoaded from showing view u again, because that code reads
         // the key with a default of true.
         AppKeyValueStore.putBoolean("never_free_trial", false);
      } else if (R.id.W == v.getId()) {
         if (isPurchased()) {
            // A purchased course with no teacher goes to the teacher picker in schedule mode. With
            // a teacher, it opens that teacher's schedule, with requestNumber as the start time.
            if (headerHolder.getTeacher() == null) {
               selectTeacher(SelectTeacherMode.kSelectToSchedule);
            } else {
               OtherScheduleTableOption option = new OtherScheduleTableOption(headerHolder.getTeacher());
               option.courseType = course.getCourseType();
               option.teacherId = course.getCourseId();
               option.startTime = requestNumber;
               ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
                       .withSerializable("option", option).navigation();
            }
         } else {
            // Before purchase, this button opens a chat with the first online servicer. It
            // attaches the course card as share content when one exists, and shows chat history
            // otherwise.
            Param param = new Param();
            param.put("chat_info", ChatManager.getInstance().getChatInfoForMember(OnLineServicerList.getInstance().itemAt(0)));
            param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
            RendaVelCard card = course.toRendaVelCard();
            if (card != null) {
               param.put("confirm", true);
               param.put("share_content", new RendaVelShareContent(ChatMessageType.kShareOfficialCourse, card.toJsonWithAction().toString()));
            } else {
               param.put("show_history", true);
            }
            RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", param);
         }
      } else if (R.id.U3 == v.getId()) {
         if (prepareConfig != null) {
            UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "预习按钮点击");
            // 强制用户选择学习目标
            if (!course.getLevels().isEmpty() && headerHolder.getLevel() == null) {
               RendavelToastUtils.instance.showLongRes(R.string.G2);
               OfficialCourseLevelSelectActivity.launch(this, headerHolder.getLevel(), course.getLevels(), 1006);
            } else {
               // Runs the trade check as a free-trial call while the prepare lesson is registered
               // and the chat with the prepare robot is opened.
               initTradeViewModel(true, false);
               CoursePrepareOperation.addPrepareLesson(
                       this, course.getCourseId(), headerHolder.getLevel() == null ? 0 : headerHolder.getLevel().getLevelId(),
                       CourseType.kOfficial.getCode());
               Param param = new Param();
               param.put("chat_info", ChatManager.getInstance().getChatInfoForMember(prepareConfig.robot()));
               param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
               param.put("ability", prepareConfig.ability());
               RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", param);
            }
         }
      } else if (R.id.h == v.getId()) {
         UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "再次购买点击");
         initTradeViewModel(false, true);
      } else if (R.id.z2 == v.getId()) {
         // Forwards the click to view d so that its handler runs.
         mBindingView.d.performClick();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // course and headerHolder can be null when the Intent carried no Course, hence the guard
      // before the first detail request.
      super.onCreate(savedInstanceState);

      if (course != null && headerHolder != null) {
         UMAnalyticsHelper.onEvent(getActivity(), "official_lesson_detail", "页面进入");
         requestNumber = LocalIdCreator.getInstance().nextLocalId();
         XCProgressHUD.showTransparent(this, true);
         // The first fetch passes sale id 0 and the level currently held by the header, which may
         // be none. The response goes to onDetailLoaded.
         CourseOperation.getCourseDetail(
                 this,
                 0,
                 channel,
                 course.getCourseId(),
                 headerHolder.getLevel() == null ? 0 : headerHolder.getLevel().getLevelId(),
                 this::onDetailLoaded);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Mirrors the registration made in initData. View u is clicked if it is still visible so
      // that its click handling runs before teardown.
      if (!BaseApp.isTablet()) {
         OnLineServicerList.getInstance().unregisterOnListUpdateListener(this);
         if (mBindingView.u.getVisibility() == View.VISIBLE) {
            mBindingView.u.performClick();
         }
      }
      AppointmentTeacherBindService service = (AppointmentTeacherBindService) ARouter.getInstance().build("/junior_appointment/service/teacher/binder").navigation();
      if (service != null) {
         service.bindTeacher(this);
      }
   }

   @Override
   public void onEventMainThread(@NotNull Event event) {
      super.onEventMainThread(event);
      // A session update only redraws the call controls. A finished session close fetches the
      // detail again through onSessionRefreshed, which, unlike onDetailLoaded, leaves the teacher
      // and the trial prompt untouched.
      if (CallEventType.kSessionUpdate == event.getType()) {
         updateCallStatus();
      } else if (CallEventType.kSessionCloseFinish == event.getType()) {
         XCProgressHUD.showTransparent(this, true);
         CourseOperation.getCourseDetail(this, 0, Channel.kAppLogic, course.getCourseId(), headerHolder.getLevel() == null ? 0 : headerHolder.getLevel().getLevelId(), this::onSessionRefreshed);
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The menu key opens the same options as the nav bar button, and the key event is still
      // passed to super.
      if (keyCode == KeyEvent.KEYCODE_MENU) {
         onNavBarRightViewClick();
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onListUpdate() {
      updateServicerView();
   }

   @Override
   protected void onNavBarRightViewClick() {
      if (BaseApp.isTablet() && !isUploadPhotoAllowed()) {
         share();
         return;
      }

      String shareText = getString(R.string.X1);
      String collectText;
      // The collect item toggles on course.isSelectable, which parseCourse fills from the
      // "collect" key, so its label shows the opposite action.
      if (course.isSelectable()) {
         collectText = getString(R.string.J);
      } else {
         collectText = getString(R.string.v0);
      }
      String picturesText = getString(R.string.D2);
      String extendText = getString(R.string.m2);
      String uploadText = getString(R.string.K2);
      ArrayList<String> items = new ArrayList<>();
      items.add(shareText);

      if (BaseApp.isTablet()) {
         items.add(uploadText);

         if (!course.getIntros().isEmpty()) {
            items.add(picturesText);
         }
      } else {
         items.add(collectText);

         if (!course.getIntros().isEmpty()) {
            items.add(picturesText);
         }
         // The extend item is offered only when a purchase with an expiry that has not expired
         // exists.
         if (hasValidPurchase()) {
            items.add(extendText);
         }
      }

      // onNavActionSelected matches the chosen item by comparing its text with these labels, so
      // the labels must stay distinct.
      XCActionSheet.show(
              this,
              items,
              it -> onNavActionSelected(shareText, collectText, extendText, uploadText, picturesText, it)
      ).setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());
   }

   @Override
   protected void registerListeners() {
      // Every one of these views, like the primary button, is handled by onClick.
      mBindingView.u.setOnClickListener(this);
      mBindingView.d.setOnClickListener(this);
      mBindingView.r.setOnClickListener(this);
      mBindingView.j.setOnClickListener(this);
      mBindingView.t.setOnClickListener(this);
      mBindingView.q.setOnClickListener(this);
      mBindingView.m.setOnClickListener(this);

      // The header's photo click opens the level picker, and its profile click opens the teacher
      // picker.
      headerHolder.setPhotoClickListener(this::onLevelClick);
      headerHolder.setProfileClickListener(this::onTeacherClick);
      primaryButton.setOnClickListener(this);

      AppointmentTeacherBindService service = (AppointmentTeacherBindService) ARouter.getInstance().build("/junior_appointment/service/teacher/binder").navigation();
      if (service != null) {
         // onTeacherBound sets the header teacher when the bound course id matches this course.
         service.bindTeacherWithCallback(this, this::onTeacherBound);
      }
   }

   /**
    * 点击购买或试听的处理
    *
    * @param openTrial 是否打开试听
    */
   private void handleCallOrBuy(boolean openTrial) {
      // A purchased course goes straight to the call flow.
      if (isPurchased()) {
         UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "点击呼叫");
         startCall();
         return;
      }

      // While a call session exists, the open call page is shown instead of starting a new trade.
      if (getCallManager() != null && getCallManager().getCallManager() != null
      ) {
         if (getCallManager() != null) {
            getCallManager().openCallPage(this);
         }
         return;
      }

      // Stored so that onBuyResult knows whether the purchase should lead into a trial call.
      isCallFreeTrial = openTrial;

      if (!openTrial) {
         UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "点击购买课程");
      }

      initTradeViewModel(openTrial, false);
   }

   /**
    * 启动呼叫的处理
    */
   private void startCall() {
      // With no teacher, the picker opens in call mode and the call waits for a teacher to be
      // chosen.
      if (headerHolder.getTeacher() == null) {
         selectTeacher(SelectTeacherMode.kSelectToCall);
         return;
      }

      // For a trial call, the teacher's status is checked first: an online teacher is called, and
      // any other status shows a busy or unavailable message that offers choosing another teacher.
      if (isCallFreeTrial) {
         XCProgressHUD.showTransparent(this, true);
         CourseCallOperation.INSTANCE.fetchUserStatus(
                 headerHolder.getTeacher().getId(), new CourseCallOperation.OnFreeTrialListener() {
                    @Override
                    public void onError(String msg) {
                       XCProgressHUD.dismiss(OfficialCourseDetailActivity.this);
                       RendavelToastUtils.instance.showLongToast(msg);
                    }

                    @Override
                    public void onStatus(ServicerStatus status) {
                       XCProgressHUD.dismiss(OfficialCourseDetailActivity.this);
                       if (status == ServicerStatus.kOnline) {
                          openFreeTalkCall();
                       } else {
                          String message;
                          if (status == ServicerStatus.kBusy) {
                             message = getString(R.string.y2);
                          } else {
                             message = getString(R.string.A2);
                          }

                          SDAlertDlg.showMessageDialog(message,
                                  OfficialCourseDetailActivity.this, confirmed -> onReselectConfirm(confirmed));
                       }
                    }

                    private void onReselectConfirm(boolean ok) {
                       if (ok) {
                          UMAnalyticsHelper.onEvent(OfficialCourseDetailActivity.this, "official_lesson_detail", "确认重新选择按钮点击");
                          selectTeacher(SelectTeacherMode.kSelectToCall);
                       } else {
                          UMAnalyticsHelper.onEvent(OfficialCourseDetailActivity.this, "official_lesson_detail", "取消重新选择按钮点击");
                       }
                    }
                 });
         return;
      }

      // An available purchase with no level sends the user to the level picker with request 1001.
      // onActivityResult then sets the level and calls startCall again.
      if (course.getPurchase().isAvailable() && headerHolder.getLevel() == null) {
         OfficialCourseLevelSelectActivity.launch(
                 this, headerHolder.getLevel(), course.getLevels(), 1001);
         return;
      }

      openFreeTalkCall();
   }

   /**
    * 判断是否有已购买且未过期的课程
    */
   private boolean hasValidPurchase() {
      // Needs isPurchased plus a nonzero expiry time and a finish flag other than kExpired. An
      // expiry of 0 never counts as valid.
      if (isPurchased()) {
         CoursePurchase purchase = course.getPurchase();
         return purchase.getExpireMillis() != 0 && purchase.getFinishFlag() != CoursePurchase.Flag.kExpired;
      }
      return false;
   }

   /**
    * 是否允许上传图片
    *
    * @return true 允许上传 false 不允许上传
    */
   private boolean isUploadPhotoAllowed() {
      return canUploadPhoto;
   }

   /**
    * 更新底部购买按钮和数量文字的显示
    */
   private void updateBottomViews() {
      // The primary button shows only when the course is purchased and neither full nor shut.
      // Otherwise the sold count appears, and only when it is above zero.
      if (isFreeTrialOnly()) {
         primaryButton.setVisibility(View.VISIBLE);
         countText.setVisibility(View.GONE);
      } else {
         primaryButton.setVisibility(View.GONE);

         if (course.getSellCount() > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(getString(R.string.z1, course.getSellCount()));
         } else {
            countText.setVisibility(View.GONE);
         }
      }
   }

   private void checkAppointmentAndGo() {
      // The progress indicator stays up until one of the callbacks dismisses it.
      XCProgressHUD.show(this);

      CourseOperation.checkOfficialCourseAppointment(this, course.getCourseId(),
              new CourseOperation.OnCheckOfficialCourseAppointment() {
                 @Override
                 public void onSuccess(boolean appointed, String reserveDate, String reserveHour) {
                    // Results that arrive after the page is destroyed are dropped before any UI
                    // work.
                    if (isDestroy()) {
                       return;
                    }

                    XCProgressHUD.dismiss(OfficialCourseDetailActivity.this);

                    if (appointed) {
                       UMAnalyticsHelper.onEvent(OfficialCourseDetailActivity.this, "official_lesson_detail", "点击跳转我的预约页面");
                       Param param = new Param();
                       param.put("tableindex", 0);
                       RouterConstants.INSTANCE.openRoute(OfficialCourseDetailActivity.this, "/reserve/list/:tableindex", param);
                    } else {
                       showFreeTrialReserve(reserveDate, reserveHour);
                    }
                 }

                 @Override
                 public void onFailure(String msg) {
                    XCProgressHUD.dismiss(OfficialCourseDetailActivity.this);
                    // A failed check falls back to an immediate trial, the same as the dialog's
                    // start-now choice.
                    handleCallOrBuy(true);
                 }
              }
      );
   }

   private void showFreeTrialReserve(String reserveDate, String reserve) {
      FreeTrialReserveDialog dialog = new FreeTrialReserveDialog(
              this, (onClick, isNowFreeTrial) -> {
         if (onClick) {
            if (isNowFreeTrial) {
               handleCallOrBuy(true);
               UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "现在开始上课点击");
            } else {
               UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "自主预约试听时间按钮点击");
               // The course id, title, suggested date and hour go into the route path. Request
               // code 1007 makes onActivityResult open the reservation list when the route
               // returns.
               RouterConstants.INSTANCE.openRoute(
                       this, "/reserve/appointment/1/freetrial/" + course.getCourseId() + "/" +
                               course.getDisplayTitle() + "/" + reserveDate + "/" + reserve + "?requestcode=1007", new Param());
            }
         }
         return null;
      });
      dialog.show();
   }

   private void openFreeTalkCall() {
      Param param = new Param();
      // Both values are read at call time. The teacher may be null only if a caller skips
      // startCall's teacher check.
      param.put("profile", headerHolder.getTeacher());
      param.put("purchase", course.getPurchase());
      RouterConstants.INSTANCE.openRoute(this, "/freetalk/service/call/course", param);
   }

   private void openFreeTrial() {
      UMAnalyticsHelper.onEvent(OfficialCourseDetailActivity.this, "official_lesson_detail", "人工预约试听按钮点击");
      // The result returns as request 1005 and continues into handleCallOrBuy(true).
      OfficialCourseFreeTrialActivity.start(this, 1005,
              course.getCourseId(), channel.getCode(), refer);
   }

   private void selectTeacher(SelectTeacherMode mode) {
      // The mode is stored before routing. The route is opened without a request code, so no
      // onActivityResult result comes back from it here.
      selectTeacherMode = mode;
      Param param = new Param();
      param.put("currentTeacher", headerHolder.getTeacher());
      param.put("courseId", course.getCourseId());
      param.put("requestNumber", requestNumber);
      // The sale id and sale type come from the purchase, so course.getPurchase() must be non-null
      // here.
      param.put("sid", course.getPurchase().getSaleId());
      param.put("stype", course.getPurchase().getSType());
      param.put("ctype", course.getCourseType().getCode());
      RouterConstants.INSTANCE.openRoute(null, "/junior_appointment/select/single/teacher", param);
   }

   /**
    * 更新购买信息中的课程类别、级别和老师
    */
   private void updatePurchaseInfo() {
      // Runs only with a purchase that has a nonzero minute balance. The level and teacher are
      // pushed to the trade service, and the local purchase's level id is then updated to match.
      if (course.getPurchase() != null && course.getPurchase().getLeftMinutes() != 0) {
         CoursePurchase purchase = course.getPurchase();
         TradeService tradeService = (TradeService) ARouter.getInstance().build("/course/service/update/purchase/info").navigation();
         if (tradeService != null) {
            tradeService.payOrder(course.getCourseId(), purchase.getSaleId(), purchase.getSType(), course.getCourseType().getCode(), headerHolder.getLevel().getLevelId(), headerHolder.getTeacher().getId(), () -> null);
         }

         if (headerHolder.getLevel() != null) {
            purchase.setLevelId(headerHolder.getLevel().getLevelId());
         }
      }
   }

   /**
    * 初始化购买逻辑所需的ViewModel
    *
    * @param isCallFreeTrial: 是否为呼叫试听
    */
   private void initTradeViewModel(boolean isCallFreeTrial, boolean buyAgain) {
      // Replaces mViewModel with a CourseTradeViewModel for this activity. The free-talk check is
      // made against the course's teacher from the detail response.
      mViewModel = RendaVelViewModel.Companion.get(getActivity().getApplication(),
              this, CourseTradeViewModel.class, getActivity());
      CourseTradeViewModel tradeViewModel = (CourseTradeViewModel) mViewModel;
      // Every outcome can end in buyCourse: a passing check buys directly, a failing check buys
      // after the user confirms the alert, and the fallback callback buys without any prompt.
      tradeViewModel.requestFreeTalkCheck(course.getTeacher().getId(),
              (checkMessage, complete) -> onTradeCheckResult(isCallFreeTrial, buyAgain, checkMessage, complete),
              () -> onTradeFallback(isCallFreeTrial, buyAgain));
   }

   private void buyCourse(boolean isCallFreeTrial, boolean buyAgain) {
      // Stored before the request so that a recharge result (1008) can retry with the same flag.
      this.buyAgain = buyAgain;
      CourseTrade.buyCourse(this, new BuCourseParams(
                      course.getCourseId(), CourseType.kOfficial, headerHolder.getLevel(),
                      headerHolder.getPrice(), headerHolder.getExtendPrice(), course.getExtendPrices().indexOf(headerHolder.getExtendPrice()), refer, isCallFreeTrial),
              channel, headerHolder.getTeacher(), null, task -> onBuyResult(buyAgain, task),
              new CourseTrade.OnBuyCourseRecharge() {
                 @Override
                 public void onRechargeAmount(double money) {
                    UMAnalyticsHelper.onEvent(OfficialCourseDetailActivity.this, "official_lesson_detail", "去充值按钮点击");
                    ARouter.getInstance().build("/pay/recharge/activity")
                            .withDouble("amount", money)
                            .navigation(OfficialCourseDetailActivity.this, 1008);
                 }

                 @Override
                 public void onRecharge() {
                    UMAnalyticsHelper.onEvent(OfficialCourseDetailActivity.this, "official_lesson_detail", "去充值情况下取消按钮点击");
                 }
              });
   }

   private void refreshByLevel(Level level) {
      // A null level means there is nothing to reload.
      if (level == null) {
         return;
      }

      // A purchased course sends its sale id, and any other course sends 0. onLevelResult merges
      // the response into the same Course and refreshes the header photos.
      CourseOperation.getCourseDetail(this, isPurchased() ? course.getPurchase().getSaleId() : 0, channel,
              course.getCourseId(), level.getLevelId(), this::onLevelResult);
   }

   /**
    * 判断是否为试听课程
    */
   private boolean isFreeTrialPurchase() {
      CoursePurchase purchase = course.getPurchase();
      // Java's && binds tighter than ||, so this is true for sale type 0, or for sale type 1 with
      // less than one minute left. Example: type 1 with 0 minutes gives true, and type 1 with 5
      // minutes gives false.
      return purchase != null && purchase.hasSaleId() && (purchase.getSType() == 0
              || purchase.getSType() == 1 && purchase.getLeftMinutes() < 1);
   }

   /**
    * 判断是否为已购买的课程
    */
   private boolean isPurchased() {
      // Requires a sale id, a minute balance that is not zero and sale type 0. Sale type 1 never
      // counts as purchased here.
      return course.getPurchase() != null && course.getPurchase().hasSaleId() &&
              course.getPurchase().getLeftMinutes() != 0 && course.getPurchase().getSType() == 0;
   }

   /**
    * 根据是否已购买及是否有在线客服，设置不同的状态显示
    */
   private void updateServicerView() {
      // A purchased course hides view d and shows view m. Otherwise d is shown only while at least
      // one online servicer exists.
      if (isPurchased()) {
         mBindingView.d.setVisibility(View.GONE);
         mBindingView.m.setVisibility(View.VISIBLE);
      } else {
         mBindingView.d.setVisibility(View.VISIBLE);
         mBindingView.m.setVisibility(View.GONE);

         if (OnLineServicerList.getInstance().itemCount() > 0) {
            mBindingView.d.setBackgroundResource(R.drawable.D);
         } else {
            mBindingView.d.setVisibility(View.GONE);
         }
      }
   }

   /**
    * 解析Course中的全部信息
    *
    * @param course 源Course
    * @param jsonObject 服务器返回的JSONObject对象
    * @return 返回解析得到的Course
    */
   private Course parseCourse(Course course, JSONObject jsonObject) {
      // Mutates the passed Course in place and returns that same object, so headerHolder and the
      // course field keep sharing one instance.
      JSONObject ent = jsonObject.optJSONObject("ent");
      JSONObject ext = jsonObject.optJSONObject("ext");

      course.parseFromJson(ent.optJSONObject("info"));
      JSONArray teacherArray = ext.optJSONArray("users");
      MemberInfo memberInfo = new MemberInfo();
      // The first entry of "users" becomes the course teacher, and the loop below caches every
      // entry.
      course.setTeacher(memberInfo.fromJson(teacherArray.optJSONObject(0)));
      CourseCategoryManager.instance().addItem(new CourseCategory().parse(ent.optJSONObject("category")));
      course.setPurchase(new CoursePurchase().parseFromJson(ent.optJSONObject("buyinfo")));
      course.parseSepScores(ent.optJSONObject("score"));
      // The keys map exactly as written: the duration comes from "price" and the sort order from
      // "teachercount".
      course.setDuration(new Course.Duration(ent.optInt("price")));
      course.setSelectable(ent.optBoolean("collect", false));
      course.setSortOrder(ent.optInt("teachercount"));
      // The audition type, courseware record, courseware list and prepare config are all replaced
      // on every parse, including the level refresh in onLevelResult.
      auditionType = ent.optInt("auditiontype");
      courseWareRecord = new CourseWareRecord().parse(ext.optJSONObject("recordinfo"));
      parseCourseWares(ext.optJSONArray("coursewareinfos"));

      for (int i = 0; i < teacherArray.length(); ++i) {
         MemberInfoManager.getInstance().cacheMemberInfo(new MemberInfo().fromJson(teacherArray.optJSONObject(i)));
      }
      prepareConfig = new PrepareConfig().parse(ext.optJSONObject("preparelesson"));
      return course;
   }


   private void parseCourseWares(JSONArray array) {
      // A missing or empty array leaves courseWares null, and onPicturesRequested then shows plain
      // pictures.
      if (array == null || array.length() == 0) {
         courseWares = null;
      } else {
         courseWares = new ArrayList<>();
         for (int i = 0; i < array.length(); i++) {
            courseWares.add(new CourseWare().fromJson(array.optJSONObject(i)));
         }
      }
   }


   private ServicerProfile buildServicerProfile(Course course, JSONObject jsonObject) {
      // A profile is built only when the course teacher is the purchase's uid, with its status
      // taken from ent.status. Otherwise null is returned and the header is left without a
      // teacher.
      if (course.getTeacher() != null && course.getPurchase() != null && course.getTeacher().getId() == course.getPurchase().getUid()) {
         ServicerProfile profile = new ServicerProfile(course.getTeacher());
         profile.setStatus(jsonObject.optJSONObject("ent").optInt("status"));
         return profile;
      }
      return null;
   }

   private void share() {
      UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "点击分享");
      ShareCourseUtil.share(getActivity(), course, null, null);
   }

   private void updateCallStatus() {
      // On tablets only view p is hidden, and none of the other call controls are updated.
      if (BaseApp.isTablet()) {
         mBindingView.p.setVisibility(View.GONE);
         return;
      }

      mBindingView.q.setVisibility(View.VISIBLE);
      // A trial purchase or audition type 0 hides the trial entry r. Types 2 and 1 set their own
      // label, and any other type also hides it.
      if (isFreeTrialPurchase()) {
         mBindingView.r.setVisibility(View.GONE);
      } else if (auditionType == 0) {
         mBindingView.r.setVisibility(View.GONE);
      } else {
         mBindingView.r.setVisibility(View.VISIBLE);
         if (auditionType == 2) {
            mBindingView.i.setText(getString(R.string.C2));
         } else if (auditionType == 1) {
            mBindingView.i.setText(getString(R.string.x2));
         } else {
            mBindingView.r.setVisibility(View.GONE);
         }
      }

      // The three prepare views follow prepareConfig.canPrepare, and they are hidden when no
      // config was parsed.
      if (prepareConfig != null && prepareConfig.canPrepare()) {
         mBindingView.t.setVisibility(View.VISIBLE);
         mBindingView.c.setVisibility(View.VISIBLE);
         mBindingView.b.setVisibility(View.VISIBLE);
      } else {
         mBindingView.t.setVisibility(View.GONE);
         mBindingView.c.setVisibility(View.GONE);
         mBindingView.b.setVisibility(View.GONE);
      }

      // Must come after r and t have been set, because view s is shown whenever either of them is
      // visible.
      if (mBindingView.t.getVisibility() != View.GONE || mBindingView.r.getVisibility() != View.GONE) {
         mBindingView.s.setVisibility(View.VISIBLE);
      } else {
         mBindingView.s.setVisibility(View.GONE);
      }

      // With no call session, view h shows the remaining minutes for a purchased course and a
      // plain label otherwise, and then the servicer views are refreshed.
      Object callSession = getCallManager() == null ? null : getCallManager().getCallManager();
      if (callSession == null) {
         if (isPurchased()) {
            mBindingView.h.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.g), null, null, null);
            mBindingView.h.setText(getString(R.string.O0, course.getPurchase().getLeftMinutes()));
         } else {
            mBindingView.h.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mBindingView.h.setText(getString(R.string.S2));
         }
         updateServicerView();
         return;
      }

      // During a session both servicer views are hidden, and h's text follows whether the session
      // reports the call as available.
      mBindingView.d.setVisibility(View.GONE);
      mBindingView.m.setVisibility(View.GONE);
      if (getCallManager() != null && getCallManager().isCallAvailable(callSession)) {
         mBindingView.h.setText(getString(R.string.E));
      } else {
         mBindingView.h.setText(getString(R.string.F));
      }

   }

   private boolean isFreeTrialOnly() {
      // True only for a purchased course that is neither full nor shut. updateBottomViews uses it
      // to show the primary button.
      return course != null && !course.isFull() && !course.isShut() && isPurchased();
   }

   private Unit onTradeCheckResult(boolean isCallFreeTrial, boolean buyAgain, String checkMessage, Boolean pass) {
      // The Boolean is unboxed here. On a failed check the alert shows the server's message, and
      // only its confirm button continues to buyCourse.
      if (pass) {
         buyCourse(isCallFreeTrial, buyAgain);
      } else {
         SimpleAlert.Builder builder = new SimpleAlert.Builder(getActivity());
         builder.setMessage(checkMessage)
                 .setConfirmText(getString(R.string.h0))
                 .setNegativeText(getString(R.string.H))
                 .setConfirmTextColor(R.color.d)
                 .setListener(new SimpleAlert.OnSimpleAlert() {
                    @Override
                    public void onResult(SimpleAlert.SimpleAlertStatus status) {
                       if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                          buyCourse(isCallFreeTrial, buyAgain);
                       }
                    }
                 }).show();
      }

      // Returns null to satisfy the Kotlin Unit callback.
      return null;
   }

   private Unit onTradeFallback(boolean isCallFreeTrial, boolean buyAgain) {
      // When the check cannot decide, the purchase goes ahead without prompting.
      buyCourse(isCallFreeTrial, buyAgain);
      return null;
   }

   private void onBuyResult(boolean buyAgain, HttpTask httpTask) {
      // On success the purchase from ent.info replaces the old one and the header is redrawn with
      // the new purchased state.
      if (httpTask.result.success) {
         JSONObject ent = httpTask.result.data.optJSONObject("ent");
         course.setPurchase(new CoursePurchase().parseFromJson(ent.optJSONObject("info")));
         headerHolder.setCourse(course, isPurchased(), false);
         // Reads the isCallFreeTrial field set by handleCallOrBuy, not the value passed to
         // buyCourse. A trial purchase therefore goes straight into startCall.
         if (isCallFreeTrial) {
            startCall();
         } else {
            UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "确认购买课程");
            updateCallStatus();
            if (buyAgain) {
               RendavelToastUtils.instance.showLongToast(getString(R.string.q2));
            } else {
               if (isCallFreeTrial) {
                  RendavelToastUtils.instance.showLongToast(getString(R.string.C));
               }
            }
         }
      } else {
         RendavelToastUtils.instance.showLongToast(httpTask.result.getErrorMessage());
      }
   }

   private void onLevelResult(HttpTask httpTask) {
      // The level response is merged into the shared Course, and only the header photos are
      // refreshed.
      headerHolder.updatePhotos(parseCourse(course, httpTask.result.data), isPurchased());
   }

   private void onLevelConfirm(Intent data, boolean pass) {
      // A cancelled confirmation leaves the current level unchanged.
      if (pass) {
         headerHolder.setLevel((Level) data.getSerializableExtra("selected_level"));
         refreshByLevel(headerHolder.getLevel());
      }
   }

   private void onDetailLoaded(HttpTask httpTask) {
      // The progress indicator shown in onCreate is dismissed first, whatever the outcome.
      XCProgressHUD.dismiss(this);

      HttpEngine.Result result = httpTask.result;
      if (result.success) {
         headerHolder.setCourse(parseCourse(course, result.data), isPurchased(), true);
         // A profile passed in the Intent takes priority over one built from the response, and
         // only that path also syncs the purchase info.
         ServicerProfile profile = (ServicerProfile) getIntent().getSerializableExtra("servicer_profile");
         if (profile != null) {
            headerHolder.setTeacher(profile);
            updatePurchaseInfo();
         } else {
            headerHolder.setTeacher(buildServicerProfile(course, result.data));
         }
         // Must run before the prompt check below, because the prompt depends on view r's
         // visibility as set here.
         updateCallStatus();

         // The key defaults to true until the user dismisses the prompt. Example: a true flag with
         // r visible shows view u and skips the auto-click, while a false flag on a page opened
         // for a trial call clicks r automatically.
         boolean isFreeTrialToFresh = AppKeyValueStore.getBooleanWithDefault("never_free_trial", true);
         boolean freeTrialVisble = mBindingView.r.getVisibility() == View.VISIBLE && isFreeTrialToFresh;
         if (freeTrialVisble) {
            mBindingView.u.setVisibility(View.VISIBLE);
         } else {
            mBindingView.u.setVisibility(View.GONE);
         }
         if (mBindingView.r.getVisibility() == View.VISIBLE && isCallFreeTrial && !freeTrialVisble) {
            mBindingView.r.performClick();
         }

         updateBottomViews();
      } else if (result.errorCode == 2) {
         mBindingView.e.setRightImageResource(0);
         mBindingView.l.setVisibility(View.VISIBLE);
         mBindingView.l.setText(httpTask.result.getErrorMessage());
      } else {
         RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
      }
   }

   private void onSessionRefreshed(HttpTask httpTask) {
      XCProgressHUD.dismiss(this);
      HttpEngine.Result result = httpTask.result;
      if (result.success) {
         // Only the course and call controls are refreshed. The teacher, the trial prompt and the
         // bottom views keep their earlier state.
         headerHolder.setCourse(parseCourse(course, result.data), isPurchased(), true);
         updateCallStatus();
      } else if (result.errorCode == 2) {
         mBindingView.e.setRightImageResource(0);
         mBindingView.l.setVisibility(View.VISIBLE);
         mBindingView.l.setText(httpTask.result.getErrorMessage());
      } else {
         RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
      }
   }

   private void onTeacherClick(View view) {
      if (headerHolder.getTeacher() == null) {
         UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "名师团队按钮点击");
      } else {
         UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "更换老师按钮点击");
      }

      // Both click branches open the picker in select-only mode and differ only in the analytics
      // event.
      selectTeacher(SelectTeacherMode.kSelectOnly);
   }

   private void onLevelClick(View view) {
      if (headerHolder.getLevel() == null) {
         UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "点击选择级别");
      } else {
         UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "点击更换级别");
      }

      // The result comes back as request 1000 and goes through the confirmation rules in
      // onActivityResult.
      OfficialCourseLevelSelectActivity.launch(OfficialCourseDetailActivity.this, headerHolder.getLevel(), course.getLevels(), 1000);
   }

   private void onNavActionSelected(String shareText, String collectText, String extendText, String uploadText, String picturesText, String it) {
      if (it.equals(shareText)) {
         share();
      } else if (it.equals(collectText)) {
         // The requested state is the opposite of the current collect flag, and onFavoriteResult
         // stores it only after the server accepts.
         boolean isCollected = !course.isSelectable();
         if (isCollected) {
            UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "点击收藏");
         }
         CourseOperation.collectCourse(OfficialCourseDetailActivity.this,
                 course.getCourseId(),
                 isCollected,
                 refer,
                 channel, task -> onFavoriteResult(isCollected, task));
      } else if (extendText.equals(it)) {
         // On success the returned purchase replaces the current one and the header is redrawn. On
         // failure the server's error is shown.
         CourseOperation.confirmExtendCourseValidity(OfficialCourseDetailActivity.this, course.getPurchase().getSaleId(),
                 5, new CourseOperation.OnExtendCourseValidity() {
                    @Override
                    public void onFailure(String error) {
                       RendavelToastUtils.instance.showLongToast(error);
                    }

                    @Override
                    public void onSuccess(CoursePurchase purchase) {
                       course.setPurchase(purchase);
                       headerHolder.setCourse(course, isPurchased(), false);
                       RendavelToastUtils.instance.showLongRes(R.string.o2);
                    }
                 });
      } else if (uploadText.equals(it)) {
         OfficialCourseUploadPhotoActivity.launch(OfficialCourseDetailActivity.this, course.getCourseId(), course.getLevels());
      } else if (picturesText.equals(it)) {
         ShowCoursePictureActivity.launch(OfficialCourseDetailActivity.this, course.getIntros(), null);
      }
   }

   private void onFavoriteResult(boolean isCollected, HttpTask httpTask) {
      HttpEngine.Result result = httpTask.result;
      if (result.success) {
         // The course's flag is updated only on success, so a failed request leaves the sheet's
         // label as it was.
         course.setSelectable(isCollected);
         RendavelToastUtils.instance.showLongRes(R.string.w0);
      } else {
         RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
      }
   }

   private Unit onTeacherBound(Long courseId, MemberInfo memberInfo, String tag) {
      // The Long is unboxed for the comparison, and bindings made for other courses are ignored.
      if (courseId == course.getCourseId() && headerHolder != null) {
         headerHolder.setTeacher(new ServicerProfile(memberInfo));
      }
      return null;
   }

   /**
    * Note the key mapping: can_upload_photo comes from showPrice, is_call_free_trial from
    * showRating, and refer from the option's courseId. The profile becomes the "servicer_profile"
    * extra that onDetailLoaded prefers.
    */
   public static void start(
           Context context, Course course, ServicerProfile profile,
           CourseDetailOption courseDetailOption) {
      Intent intent = new Intent(context, OfficialCourseDetailActivity.class);
      intent.putExtra("Course", course);
      intent.putExtra("has_purchased", courseDetailOption.enabled);
      intent.putExtra("channel", courseDetailOption.channel.getCode());
      intent.putExtra("servicer_profile", profile);
      intent.putExtra("can_upload_photo", courseDetailOption.showPrice);
      intent.putExtra("is_call_free_trial", courseDetailOption.showRating);
      intent.putExtra("refer", courseDetailOption.courseId);
      context.startActivity(intent);
   }
}
