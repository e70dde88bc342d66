/*
 * Builds the schedule-management dialogs and runs reservation cancellation for one Schedule slot.
 * Start times arrive in seconds and are multiplied by 1000 before formatting. When the device's
 * default zone fails isChinaTimeZone, the same instant is also shown in Asia/Hong_Kong. Cancelling
 * goes through checkAndCancelReserve, then checkCloseReserve reporting days, hours and minutes,
 * then an optional confirm alert, then doCancelReserve, whose closeReserve outcome dismisses the
 * progress HUD and on success runs the caller's callback. Each method casts its Context to
 * Activity, so callers must pass an Activity.
 */
package com.obvalia.base.appointment.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.GeneralTimeUtil;

import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.dialog.TimeManagerDlg;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.base.appointment.operation.ScheduleTableOperation;
import com.obvalia.base.appointment.timemanager.TimeManagerFragment;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class TimeManagerDialogUtils {

    /**
     * Sends the close request for the slot's start time and owner. Both outcomes dismiss the HUD
     * on the activity, a failure shows the error text as a short toast, and only success runs
     * callback.
     */
    private static void doCancelReserve(final Context context, int ownerId, Schedule schedule,
                  boolean isFixedReserve, final String courseName, final String courseType,
                  Function0<Unit> callback) {
        final Activity activity = (Activity) context;
        ScheduleTableOperation.INSTANCE.closeReserve(context, schedule.getStartTime(), ownerId, new ScheduleTableOperation.OnCloseReserve() {
            @Override
            public void onFailed(String err) {
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.INSTANCE.showShortToast(err);
            }

            @Override
            public void onSuccess() {
                XCProgressHUD.dismiss(activity);
                callback.invoke();
                // The analytics event is reported only for fixed reservations, and only after
                // callback has already run.
                if (isFixedReserve) {
                    UMAnalyticsHelper.reportEvent("set_reserve_time", "固定预约取消");
                }
            }
        });
    }

    public static void checkAndCancelReserve(final Context context, final int ownerId,
                                             final Schedule schedule, final boolean isFixedReserve,
                                             final String courseName, final String courseType,
                                             final Function0<Unit> callback) {
        final Activity activity = (Activity) context;

        // checkCloseReserve answers with days, hours and minutes for this start time and owner,
        // and the lambda decides whether the user must confirm before the close request goes out.
        ScheduleTableOperation.INSTANCE.checkCloseReserve(context, schedule.getStartTime(), ownerId, (Function3<? super Integer,
                ? super Integer, ? super Integer, Unit>) (days, hours, minutes) -> {
            // A confirm alert is shown only when hours or minutes is positive. With both zero the
            // close is sent at once, even if days is positive. For example, hours 2 and minutes 0
            // picks the hours-only text formatted with days and 2, while hours 0 and minutes 15
            // picks the minutes-only text, which takes no days argument.
            if (hours > 0 || minutes > 0) {
                String text;
                if (hours > 0 && minutes > 0) {
                    text = context.getString(R.string.close_reserve_tip_hours_minutes, days , hours, minutes);
                } else if (hours > 0) {
                    text = context.getString(R.string.close_reserve_tip_hours, days , hours);
                } else {
                    text = context.getString(R.string.close_reserve_tip_minutes, minutes);
                }

                new SimpleAlert.Builder(activity).setMessage(text).setConfirmText(context.getString(R.string.close_reserve_confirm))
                    .setNegativeText(context.getString(R.string.close_reserve_cancel)).setListener(status -> {
                        // Any status other than confirm leaves the reservation untouched and dismisses
                        // the progress HUD.
                        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                            doCancelReserve(context, ownerId, schedule, isFixedReserve, courseName, courseType, callback);
                        } else {
                            XCProgressHUD.dismiss(activity);
                        }
                    }).show();
            } else {
                doCancelReserve(context, ownerId, schedule, isFixedReserve, courseName, courseType, callback);
            }

            // The Kotlin Function3 needs a Unit-typed return, and null fills that slot from Java.
            return null;
        });

    }

    public static void showTimeManagerDialog(final Context context, Schedule schedule, final Function1<Integer, Unit>  callback) {
        String timeLocal = context.getString(R.string.schedule_time_local, FormatUtils.formatMonthDay(TimeUtil.getMonth(schedule.getStartTime() * 1000L), TimeUtil.getDayOfMonth(schedule.getStartTime() * 1000L)) + "  " + TimeUtil.formatTime(schedule.getStartTime() * 1000L, "HH:mm"));

        // timeHK stays null in a China zone, so only the local line is passed; elsewhere it holds
        // the same instant's month-day and HH:mm in Asia/Hong_Kong.
        String timeHK = TimeZoneUtils.INSTANCE.isChinaTimeZone(TimeZone.getDefault().getID()) ? null : context.getString(R.string.schedule_time_hong_kong, FormatUtils.formatMonthDay(TimeUtil.getMonth(schedule.getStartTime() * 1000L, TimeZone.getTimeZone("Asia/Hong_Kong")), TimeUtil.getDayOfMonth(schedule.getStartTime() * 1000L, TimeZone.getTimeZone("Asia/Hong_Kong"))) + "  " + TimeUtil.formatTimeInZone(schedule.getStartTime() * 1000L, "HH:mm", TimeZone.getTimeZone("Asia/Hong_Kong")));

        TimeManagerDlg dlg = new TimeManagerDlg();
        // Both boolean flags from TimeManagerDlg are stored on TimeManagerFragment's companion
        // before the callback runs, so the fragment's flags already match when the caller reacts.
        dlg.show((Activity) context, timeLocal, timeHK, false, true, (Function2<? super Boolean, ? super Boolean, Unit>) (initFlag, refreshFlag) -> {
           TimeManagerFragment.Companion.setRefreshFlag(refreshFlag);
           TimeManagerFragment.Companion.setInitFlag(initFlag);
           // Collapses the two flags into one code. initFlag true gives 1 whatever refreshFlag is,
           // refreshFlag true with initFlag false gives 0, and both false gives 10.
           callback.invoke(refreshFlag && !initFlag ? 0 : initFlag ? 1 : 10);
           return null;
        });
    }


    /**
     * Shows an edit sheet with four entries, each a numeric code paired with a label. Code 11
     * toggles the slot, using the close label when it is open and the open label otherwise. Code
     * 10 is this slot only, 1 is all, and 0 is from the slot's end time onward. The sheet's
     * selection is forwarded unchanged to callback.
     */
    public static void showScheduleEditSheet(Context context, Schedule schedule,
                                             Function1<Integer, Unit>  callback) {
        // dxOwnerName holds the slot's end time, in seconds times 1000, formatted by
        // GeneralTimeUtil for the from-time entry.
        String dxOwnerName = GeneralTimeUtil.formatDateTime(schedule.getEndTime() * 1000L);

        ArrayList<XCEditSheet.Item> items = new ArrayList<>();

        String scheduleString = context.getString(schedule.isOpen() ? R.string.schedule_item_close : R.string.schedule_item_open);
        items.add(new XCEditSheet.Item(11, scheduleString));

        items.add(new XCEditSheet.Item(10, context.getString(R.string.schedule_item_only_this)));

        items.add(new XCEditSheet.Item(1, context.getString(R.string.schedule_item_all)));

        items.add(new XCEditSheet.Item(0, context.getString(R.string.schedule_item_from_time, dxOwnerName)));

        String timeLocal = FormatUtils.formatMonthDay(TimeUtil.getMonth(schedule.getStartTime() * 1000L), TimeUtil.getDayOfMonth(schedule.getStartTime() * 1000L)) + "  " + TimeUtil.formatTime(schedule.getStartTime() * 1000L, "HH:mm");

        // In a China zone the sheet title is just the plain local time; otherwise it becomes a
        // two-line span with the Hong Kong time below.
        if (TimeZoneUtils.INSTANCE.isChinaTimeZone(TimeZone.getDefault().getID())) {
            XCEditSheet.show((Activity) context, timeLocal, items, callback::invoke);
        } else {
            String timeLocalPro = timeLocal + "\n";
            String timeHK = context.getString(R.string.schedule_time_hong_kong,
                    FormatUtils.formatMonthDay(TimeUtil.getMonth(schedule.getStartTime() * 1000L, TimeZone.getTimeZone("Asia/Hong_Kong")), TimeUtil.getDayOfMonth(schedule.getStartTime() * 1000L, TimeZone.getTimeZone("Asia/Hong_Kong")))
                            + "  " + TimeUtil.formatTimeInZone(schedule.getStartTime() * 1000L, "HH:mm", TimeZone.getTimeZone("Asia/Hong_Kong")));
            String dlgContent = timeLocalPro + timeHK;
            // The Hong Kong line is found by indexOf in the joined text, after the local time and
            // the newline. The span that starts there and uses timeHK's length is therefore given
            // 15 dp, converted to pixels.
            int start = dlgContent.indexOf(timeHK);
            SpannableString sp = SpanUtils.applyAbsoluteSize(start, timeHK.length(), dlgContent, AndroidPlatformUtil.dpToPx(15f, context));
            XCEditSheet.show((Activity) context, sp, items, callback::invoke);
        }
    }
}
