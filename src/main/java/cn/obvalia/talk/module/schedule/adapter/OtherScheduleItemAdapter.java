/*
 * Binds a list of one teacher's bookable time slots to rows and turns a tap on a row into a
 * booking flow. getView styles each row as free or taken and attaches a click handler.
 * onScheduleClick then runs guards: servicer accounts, the user's own slot, and a parent check on
 * junior builds. reserveSchedule branches between taken-slot dialogs, a single-class booking and
 * an ordinary booking. A single-class booking that succeeds goes through a renew check, then a
 * check of the week after the slot, then optional study-plan or follow-up dialogs, a poster lookup
 * and finally the success dialog; each step is started from the callback of the one before.
 */
package cn.obvalia.talk.module.schedule.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.junior.appointment.studyplan.widget.AppointmentStudyPlanDlg;
import cn.obvalia.talk.R;
import cn.obvalia.talk.component.appointment.AppointmentOfficialCheck;
import cn.obvalia.talk.module.appointment.model.ReserveType;
import cn.obvalia.talk.module.appointment.model.Schedule;
import cn.obvalia.talk.module.schedule.dialog.AppointmentSuccessDlg;
import cn.obvalia.talk.module.schedule.dialog.RemindRenewDialog;
import cn.obvalia.talk.module.schedule.model.RenewInfo;
import cn.obvalia.talk.module.schedule.operation.MakeAppointmentOperation;
import cn.obvalia.talk.module.schedule.operation.ScheduleTableOperation;
import cn.obvalia.talk.module.schedule.widget.AppointmentStudySuccessionDlg;
import cn.obvalia.talk.utils.profile.StartProfile;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.constants.AppointmentEventType;
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix;
import com.belrano.baselogic.popup.dialog.ParentCheckDlg;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.belrano.baselogic.utils.UrlUtils;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.base.Course;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.data.Util;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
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
 * The adapter edits the Schedule objects inside the list it was given and then refreshes itself,
 * so the caller's list shows the new booking state.
 */
public class OtherScheduleItemAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null; getCount then reports zero rows. getItem does not guard against null and relies
     * on getCount.
     */
    private final ArrayList<Schedule> schedules;
    private final long servicerId;
    private final String servicerName;
    /**
     * Passed through to the booking request and the follow-up lesson dialog.
     */
    private final int classDuration;
    private final CourseType courseType;
    private final MemberInfo memberInfo;
    /**
     * Sent as the refer_url tracking field; an empty value is reported as a fixed fallback label.
     */
    private final String referUrl;

    /**
     * Package-private, so the adapter is created only from within this package.
     */
    OtherScheduleItemAdapter(Context context, long servicerId, CourseType courseType, String servicerName, ArrayList<Schedule> schedules, MemberInfo memberInfo, String referUrl, int classDuration) {
        this.context = context;
        this.courseType = courseType;
        this.schedules = schedules;
        this.servicerId = servicerId;
        this.servicerName = servicerName;
        this.memberInfo = memberInfo;
        this.referUrl = referUrl;
        this.classDuration = classDuration;
    }

    @Override
    public int getCount() {
        if (null == schedules) {
            return 0;
        }
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    /**
     * Every row reports id 0, so row ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a new view stores its ViewHolder in its tag, and a reused convertView
        // gets its holder back from that tag instead of calling findViewById again.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_schedule_item_other, null);
            holder.itemText = (TextView) convertView.findViewById(R.id.tvItem);
            holder.reservedText = (TextView) convertView
                    .findViewById(R.id.tvReserved);

            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.pvAvatar);
            holder.rootView = convertView.findViewById(R.id.rootView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Schedule item = (Schedule) getItem(position);
        holder.itemText.setText(item.getTimeText());

        // A taken slot shows the reserved label and an icon. Course and official classes get fixed
        // icons, and any other type loads the booker's circular avatar when a servicer is set. A
        // free slot hides both views, so a recycled row does not keep the taken styling.
        if (item.hasOccupy()) {
            holder.reservedText.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundResource(R.drawable.bg_servicer_reserve_selected);
            holder.itemText.setTextColor(context.getResources().getColor(R.color.c_cccccc));
            if (item.getReserveType() == ReserveType.kCourseClass) {
                holder.avatarView.setImageResource(R.drawable.course_class_icon);
            } else if (item.getReserveType() == ReserveType.kOfficialClass) {
                holder.avatarView.setImageResource(R.drawable.official_class_icon);
            } else if (null != item.getServicer()) {
                ImageLoaderImpl.getInstance().displayCircleImage(item.getServicer().getAvatar(),
                        holder.avatarView, R.drawable.default_avatar);
            }
        } else {
            holder.rootView.setBackgroundResource(
                    R.drawable.bg_servicer_reserve_selected_myself);
            holder.itemText.setTextColor(context.getResources().getColor(
                    R.color.norm_c_major));
            holder.avatarView.setVisibility(View.GONE);
            holder.reservedText.setVisibility(View.GONE);
        }

        // The listener is set again on every bind so that a recycled row captures the Schedule at
        // its current position, not the one it held before.
        holder.rootView.setOnClickListener(v -> onScheduleClick(item, v));
        return convertView;
    }

    /**
     * Servicer accounts can never book and only get the click tracked. The other paths always
     * track the click before returning.
     */
    @SensorsDataInstrumented
    private void onScheduleClick(Schedule item, View v) {
        if (BaseApp.isServicer()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A slot already booked by the current user only shows an information dialog and stops
        // there. If the context is not an Activity, the code falls through to the normal booking
        // path.
        if (item.getTeacherId() == AccountImpl.instance().getUserId()) {
            CharSequence message = "";
            if (context != null) {
                if (context instanceof Activity) {
                    message = context.getString(R.string.my_appointment_cancel_tip,
                            "\"...\"");
                    // On junior builds the tip text contains a placeholder token. The span call
                    // puts a drawable between the token's start and end indices, so the
                    // cancel-button icon appears inside the sentence.
                    if (BaseApp.isJunior()) {
                        String imgHolderString = "{ICON}";
                        String msg = context.getString(
                                R.string.my_appointment_cancel_tip_junior, imgHolderString);
                        int startIndex = msg.indexOf(imgHolderString);
                        int endIndex = startIndex + imgHolderString.length();

                        message = SpanUtils.getImageSpan(context, msg,
                                startIndex, endIndex, R.drawable.appointment_card_view_cancel_button);
                    }

                    SDAlertDlg dlg = SDAlertDlg.showMessage(
                            message,
                            (Activity) context, null);
                    dlg.setCancelVisible(false);
                    dlg.setConfirmTextColor(R.color.main_green)
                            .setConfirmText(context.getString(R.string.dialog_button_i_see));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
        }

        // The preference defaults to true, so the parent check is on unless it has been switched
        // off. Once a check passes, parentCheckPassed stays true and later taps on this adapter
        // book without asking again.
        boolean needParentCheck = SPUtil.getBoolean("open_parent_check", true);
        if (BaseApp.isJunior() && needParentCheck && !parentCheckPassed && context instanceof Activity) {
            Activity activity = (Activity) context;
            ParentCheckDlg dlg = new ParentCheckDlg();
            dlg.show(activity, true, value -> parentCheckResult(item, value));
        } else {
            reserveSchedule(item);
        }

        // The tap is tracked whether the booking went ahead or is waiting on the parent check
        // dialog.
        trackAppointmentEvent("1.2_A670015_page.2_Default_area.2_A2920013_ele",
                "教师单次预约课表页(限来源)_单次预约时间点击",
                item, "");

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Lives as long as this adapter instance, so a new adapter asks for the parent check again.
     */
    private boolean parentCheckPassed = false;

    /**
     * 家长审核结果回调
     *
     * @param item  要预约的 schedule
     * @param state 审核结果，0 表示审核通过
     */
    private void parentCheckResult(Schedule item, int state) {
        // Any state other than 0 leaves the flag false and books nothing.
        if (state == 0) {
            parentCheckPassed = true;
            reserveSchedule(item);
        }
        // 无需处理审核未通过的情况
    }

    /**
     * Builds the success message from the servicer name and slot time followed by a tip. On junior
     * apps the tip comes from online config; otherwise it comes from a string resource. The
     * exposure of the bonus link is reported before either dialog is shown.
     */
    private void showSuccessDialog(boolean reserveDirectly, Schedule schedule, String posterUrl) {

        String title = context.getString(R.string.appointment_success_dlg_title);
        String tip;
        if (AndroidPlatformUtil.isJuniorApp()) {
            tip = OnlineConfig.getInstance().getString("junior_appointment_success_tip");
        } else {
            tip = context.getString(R.string.appointment_success_tip_sub);
        }
        String msg = context.getString(R.string.appointment_success_tip, servicerName + schedule.getTimeText());
        msg += tip;
        // The bonus page URL gets fixed source and entrance query parameters appended. The same
        // URL is tagged in both the exposure and click reports, so the two can be matched.
        String url = RendaVelAppUrlSuffix.kBonusUrl_J.value() + "&source=20005&entrance=yuyuetuijian";
        UMAnalyticsHelper.reportEvent(context, "Touch_Users", String.format(Locale.getDefault(), "RSV-FIN-%s-展示", UrlUtils.Companion.getUrlTag(url)));
        if (BaseApp.isJunior()) {
            String titleMessage = context.getString(R.string.has_taken, servicerName + schedule.getTimeText());
            UMAnalyticsHelper.reportEvent(context, "Bind_Study_Plan", "预约成功弹窗（未引导固定预约）-曝光");
            // The title sentence comes from a different resource and has a fixed substring
            // stripped before it is shown.
            AppointmentSuccessDlg.Companion.show(context, title, titleMessage.replace("成功", ""), tip, reserveDirectly, result -> {
                // The XOR flips what the button means depending on reserveDirectly. For example,
                // with reserveDirectly true, a false result opens the page and a true result does
                // nothing; with reserveDirectly false, it is the other way round. A poster route,
                // when one exists, takes the place of the bonus web page.
                if (reserveDirectly ^ result) {
                    if (!TextUtils.isEmpty(posterUrl)) {
                        RouterConstants.Companion.openUrl((Activity) context, posterUrl, new Param());
                    } else {
                        ARouter.getInstance().build("/webview/web/webview").withString("url", url).navigation();
                    }
                    UMAnalyticsHelper.reportEvent(context, "Touch_Users",
                            String.format(Locale.getDefault(), "RSV-FIN-%s-点击", UrlUtils.Companion.getUrlTag(url)));
                }
                return null;
            });
        } else {
            CharSequence spanTitle = SpanUtils.getColorSpan(0, title.length(), title, context.getResources().getColor(R.color.main_yellow));
            // The tip's position in msg is found with indexOf, so only the appended tip gets the
            // smaller size and grey colour.
            CharSequence spanMsg = SpanUtils.getColorSizeSpan(msg.indexOf(tip), tip.length(), msg, context.getResources().getColor(R.color.text_color_92),
                    AndroidPlatformUtil.dpToPx(14, context));
            SDAlertDlg dialog = SDAlertDlg.show(spanTitle, spanMsg,
                    (Activity) context, confirm -> {
                        if (reserveDirectly ^ confirm) {
                            ARouter.getInstance().build("/webview/web/webview").withString("url", url).navigation();
                            UMAnalyticsHelper.reportEvent(context, "Touch_Users",
                                    String.format(Locale.getDefault(), "RSV-FIN-%s-点击", UrlUtils.Companion.getUrlTag(url)));
                        }
                    })
                    .setTitleGravity(Gravity.CENTER_HORIZONTAL);
            dialog.setIcon(cn.cydevex.util.image.Util.getDrawable(context, R.drawable.icon_appointment_success));
            // When reserveDirectly is true the dialog has two buttons. Otherwise only the confirm
            // button is shown, and pressing it gives confirm true, which the XOR above turns into
            // opening the bonus page.
            if (reserveDirectly) {
                dialog.setCancelText(context.getString(R.string.appointment_success_confirm_button))
                        .setConfirmText(context.getString(R.string.appointment_success_more_button)).setConfirmTextColor(R.color.main_green);
            } else {
                dialog.setCancelVisible(false).setConfirmText(context.getString(R.string.appointment_success_confirm_button)).setConfirmTextColor(R.color.main_green);
            }
        }
    }

    /**
     * Holds the row's views so a recycled row does not have to look them up again.
     */
    private static class ViewHolder {

        TextView itemText;

        TextView reservedText;

        ImageView avatarView;

        View rootView;
    }

    private void reserveSchedule(Schedule item) {
        // Both taken-slot dialogs use the same texts and differ only in their callback. Course and
        // official classes lead to the course detail page; other bookings lead to the booker's
        // profile.
        if (item.hasOccupy()) {
            if (item.getReserveType() == ReserveType.kCourseClass
                    || item.getReserveType() == ReserveType.kOfficialClass) {
                SDAlertDlg sdAlertDlg =
                        SDAlertDlg.show(context.getString(R.string.time_slice_applied_title),
                                context.getString(R.string.time_slice_applied, item.getTimeText()),
                                (Activity) context, confirm -> {
                                    onCourseClassConfirm(item, confirm);
                                });
                // The returned dialog is checked for null before its buttons are relabelled.
                if (null != sdAlertDlg) {
                    sdAlertDlg.setConfirmText(context.getString(R.string.time_slice_applied_ok))
                            .setCancelText(context.getString(R.string.time_slice_applied_detail));
                }
            } else {
                SDAlertDlg sdAlertDlg =
                        SDAlertDlg.show(context.getString(R.string.time_slice_applied_title),
                                context.getString(R.string.time_slice_applied, item.getTimeText()),
                                (Activity) context, confirm -> {
                                    onBookedProfileClick(item, confirm);
                                });
                if (null != sdAlertDlg) {
                    sdAlertDlg.setConfirmText(context.getString(R.string.time_slice_applied_ok))
                            .setCancelText(context.getString(R.string.time_slice_applied_detail));
                }
            }
        } else {
            // A free slot is checked on the server before booking. Single-class courses first ask
            // whether the user may hold the class, and other course types first check the margin.
            UMAnalyticsHelper.reportEvent(context, "reserve_teacher", "点击时间段");
            if (courseType == CourseType.kSingleClass) {
                AppointmentOfficialCheck.Companion.checkCanHold(servicerId, true,
                        (can, engOpenMessageOrActivityScheme) -> onOfficialCheckResult(item, can, engOpenMessageOrActivityScheme));
            } else {
                MakeAppointmentOperation.checkMargin(context, item, servicerId,
                        result -> onOrdinaryReserveResult(item, result));
            }
        }
    }

    /**
     * The cancel button, relabelled as the details button, gives go false, and that is the only
     * case that opens the profile.
     */
    private void onBookedProfileClick(Schedule item, boolean go) {
        if (!go) {
            StartProfile.start(context, item.getServicer());
        }
    }

    private void onCourseClassConfirm(Schedule item, boolean go) {
        if (!go) {
            // The course type is fetched before the detail page is opened, because Course needs
            // it. A failed fetch does nothing.
            CourseOperation.getCourseType(context, item.getKid(), new CourseOperation.OnGetCourseType() {

                @Override
                public void onFailed(String s) {

                }

                @Override
                public void onSuccess(CourseType courseType) {
                    CourseDetailOption option = new CourseDetailOption();
                    // The detail page is opened as a purchased course.
                    option.channel = Channel.kPurchased;
                    CourseDetailActivity.open(context, new Course(item.getKid(), courseType), option);
                }
            });
        }
    }

    /**
     * Returns a Unit value for the Kotlin callback. When the user may not hold the class, the
     * second argument is opened as a route instead of booking.
     */
    private Unit onOfficialCheckResult(Schedule item, Boolean allowPlaceOrder, String engOpen) {
        if (allowPlaceOrder) {
            reserveOfficialClass(item);
        } else {
            RouterConstants.Companion.openUrl((Activity) context, engOpen, new Param());
        }
        return null;
    }

    private void onOrdinaryReserveResult(Schedule item, HttpTask task) {
        HttpEngine.Result result = task.result;
        // On success the slot is marked locally, which refreshes the list, and a renew check
        // follows with a no-op continuation. Ordinary bookings therefore never reach the success
        // dialog or the study-plan steps.
        if (result.success) {
            markScheduleReserved(item, ReserveType.kOrdinary);
            RendavelToastUtils.Companion.showToast(context.getString(R.string.my_reserve_reserve_successfully));
            checkRenewThen(servicerId, OtherScheduleItemAdapter::noOp);
        } else {
            RendavelToastUtils.Companion.showToast(result.errorMsg());
        }
    }

    /**
     * Continuation for ordinary bookings, where nothing runs after the renew check.
     */
    private static void noOp() {
    }

    /**
     * Marks the slot as taken by the current user and uses the account's nickname and avatar for
     * the row's avatar. The row then gets taken styling, and a later tap on it takes the
     * own-appointment path in onScheduleClick. An event is handed to the default EventBus before
     * the list is refreshed.
     */
    private void markScheduleReserved(Schedule item, ReserveType type) {
        AccountImpl account = AccountImpl.instance();
        item.setTeacherId(account.getUserId());
        item.setReserveType(type);
        ServicerProfile ta = new ServicerProfile(new MemberInfo(account.getUserId(),
                account.getNickname(), account.getAvatar(), account.getAvatar(), 1));
        item.setServicer(ta);
        EventBus.getDefault().i(new Event(AppointmentEventType.kScheduleApplySuccess));
        notifyDataSetChanged();
    }

    private void trackAppointmentEvent(String tread, String name, Schedule schedule, String scene) {
        // Common fields for every booking event. The kId field carries servicerId, and scene goes
        // into the reason field, so failures report the error text there.
        com.obvalia.data.UMAnalyticsHelper.trackEvent(context, false, 2, Util.buildParams(
                "UserId", AccountImpl.instance().getUserId(),
                "teacher_id", schedule.getUid(),
                "refer_url", TextUtils.isEmpty(referUrl) ? "其他" : referUrl,
                "kId", servicerId,
                "reason", scene,
                "third_party_analytics_name", name), tread);
    }

    /**
     * The week check runs only after the renew check lets the chain continue.
     */
    private void onOfficialClassReserveSuccess(boolean reserveDirectly, Schedule schedule, Long otherServicerId) {
        OnNext onNext = () -> reserveWithinWeek(reserveDirectly, schedule, otherServicerId);
        checkRenewThen(servicerId, onNext);
    }

    private void reserveOfficialClass(Schedule item) {
        // Callers must hide the progress HUD on every exit path. onError does it here, and the
        // success path does it in the later callbacks.
        MakeAppointmentOperation.makeAppointment(this.context, item, servicerName,
                servicerId,
                new MakeAppointmentOperation.OnAppointOfficialClass() {
                    @Override
                    public void onError(String errMessage) {
                        RendavelToastUtils.Companion.showToast(errMessage);
                        if (context != null && context instanceof Activity) {
                            XCProgressHUD.hide((Activity) context);
                        }

                        trackAppointmentEvent("1.2_A670015_page.2_Default_area.2_A2920015_ele",
                                "教师单次预约课表页(限来源)_单次预约失败",
                                item, errMessage);
                    }

                    @Override
                    public void onSuccess(boolean reserveDirectly) {
                        // The local list is updated before the follow-up chain starts, so the row
                        // already shows as booked while the dialogs are open.
                        markScheduleReserved(item, ReserveType.kSingleClass);
                        onOfficialClassReserveSuccess(reserveDirectly, item, servicerId);
                        trackAppointmentEvent("1.2_A670015_page.2_Default_area.2_A2920014_ele",
                                "教师单次预约课表页(限来源)_单次预约成功",
                                item, "");
                    }
                }, classDuration);
    }

    /**
     * Continuation that checkRenewThen runs when no renew popup is needed.
     */
    private interface OnNext {
        void next();
    }

    /**
     * A failed renew check does not block the flow and simply continues. A renew popup ends the
     * chain: the HUD is hidden, the renew dialog is shown, and onNext is never called, so no
     * success dialog follows.
     */
    private void checkRenewThen(Long servicerId, OnNext onNext) {
        MakeAppointmentOperation.checkRenew(context, servicerId, AccountImpl.instance().getUserId(),
                new MakeAppointmentOperation.CheckRenew() {
                    @Override
                    public void onError(String errMsg) {
                        onNext.next();
                    }

                    @Override
                    public void onSuccess(RenewInfo renewInfo) {
                        if (renewInfo.getRenewPopup()) {
                            if (context != null && context instanceof Activity) {
                                XCProgressHUD.hide((Activity) context);
                            }
                            RemindRenewDialog dlg = new RemindRenewDialog((Activity) context, renewInfo);
                            dlg.show();
                        } else {
                            onNext.next();
                        }
                    }
                });
    }

    /**
     * Checks the time 7 * 24 * 3600 = 604800 after the slot's stamp, which is one week later if
     * the stamp is in seconds. One callback finishes straight away with the success dialog; the
     * other inspects the server response.
     */
    private void reserveWithinWeek(boolean reserveDirectly, Schedule schedule, Long otherServicerId) {
        ScheduleTableOperation.Companion.checkAppointment(context,
                schedule.getUid(),
                schedule.getStamp() + 7 * 24 * 3600,
                otherServicerId,
                () -> onReserveFinished(reserveDirectly, schedule),
                response -> {
                    return onReserveResponse(schedule, otherServicerId, reserveDirectly, response);
                });

    }

    /**
     * The response decides which dialog comes next. If showalert is set, the study-plan dialog is
     * shown first. Otherwise, a recommended lesson with recommend true opens the follow-up dialog.
     * Any other response, including null, goes straight to the poster and success dialog.
     */
    private Unit onReserveResponse(Schedule schedule, Long otherServicerId, boolean reserveDirectly, JSONObject response) {
        if (context != null && context instanceof Activity) {
            XCProgressHUD.hide((Activity) context);
        }

        // The HUD is hidden first, so a null context still leaves no spinner behind.
        if (context == null) {
            return null;
        }

        if (response != null && response.optBoolean("showalert")) {
            UMAnalyticsHelper.reportEvent(context, "Bind_Study_Plan", "预约成功弹窗（引导固定预约）-曝光");
            new AppointmentStudyPlanDlg((Activity) context,
                    servicerName + schedule.getTimeText(),
                    schedule.getStamp(),
                    memberInfo, otherServicerId,
                    () -> proceedAfterSchedule(reserveDirectly, schedule)).show();
        } else if (response != null && response.has("recommendlesson")
                && response.optJSONObject("recommendlesson").optBoolean("recommend")) {
            new AppointmentStudySuccessionDlg((Activity) context,
                    servicerName + schedule.getTimeText(),
                    response.optJSONObject("recommendlesson"),
                    classDuration,
                    (success, recommendSchedule) -> onRecommendLessonSelected(schedule, reserveDirectly, success, recommendSchedule)
            ).show();
        } else {
            loadPosterThenShowSuccess(reserveDirectly, schedule);
        }
        return null;
    }

    /**
     * Path taken when the week check needs no extra dialog.
     */
    private Unit onReserveFinished(boolean reserveDirectly, Schedule schedule) {
        if (context != null && context instanceof Activity) {
            XCProgressHUD.hide((Activity) context);
        }
        loadPosterThenShowSuccess(reserveDirectly, schedule);
        return null;
    }

    /**
     * Asks the advertise service for posters at a single position. Either outcome ends in
     * showSuccessDialog: a failure passes an empty route.
     */
    private void loadPosterThenShowSuccess(boolean reserveDirectly, Schedule schedule) {
        AdvertiseService service = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        ArrayList<Integer> position = new ArrayList<>();
        position.add(10);
        service.getPosters(position, (error, posters) -> {
            return onPosterLoaded(reserveDirectly, schedule, error, posters);
        }, errmsg -> {
            return onPosterFailed(reserveDirectly, schedule, errmsg);
        });
    }

    private Unit onPosterFailed(boolean reserveDirectly, Schedule schedule, String errmsg) {
        showSuccessDialog(reserveDirectly, schedule, "");
        return null;
    }

    /**
     * Only the first poster's route is used. An empty list gives an empty route, and
     * showSuccessDialog then opens the bonus page instead.
     */
    private Unit onPosterLoaded(boolean reserveDirectly, Schedule schedule, Integer error, ArrayList<Poster> posters) {
        if (posters.isEmpty()) {
            showSuccessDialog(reserveDirectly, schedule, "");
        } else {
            showSuccessDialog(reserveDirectly, schedule, posters.get(0).getRoute());
        }
        return null;
    }

    /**
     * A result that is false or null ends the flow without any success dialog. The recommended
     * lesson must belong to the same teacher as the booked slot before its row is looked up by
     * matching stamp; the loop stops at the first match.
     */
    private Unit onRecommendLessonSelected(Schedule schedule, boolean reserveDirectly, Boolean success, Schedule recommendSchedule) {
        if (!Boolean.TRUE.equals(success)) {
            return null;
        }
        ArrayList<Schedule> scheduleTable = schedules;
        if (recommendSchedule.getUid() == schedule.getUid()) {
            for (Schedule item : scheduleTable) {
                if (recommendSchedule.getStamp() == item.getStamp()) {
                    AccountImpl account = AccountImpl.instance();
                    item.setTeacherId(account.getUserId());
                    ServicerProfile ta = new ServicerProfile(new MemberInfo(account.getUserId(),
                            account.getNickname(), account.getAvatar(), account.getAvatar(), 1));
                    item.setServicer(ta);
                    item.setReserveType(ReserveType.kSingleClass);
                    break;
                }
            }
        }
        // This is called whether or not the row was found.
        markScheduleReserved(recommendSchedule, ReserveType.kSingleClass);
        loadPosterThenShowSuccess(reserveDirectly, recommendSchedule);

        return null;
    }

    /**
     * Continuation after the study-plan dialog closes, which leads to the same poster and success
     * step as the plain path.
     */
    private Unit proceedAfterSchedule(boolean reserveDirectly, Schedule schedule) {
        loadPosterThenShowSuccess(reserveDirectly, schedule);
        return null;
    }
}
