/*
 * Binds one teacher's time slots to list rows and turns a tap on a free slot into a booking. A tap
 * passes a click guard, an own-booking notice and, on junior builds, a one-time parent check
 * before applyAppointment. Single-class courses then go through an official check,
 * appointOfficialClass, an optional renew reminder, a lookup of the same slot a week later and a
 * success dialog that may carry a poster route. Other course types use a plain booking request.
 * Each successful path rewrites a Schedule in the shared list as reserved by the signed-in account
 * and refreshes the rows. Dialogs and navigation cast the context to Activity, so the adapter
 * expects an Activity context.
 */
package com.obvalia.base.appointment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.webimage.ImageLoaderImpl;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.dialog.AppointmentStudySuccessionDlg;
import com.obvalia.base.appointment.dialog.AppointmentSuccessDlg;
import com.obvalia.base.appointment.dialog.RemindRenewDialog;
import com.obvalia.base.appointment.model.RenewInfo;
import com.obvalia.base.appointment.module.ReserveType;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.base.appointment.operation.MakeAppointmentOperation;
import com.obvalia.base.appointment.operation.ScheduleTableOperation;
import com.obvalia.base.appointment.utils.AppointmentOfficialCheck;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.constants.AppointmentEventType;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.UrlUtils;
import com.obvalia.course.base.Course;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.AppointmentService;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * 其他教师排班适配器
 */
public class OtherScheduleItemAdapter extends BaseAdapter {

    /**
     * Set only after the parent check returns code 0 and never reset, so later taps in this
     * adapter instance skip the parent dialog; the value is not persisted.
     */
    private boolean parentCheckPassed = false;
    /**
     * Used as a plain Context and, through casts, as the Activity that hosts the dialogs and
     * navigation below.
     */
    private final Context context;
    /**
     * Chooses the booking path in applyAppointment: kSingleClass goes through the official check,
     * and any other type goes through makeAppointment.
     */
    private final CourseType courseType;
    /**
     * The caller's list, held by reference, so bookings made here change its Schedule objects in
     * place and the caller sees the same reserved state; getCount treats null as empty.
     */
    private final ArrayList<Schedule> schedules;
    /**
     * Reported as refer_url in analytics, and replaced by "其他" when null or empty.
     */
    private final String referUrl;
    /**
     * May be null, in which case applyAppointment sends teacher id 0 to the official check.
     */
    private final MemberInfo teacherInfo;
    /**
     * The id a slot is booked for. It goes to every booking and renew request and is reported as
     * kId, separate from the signed-in account id that is written as the reserver.
     */
    private final long userId;
    /**
     * Forwarded to appointOfficialClass and to the recommended-lesson dialog.
     */
    private final int lessonCount;
    /**
     * Put in front of the slot's time text in the success messages and dialogs.
     */
    private final String teacherName;

    /**
     * Package-private; stores every argument as given, including the live schedule list.
     */
    OtherScheduleItemAdapter(Context context, long userId, CourseType courseType, String teacherName,
                             ArrayList<Schedule> schedules, MemberInfo teacherInfo, String referUrl, int lessonCount) {
        this.context = context;
        this.courseType = courseType;
        this.schedules = schedules;
        this.userId = userId;
        this.teacherName = teacherName;
        this.teacherInfo = teacherInfo;
        this.referUrl = referUrl;
        this.lessonCount = lessonCount;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return schedules == null ? 0 : schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for new rows; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row root's layout attributes are not resolved
            // against the list; the annotation silences the lint warning for this.
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .view_item_schedule_item_other, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvItem);
            holder.reservedView = (TextView) convertView.findViewById(R.id.tvReserved);
            holder.avatarView = convertView.findViewById(R.id.pvAvatar);
            holder.rootView = convertView.findViewById(R.id.rootView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Schedule schedule = (Schedule) getItem(position);
        holder.titleView.setText(schedule.getTimeText());

        // A free slot gets a highlighted background and an accent text colour picked by UI style,
        // with no avatar and no reserved label.
        if (!schedule.isReserved()) {
            if (UIStyleController.INSTANCE.isCustomerStyle()) {
                holder.rootView.setBackgroundResource(R.drawable.bg_servicer_reserve_selected_myself_customer);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.main_green));
            } else {
                holder.rootView.setBackgroundResource(R.drawable.bg_servicer_reserve_selected_myself);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.norm_c_major));
            }

            holder.avatarView.setVisibility(View.GONE);
            holder.reservedView.setVisibility(View.GONE);
        } else {
            holder.reservedView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundResource(R.drawable.bg_servicer_reserve_selected);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.c_cccccc));
            // Course and official class bookings show a fixed icon instead of a person's avatar.
            if (schedule.getReserveType() == ReserveType.kCourseClass) {
                holder.avatarView.setImageResource(R.drawable.course_class_icon);
            } else if (schedule.getReserveType() == ReserveType.kOfficialClass) {
                holder.avatarView.setImageResource(R.drawable.official_class_icon);
            } else {
                // Without a reserver, the avatar shows the default image.
                if (schedule.getReserver() != null) {
                    ImageLoaderImpl.instance().displayCircleImage(schedule.getReserver().getAvatarUrl(),
                            holder.avatarView, R.drawable.default_avatar);
                } else {
                    holder.avatarView.setImageResource(R.drawable.default_avatar);
                }
            }
        }

        // Rebound on every getView, because a recycled row would otherwise keep the listener for
        // the schedule it showed before.
        holder.rootView.setOnClickListener((view) -> {
            onItemClick(schedule, view);
        });

        return convertView;
    }

    /**
     * Handles a tap in a fixed order: global click guard, own-booking notice, optional parent
     * check, then booking. The click analytics are logged unless one of the first two steps
     * returns early.
     */
    private void onItemClick(Schedule schedule, View view) {
        if (BaseApp.isClickDisabled()) {
            return;
        }

        // A slot already booked by the signed-in account only shows how to cancel it. Without an
        // Activity context this branch is skipped and the tap goes on to booking.
        if (schedule.getReserverId()
                == AccountImpl.instance().getUserId() && ((context instanceof Activity))) {
            CharSequence message = context.getString(R.string.my_appointment_cancel_tip, "\"...\"");
            if (BaseApp.isJunior()) {
                // The junior text carries a {ICON} placeholder that is swapped for the cancel
                // button image. The span runs from the placeholder's index to index + 6, its
                // length, so in "Tap {ICON} now" it covers characters 4 to 10.
                String juniorTip = context.getString(R.string.my_appointment_cancel_tip_junior, "{ICON}");
                int index = juniorTip.indexOf("{ICON}");
                message = SpanUtils.getImageSpan(context, juniorTip, index, index + 6, R.drawable.appointment_card_view_cancel_button);
            }

            // Only the positive button is left visible, so the dialog acts as a notice.
            SDAlertDlg dlg = SDAlertDlg.showMessage(message, (Activity) context, null);
            dlg.setNegativeVisible(false).setPositiveColor(R.color.main_green).setPositiveText(context.getString(R.string.dialog_button_i_see));
            return;
        }

        // A stored switch that defaults to on when it has never been written.
        boolean needParentCheck = SPUtil.d("open_parent_check", true);
        // The check is skipped once it has passed, outside junior builds, or when no Activity can
        // host the dialog; in those cases booking starts at once.
        if (BaseApp.isJunior() && needParentCheck && !parentCheckPassed && context instanceof Activity) {
            new ParentCheckDlg().show((Activity) context, true, (code) -> onParentCheckResult(schedule, code));
        } else {
            applyAppointment(schedule);
        }
        // Fires as soon as the tap is handled, even while the parent dialog is still open, and
        // whether or not the booking later succeeds.
        trackReserveEvent("1.2_A670015_page.2_Default_area.2_A2920013_ele", "教师单次预约课表页(限来源)_单次预约时间点击", schedule, "");
    }

    /**
     * Any code other than 0 leaves parentCheckPassed unchanged and books nothing.
     */
    private void onParentCheckResult(Schedule schedule, int code) {
        switch (code) {
            case 0: { // 家长验证通过
                parentCheckPassed = true;
                applyAppointment(schedule);
                break;
            }
        }
    }

    /**
     * The Unit return type lets this method back a Kotlin callback; like the other Unit methods
     * here it returns null.
     */
    private Unit onSuccessCallback(boolean practiceMode, Schedule schedule) {
        showPoster(practiceMode, schedule);
        return null;
    }

    /**
     * Called by the recommended-lesson dialog with the lesson it booked. An ok that is false or
     * null means nothing was booked, so nothing changes.
     */
    private Unit onRecommendLessonReserved(Schedule schedule, boolean practiceMode, Boolean ok, Schedule schedule1) {
        if (!Boolean.TRUE.equals(ok)) {
            return null;
        }
        // The recommended lesson is a separate Schedule object. When it belongs to the same
        // teacher, the row in this list with the same start time is marked as well, and only the
        // first match is updated.
        if (schedule1.getTeacherId() == schedule.getTeacherId()) {
            for (Schedule seg : schedules) {
                if (schedule1.getStartTime() == seg.getStartTime()) {
                    AccountImpl impl = AccountImpl.instance();
                    seg.setReserverId(impl.getUserId());
                    seg.setReserver(new ServicerProfile(new MemberInfo(impl.getUserId(), impl.getNickname(), impl.getAvatarUrl(), impl.getAvatarUrl(), 1)));
                    seg.setReserveType(ReserveType.kSingleClass);
                    break;
                }
            }
        }

        // Marks the recommended schedule itself, which also refreshes the rows, then continues the
        // success flow for that lesson instead of the original one.
        markScheduleReserved(schedule1, ReserveType.kSingleClass);
        showPoster(practiceMode, schedule1);
        return null;
    }

    /**
     * Only the first poster's route is used and posterCount is ignored; an empty list leads to the
     * same dialog with an empty route.
     */
    private Unit onPostersLoaded(boolean practiceMode, Schedule schedule, Integer posterCount, ArrayList posters) {
        if (posters.isEmpty()) {
            showAppointmentSuccessDialog(practiceMode, schedule, "");
        } else {
            showAppointmentSuccessDialog(practiceMode, schedule, ((Poster) posters.get(0)).getRoute());
        }
        return null;
    }

    /**
     * A failed poster fetch does not stop the success dialog; the dialog just has no route.
     */
    private Unit onPosterFailed(boolean practiceMode, Schedule schedule, String message) {
        showAppointmentSuccessDialog(practiceMode, schedule, "");
        return null;
    }

    /**
     * Navigation happens only when exactly one of operate and practiceMode is true. With
     * practiceMode false, a true operate opens a page; with practiceMode true, a false operate
     * does.
     */
    private void onSuccessDialogAction(boolean practiceMode, String routeUrl, String url, Boolean operate) {
        if (operate ^ practiceMode) {
            // A poster route takes priority; without one, the bonus URL opens through the webview
            // route.
            if (!TextUtils.isEmpty(routeUrl)) {
                RouterConstants.INSTANCE.openUrl((Activity) context, routeUrl, new Param());
            } else {
                ARouter.getInstance().build("/webview/web/webview")
                        .withString("url", url)
                        .navigation();
            }

            UMAnalyticsHelper.onEvent(context, "Touch_Users", String.format(Locale.getDefault(), "RSV-FIN-%s-点击", UrlUtils.INSTANCE.getUrlTag(url)));
        }
    }

    /**
     * Follows the same exclusive-or rule as onSuccessDialogAction, but always opens the bonus web
     * page.
     */
    private void onSuccessAdClicked(boolean practiceMode, String url, boolean ok) {
        if (practiceMode ^ ok) {
            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", url)
                    .navigation();
            UMAnalyticsHelper.onEvent(context, "Touch_Users", String.format(Locale.getDefault(), "RSV-FIN-%s-点击", UrlUtils.INSTANCE.getUrlTag(url)));
        }
    }

    /**
     * A false result opens the booked course's detail page as a purchased course, and true does
     * nothing. The course type is fetched first because Course needs it, and a failed fetch does
     * nothing.
     */
    private void onCourseClassDialogResult(Schedule seg, boolean ok) {
        if (!ok) {
            CourseOperation.getCourseType(context, seg.getCourseId(),
                    new CourseOperation.OnGetCourseType() {
                        @Override
                        public void onSuccess(CourseType type) {
                            CourseDetailOption option = new CourseDetailOption();
                            option.channel = Channel.kPurchased;
                            CourseDetailActivity.open(context,
                                    new Course(seg.getCourseId(), type),
                                    option);
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
        }
    }

    /**
     * A false result opens the profile of whoever holds the slot, provided the profile service
     * route resolves.
     */
    private void onServicerDialogResult(Schedule seg, boolean ok) {
        if (!ok) {
            ProfileService service = (ProfileService) ARouter.getInstance()
                    .build("/app_common/service/profile").navigation();
            if (service != null) {
                service.openProfile(context, seg.getReserver());
            }
        }
    }

    /**
     * For a taken slot, only shows an alert whose buttons lead to course details or to the
     * reserver's profile. A free slot is booked through one of two flows chosen by courseType.
     */
    private void applyAppointment(Schedule schedule) {
        if (schedule.isReserved()) {
            SDAlertDlg dlg;
            // Course and official class slots link to course details; other bookings link to the
            // person who reserved the slot.
            if (schedule.getReserveType() == ReserveType.kCourseClass
                    || schedule.getReserveType() == ReserveType.kOfficialClass) {
                dlg = SDAlertDlg.showAlert(context.getString(R.string.time_slice_applied_title),
                        context.getString(R.string.time_slice_applied, schedule.getTimeText()),
                        (Activity) context, (ok) -> {
                            onCourseClassDialogResult(schedule, ok);
                        });

                // showAlert may return null, so button texts are set only when a dialog exists.
                if (dlg != null) {
                    dlg.setPositiveText(context.getString(R.string.time_slice_applied_ok))
                            .setNegativeText(context.getString(R.string.time_slice_applied_detail));
                }
            } else {
                dlg = SDAlertDlg.showAlert(context.getString(R.string.time_slice_applied_title),
                        context.getString(R.string.time_slice_applied, schedule.getTimeText()),
                        (Activity) context,
                        (ok) -> {
                            onServicerDialogResult(schedule, ok);
                        });
                if (dlg != null) {
                    dlg.setPositiveText(context.getString(R.string.time_slice_applied_ok))
                            .setNegativeText(context.getString(R.string.time_slice_applied_detail));
                }
            }
            return;
        }

        // Logged for every booking attempt on a free slot, before the outcome is known.
        UMAnalyticsHelper.onEvent(context, "reserve_teacher", "点击时间段");
        if (courseType == CourseType.kSingleClass) {
            long teacherId = teacherInfo != null ? teacherInfo.getId() : 0;

            // Asynchronous; the booking request is sent only from the callback, and only if the
            // check passes.
            AppointmentOfficialCheck.INSTANCE.check(userId, teacherId, true,
                    (result, message) -> onOfficialCheckResult(schedule, result, message));
        } else {
            MakeAppointmentOperation.makeAppointment(context, schedule, userId, (task) ->
                    onReserveResult(schedule, task));
        }
    }

    private Unit onOfficialCheckResult(Schedule schedule, Boolean result, String message) {
        if (!result) {
            // 校验未通过，跳转到返回的地址
            RouterConstants.INSTANCE.openUrl((Activity) context,
                    message, new Param());
        } else {
            makeOfficialAppointment(schedule);
        }

        return null;
    }

    /**
     * On success, marks the slot as an ordinary booking and shows a toast. On failure, only shows
     * the server's error text and leaves the slot free.
     */
    private void onReserveResult(Schedule schedule, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            markScheduleReserved(schedule, ReserveType.kOrdinary);

            RendavelToastUtils.INSTANCE.show(context.getString(R.string.my_reserve_reserve_successfully));
        } else {
            RendavelToastUtils.INSTANCE.show(result.errorMessage());
        }
    }

    /**
     * On failure, shows the message, closes the progress HUD and logs the failure reason. On
     * success, the slot is marked as a single-class booking and logged right away, while the renew
     * check and follow-up dialogs may still be running.
     */
    private void makeOfficialAppointment(Schedule schedule) {
        MakeAppointmentOperation.appointOfficialClass(context,
                schedule, teacherName,
                userId,
                new MakeAppointmentOperation.OnAppointOfficialClass() {
                    @Override
                    public void onFailure(String message) {
                        RendavelToastUtils.INSTANCE.show(message);

                        if (context != null && context instanceof Activity) {
                            XCProgressHUD.dismiss((Activity) context);
                        }

                        trackReserveEvent("1.2_A670015_page.2_Default_area.2_A2920015_ele",
                                "教师单次预约课表页(限来源)_单次预约失败", schedule, message);
                    }

                    @Override
                    public void onSuccess(boolean showCombineClassSuccess) {
                        // InterStudent users only get a toast; the renew check, the one-week
                        // lookup and the success dialog are skipped for them.
                        if (InterStudentHelper.INSTANCE.isInterStudent()) {
                            if (context instanceof Activity) {
                                XCProgressHUD.dismiss((Activity) context);
                            }
                            if (context != null) {
                                RendavelToastUtils.INSTANCE.show(context.getString(R.string.free_trial_schedule_success_dialog_title));
                            }
                        } else {
                            // Other users go through the renew check first; confirm runs only if
                            // no renew popup is shown.
                            checkRenewThenRun(userId, () -> {
                                confirm(showCombineClassSuccess, schedule);
                            });
                        }

                        // Runs in both branches without waiting for the asynchronous steps above.
                        markScheduleReserved(schedule, ReserveType.kSingleClass);
                        trackReserveEvent("1.2_A670015_page.2_Default_area.2_A2920014_ele",
                                "教师单次预约课表页(限来源)_单次预约成功", schedule, "");
                    }

                    // Forwards to the outer confirmAppointment, passing the adapter's userId field
                    // boxed as a Long.
                    private void confirm(boolean showCombineClassSuccess, Schedule schedule) {
                        confirmAppointment(showCombineClassSuccess, schedule, userId);
                    }
                }, lessonCount);
    }

    /**
     * A continuation that checkRenewThenRun calls when the booking flow should move on.
     */
    private interface OnNext {
        void next();
    }

    /**
     * A failed renew check still continues. A due renew popup ends the flow: the HUD is closed,
     * the reminder is shown and onNext is never called, so no success dialog follows. Without an
     * Activity context, a due popup shows nothing and the flow also stops.
     */
    private void checkRenewThenRun(Long userId, OnNext onNext) {
        MakeAppointmentOperation.checkRenew(context, userId,
                AccountImpl.instance().getUserId(),
                new MakeAppointmentOperation.CheckRenew() {
                    @Override
                    public void onFailure(String message) {
                        onNext.next();
                    }

                    @Override
                    public void onSuccess(RenewInfo info) {
                        if (info.getRenewpopup()) {
                            if (context instanceof Activity) {
                                XCProgressHUD.dismiss((Activity) context);
                                new RemindRenewDialog((Activity) context, info).show();
                            }
                        } else {
                            onNext.next();
                        }
                    }
                });
    }

    /**
     * The start time plus 7 × 24 × 3600 = 604800 means times are in seconds, so a slot at S is
     * looked up at S + 604800. The first callback leads straight to the poster flow. The second
     * receives a JSON object that can open a fixed-booking or recommendation dialog first.
     */
    private void confirmAppointment(boolean showCombineClassSuccess,
                                    Schedule schedule, Long userId) {
        // 查询一周后同一时间段
        ScheduleTableOperation.INSTANCE.checkFixedAppointment(context, schedule.getTeacherId(), schedule.getStartTime() + 7 * 24 * 3600, userId,
                () -> onScheduleTableSuccess(showCombineClassSuccess, schedule),
                (response) -> onAppointmentResponse(schedule, userId, showCombineClassSuccess,
                        response));
    }

    /**
     * Closes the progress HUD before the success dialogs appear.
     */
    private Unit onScheduleTableSuccess(boolean showCombineClassSuccess, Schedule schedule) {
        if (context != null && context instanceof Activity) {
            XCProgressHUD.dismiss((Activity) context);
        }

        showPoster(showCombineClassSuccess, schedule);
        return null;
    }

    /**
     * Picks one follow-up in priority order. If showalert is true, the fixed-booking dialog opens.
     * Otherwise, if recommendlesson.recommend is true, the recommendation dialog opens. Otherwise
     * the poster flow runs, which is also what a null object leads to.
     */
    private Unit onAppointmentResponse(Schedule schedule, Long userId, boolean showCombineClassSuccess, JSONObject object) {
        if (context != null && context instanceof Activity) {
            XCProgressHUD.dismiss((Activity) context);
        }

        // Without a context no dialog can be shown, so the flow ends once the HUD step has run.
        if (context == null) {
            return null;
        }

        if (object != null && object.optBoolean("showalert")) {// 引导固定预约弹窗
            UMAnalyticsHelper.onEvent(context, "Bind_Study_Plan", "预约成功弹窗（引导固定预约）-曝光");
            AppointmentService service = (AppointmentService) ARouter.getInstance().build("/junior_appointment/service/appointment/class").navigation();

            // If the appointment service route does not resolve, nothing more is shown; otherwise
            // the poster flow resumes from the dialog's callback.
            if (service != null) {
                service.showFixedAppointmentDialog((Activity) context,
                        teacherName + schedule.getTimeText(),
                        schedule.getStartTime(),
                        teacherInfo, userId,
                        () -> onSuccessCallback(showCombineClassSuccess, schedule));

            }
        } else if (object != null && object.has("recommendlesson") && object.optJSONObject("recommendlesson").optBoolean("recommend")) {// 推荐课程弹窗
            // The dialog's result goes to onRecommendLessonReserved, which may book and present a
            // different lesson.
            AppointmentStudySuccessionDlg dlg = new AppointmentStudySuccessionDlg(
                    (Activity) context,
                    teacherName + schedule.getTimeText(),
                    object.optJSONObject("recommendlesson"), lessonCount,
                    (ok, recommend) -> onRecommendLessonReserved(schedule, showCombineClassSuccess, ok, recommend));

            dlg.show();
        } else {
            showPoster(showCombineClassSuccess, schedule);
        }

        return null;
    }

    /**
     * Requests posters for a single type code. It always ends in showAppointmentSuccessDialog,
     * with the first poster's route on success and no route on failure. showCombineClassSuccess
     * travels on as practiceMode.
     */
    private void showPoster(boolean showCombineClassSuccess, Schedule schedule) {
        AdvertiseService service = (AdvertiseService) ARouter.getInstance()
                .build("/advertise/service/getposter").navigation();

        ArrayList<Integer> types = new ArrayList<>();
        types.add(10);
        service.getPosters(types, (integer, posters) -> {
            return onPostersLoaded(showCombineClassSuccess, schedule, integer, posters);
        }, (message) -> {
            return onPosterFailed(showCombineClassSuccess, schedule, message);
        });
    }

    /**
     * original is the poster route. Only the junior dialog uses it; the other dialog always links
     * to the bonus page.
     */
    private void showAppointmentSuccessDialog(boolean practiceMode, Schedule schedule, String original) {
        String title = context.getString(R.string.appointment_success_dlg_title);
        String subTitle;

        // The subtitle source depends on AndroidPlatformUtil.isJuniorApp, while the dialog type
        // below depends on BaseApp.isJunior; these are two separate checks.
        if (AndroidPlatformUtil.isJuniorApp()) {
            subTitle = OnlineConfig.instance().getString("junior_appointment_success_tip");
        } else {
            subTitle = context.getString(R.string.appointment_success_tip_sub);
        }

        // The subtitle is appended after the formatted tip so the alert below can style it on its
        // own.
        String message = context.getString(R.string.appointment_success_tip, teacherName + schedule.getTimeText()) + subTitle;

        String url = RendaVelAppUrlSuffix.kBonusUrl_J.value() + "&source=20005&entrance=yuyuetuijian";
        // The impression event is logged for both dialog types, before either one is shown.
        UMAnalyticsHelper.onEvent(context, "Touch_Users", String.format(Locale.getDefault(), "RSV-FIN-%s-展示", UrlUtils.INSTANCE.getUrlTag(url)));

        if (BaseApp.isJunior()) { // 准初中单独走
            // The has_taken text, with every "成功" removed, becomes the message, and the subtitle
            // is passed separately.
            String finalTip = context.getString(R.string.has_taken, teacherName + schedule.getTimeText());
            UMAnalyticsHelper.onEvent(context, "Bind_Study_Plan", "预约成功弹窗（未引导固定预约）-曝光");
            AppointmentSuccessDlg.Companion.show(context, title,
                    finalTip.replace("成功", ""),
                    subTitle,
                    practiceMode, (operate) -> {
                        onSuccessDialogAction(practiceMode, original, url, operate);
                        return null;
                    });
        } else {
            // indexOf finds the first occurrence of the subtitle in the message. Because it was
            // appended last, that is its start unless the same text also appears earlier. An empty
            // subtitle gives index 0 and length 0.
            SDAlertDlg dlg = SDAlertDlg.showAlert(
                    SpanUtils.getColorSpan(0, title.length(), title, context.getResources().getColor(R.color.main_yellow)),
                    SpanUtils.getColorSizeSpan(message.indexOf(subTitle), subTitle.length(), message, context.getResources().getColor(R.color.text_color_92), AndroidPlatformUtil.dpToPx(14, context)),
                    (Activity) context, (on) -> {
                        onSuccessAdClicked(practiceMode, url, on);
                    });
            dlg.setMessageGravity(1).setTopImage(cn.cydevex.util.image.Util.loadDrawable(context, R.drawable.icon_appointment_success));
            // In practice mode both buttons show; otherwise only the positive button shows,
            // labelled as confirm.
            if (practiceMode) {
                dlg.setNegativeText(context.getString(R.string.appointment_success_confirm_button))
                        .setPositiveText(context.getString(R.string.appointment_success_more_button))
                        .setPositiveColor(R.color.main_green);
            } else {
                dlg.setNegativeVisible(false).setPositiveText(context.getString(R.string.appointment_success_confirm_button))
                        .setPositiveColor(R.color.main_green);
            }
        }
    }

    /**
     * Writes the signed-in account as the reserver of this exact object, using its avatar URL for
     * both image fields. It then builds a kScheduleApplySuccess event and calls
     * notifyDataSetChanged, so getView rebinds every row from the new state.
     */
    private void markScheduleReserved(Schedule schedule, ReserveType type) {
        AccountImpl impl = AccountImpl.instance();
        schedule.setReserverId(impl.getUserId());
        schedule.setReserveType(type);
        schedule.setReserver(new ServicerProfile(new MemberInfo(impl.getUserId(), impl.getNickname(), impl.getAvatarUrl(), impl.getAvatarUrl(), 1)));

        EventBus.getDefault().i(new Event(AppointmentEventType.kScheduleApplySuccess));
        notifyDataSetChanged();
    }

    /**
     * Builds the analytics map: the account id, the slot's teacher id, refer_url (or "其他" when
     * empty), the booked-for id as kId, the reason (empty except on failure) and the event name.
     */
    private void trackReserveEvent(String eventId, String eventKey, Schedule schedule, String reason) {
        UMAnalyticsHelper.reportEvent(context, false, 2,
                Util.buildMap("UserId",
                        AccountImpl.instance().getUserId(),
                        "teacher_id", schedule.getTeacherId(),
                        "refer_url",
                        TextUtils.isEmpty(referUrl) ? "其他" : referUrl,
                        "kId", userId,
                        "reason", reason,
                        "third_party_analytics_name", eventKey),
                eventId);
    }

    /**
     * Holds the four views that are looked up once per inflated row, so rebinding does not repeat
     * findViewById.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView reservedView;
        ImageView avatarView;
        View rootView;
    }

}
