/*
 * Static helpers that run the booking flows for lessons and courses. Each flow sends one or more
 * server requests through HttpTaskBuilder and reports back through a callback interface or an
 * HttpTask.Listener. For a single slot, a confirm dialog leads to a hold-time request. The margin
 * path runs a margin query, then a confirm dialog showing the server's alert text, then a
 * subscribe request. Course subscription and the renewal query are single requests. No state is
 * kept between calls: every value a later step needs is passed down as an argument, and error code
 * 2 (and 4 for course subscription) opens a top-up dialog that can route to the recharge screen.
 */
package cn.obvalia.talk.module.schedule.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.appointment.model.Schedule;
import cn.obvalia.talk.module.schedule.dialog.AppointmentConfirmDlg;
import cn.obvalia.talk.module.schedule.dialog.AppontmentApproachConfirmDlg;
import cn.obvalia.talk.module.schedule.dialog.MakeAppointmentDlg;
import cn.obvalia.talk.module.schedule.model.RenewInfo;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.LogEx;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeAppointmentOperation {

    public interface OnAppointOfficialCourse {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Result of the hold-time request: hasTime is the boolean "hastime" flag read from the
     * response's "ent" object, and it is false when the flag is absent.
     */
    public interface OnAppointOfficialClass {
        void onSuccess(boolean hasTime);

        void onError(String msg);
    }

    public interface CheckRenew {
        void onSuccess(RenewInfo curriculum_info);

        void onError(String msg);
    }

    /**********************************************************************
     * 确认并预约正式课
     **********************************************************************/
    public static void makeAppointment(final Context context, final Schedule schedule, final String cls, final long courseId, OnAppointOfficialClass callback, final int teacherAppointedLessonCount) {
        // Simple mode shows a plainer confirm dialog and continues through proceedAppoint, which
        // adds the near-start check. The full dialog below skips that check and calls
        // requestHoldTime directly.
        if (BaseApp.isSimpleMode()) {
            AppointmentConfirmDlg.Companion.show(context, cls + schedule.getTimeText(), () -> proceedAppoint(context, schedule, teacherAppointedLessonCount, cls, courseId, callback));
            return;
        }

        final int appointTipRes = R.string.official_class_reserve_tip;
        String param1 = context.getString(R.string.appointment_single_appointment_tip);

        // The tip is the formatted reserve text for class plus slot time, a newline, then the
        // single-appointment line. The span starts at indexOf(param1), so if the first part is 20
        // characters, colouring starts at 21 and runs param1.length() characters, painting the
        // whole second line yellow.
        final String tipTemplateText = (context.getString(appointTipRes, cls + schedule.getTimeText()) + "\n" + param1);

        MakeAppointmentDlg.Companion.show(SpanUtils.colorSpan(tipTemplateText.indexOf(param1), param1.length(), tipTemplateText, context.getResources().getColor(R.color.main_yellow)), (Activity) context, R.color.main_green, R.color.text_color_80, (confirmed, checked) -> {

            // Only a confirmed dialog starts the request; cancelling calls neither callback
            // method. The lambda returns null because the dialog takes a Kotlin function whose
            // result is Unit.
            if (confirmed) {
                //开始预约
                if (context != null && context instanceof Activity) {
                    // The progress HUD is shown only for an Activity context, and no method here
                    // hides it.
                    XCProgressHUD.show((Activity) context);
                }

                requestHoldTime(schedule, courseId, context, callback);
            }
            return null;
        });
    }

    public static void requestHoldTime(Schedule schedule, long kid, final Context context, OnAppointOfficialClass callback) {
        HttpTaskBuilder taskBuilder = new HttpTaskBuilder("/ugc/curriculum/classroom/hold/time");
        // Sends the teacher uid, the slot stamp and the course id as "kid". The owner is derived
        // from the context passed in.
        taskBuilder.addParam("teaid", schedule.getUid())
                .addParam("stamp", schedule.getStamp())
                .addParam("kid", kid)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(task1 -> handleHoldTimeResult(callback, task1)).execute();
    }

    /**
     * Both branches check callback for null, so callers may pass null and get no report.
     */
    private static void handleHoldTimeResult(OnAppointOfficialClass callback, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (null != callback) {
                callback.onSuccess(result.data.optJSONObject("ent").optBoolean("hastime"));
            }
        } else {
            if (null != callback) {
                callback.onError(result.errorMessage());
            }
        }
    }

    /**********************************************************************
     * 检查是否是临近上课
     **********************************************************************/
    public static void checkApproachConfirm(Context context, Schedule scheduleSpecial, int teacherAppointedLessonCount, String cls, Function0 nextCall) {
        long scheduleStamp = scheduleSpecial.getStamp();
        // Slot stamps are compared in seconds, which is why the current millis are divided by
        // 1000.
        long timeStamp = System.currentTimeMillis() / 1000;
        // The window is one minute plus one hour per lesson already booked with the teacher. With
        // a count of 2 it is 7260 s, so a slot 1.5 h (5400 s) away counts as near; a slot already
        // past gives a negative difference and also counts as near.
        boolean isApproach = scheduleStamp - timeStamp < 60 + 60 * 60 * teacherAppointedLessonCount;
        // A count of 0 skips the dialog even for a near slot, and so does a slot outside the
        // window; in both cases nextCall runs at once.
        if (0 == teacherAppointedLessonCount || !isApproach) {
            nextCall.invoke();
            return;
        }

        // The dialog is handed nextCall together with the count and the class text.
        AppontmentApproachConfirmDlg.show(context, teacherAppointedLessonCount, cls, nextCall);
    }

    /**********************************************************************
     * 流程继续
     **********************************************************************/
    private static Unit proceedAppoint(Context context, Schedule scheduleSpecial, int teacherAppointedLessonCount, String cls, long courseId, OnAppointOfficialClass callback) {
        // The class label and slot time are joined before being passed to the near-start dialog.
        // The method returns null as the Unit result of the Kotlin dialog callback.
        checkApproachConfirm(context, scheduleSpecial, teacherAppointedLessonCount, cls + scheduleSpecial.getTimeText(), () -> appointClassWithProgress(context, scheduleSpecial, courseId, callback));
        return null;
    }

    /**********************************************************************
     * 预约正式课
     **********************************************************************/
    private static Object appointClassWithProgress(Context context, Schedule scheduleSpecial, long courseId, OnAppointOfficialClass callback) {
        // Same HUD-and-request step as the full dialog path; it returns Object null so the method
        // reference fits Function0.
        if (context instanceof Activity) {
            XCProgressHUD.show((Activity) context);
        }

        requestHoldTime(scheduleSpecial, courseId, context, callback);
        return null;
    }

    /**********************************************************************
     * 查询续课信息
     **********************************************************************/
    public static void checkRenew(final Context context, Long courseId, Long subCourseId, final CheckRenew callback) {
        // courseId is sent as "kid" and subCourseId as "stuid".
        new HttpTaskBuilder("/kidapi/ugc/curriculum/student/lessoninfo/withkid").addParam("kid", courseId)
                .addParam("stuid", subCourseId)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(task -> handleRenewResult(callback, task)).execute();
    }

    /**********************************************************************
     * 处理续约查询结果
     **********************************************************************/
    private static void handleRenewResult(CheckRenew callback, HttpTask task) {
        // callback is used without a null check here, so it must be non-null. A success with no
        // "ent" object is reported as onError with an empty message.
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject ent = result.data.optJSONObject("ent");
            if (ent != null) {
                callback.onSuccess(RenewInfo.Companion.parse(ent));
            } else {
                callback.onError("");
            }
        } else {
            callback.onError(result.errorMessage());
        }
    }

    /**
     * Reports an analytics event, then opens the recharge screen, but only when the dialog
     * returned true. NEW_TASK lets the route start without an Activity, and CLEAR_TOP brings an
     * existing recharge screen forward and closes what sits above it.
     */
    private static void openRechargeOnConfirm(Context context, boolean needOpenRecharge) {
        if (needOpenRecharge) {
            UMAnalyticsHelper.reportEvent(context, "reserve_teacher", "点击立即充值");
            ARouter.getInstance().build("/pay/recharge/activity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        }
    }

    /**
     * Same navigation without the event; used by the course-subscription path.
     */
    private static void openRecharge(boolean needOpenRecharge) {
        if (needOpenRecharge) {
            ARouter.getInstance().build("/pay/recharge/activity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        }
    }

    /**********************************************************************
     * 查询保证金
     **********************************************************************/
    public static void checkMargin(final Context context, final Schedule schedule, final long courseId, final HttpTask.Listener taskListener) {
        // The margin query sends an empty parameter object.
        JSONObject jsonObject = new JSONObject();

        new HttpTaskBuilder("/reserve/getstu/margin").setParams(jsonObject).setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(task -> handleMarginResult(courseId, context, schedule, taskListener, task)).execute();
    }

    /**********************************************************************
     * 处理查询保证金结果
     **********************************************************************/
    private static void handleMarginResult(long courseId, final Context context, Schedule schedule, HttpTask.Listener taskListener, HttpTask task) {
        // On success the "ext.alert" text becomes the dialog body and "ent.fine" is the margin
        // later sent with the subscribe request. On failure only a toast is shown, and
        // taskListener is never called.
        HttpEngine.Result result = task.result;
        if (result.success) {
            // 扩展字段ext： alert：String
            LogEx.d("mCourseId = " + courseId);

            JSONObject optJSONObject = task.result.data.optJSONObject("ent");
            JSONObject ext = task.result.data.optJSONObject("ext");
            String alert = ext.optString("alert");
            long margin = optJSONObject.optLong("fine");
            showSubscribeConfirm(context, schedule, courseId, alert, margin, taskListener);
        } else {
            RendavelToastUtils.Companion.showToast(result.errorMessage());
        }
    }

    /********************************************************************* ****
     * 显示预约提醒
     **********************************************************************/
    private static void showSubscribeConfirm(final Context context, final Schedule schedule, final long courseId, String alert, final long margin, final HttpTask.Listener taskListener) {
        // The title is formatted with the slot time; only a confirmation sends the subscribe
        // request.
        SDAlertDlg dlg = SDAlertDlg.show(context.getString(R.string.servicer_reverse_confirm_prompt, schedule.getTimeText()), alert, (Activity) context, (confirmed -> {

            if (confirmed) {
                //请求预约
                requestSubscribe(context, schedule, courseId, margin, taskListener);
            }
        }));

        // When show returns null no dialog appeared, so the request is sent without asking.
        if (dlg != null) {
            dlg.setConfirmTextColor(R.color.main_green).setCancelTextColor(R.color.text_color_80);
        } else {
            requestSubscribe(context, schedule, courseId, margin, taskListener);
        }
    }

    /********************************************************************* ****
     * 请求预约
     **********************************************************************/
    private static void requestSubscribe(final Context context, Schedule schedule, long courseId, long margin, final HttpTask.Listener taskListener) {
        UMAnalyticsHelper.reportEvent(context, "reserve_teacher", "点击alert的确认预约");

        // The margin read earlier goes out as "fine", the teacher uid as "owner" and the course id
        // as "kid".
        new HttpTaskBuilder("/reserve/subscribe").addParam("owner", schedule.getUid())
                .addParam("stamp", schedule.getStamp())
                .addParam("fine", margin)
                .addParam("kid", courseId)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(task -> handleSubscribeResult(taskListener, context, task))
                .execute();
    }

    /**
     * Success and every failure except code 2 are passed to taskListener. Code 2 is handled here
     * with a top-up dialog and does not reach taskListener.
     */
    private static void handleSubscribeResult(HttpTask.Listener taskListener, final Context context, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            taskListener.onTaskFinish(task);
        } else {
            if (result.errorCode == 2) {
                UMAnalyticsHelper.reportEvent(context, "reserve_teacher", "充值alert弹出");
                String alert = task.result.errorMessage();
                // The server's error text is the message and the confirm button is relabelled as
                // top-up; the dialog's boolean decides whether recharge opens.
                SDAlertDlg.showMessage(alert, (Activity) context, needOpenRecharge -> openRechargeOnConfirm(context, needOpenRecharge)).setConfirmText(context.getString(R.string.top_up)).setConfirmTextColor(R.color.main_green);
            } else {
                taskListener.onTaskFinish(task);
            }
        }
    }

    /********************************************************************* ****
     * 预约official course
     **********************************************************************/
    public static void subscribeCourse(
            final Activity context, final long courseId, final int courseType, int timeDay, long time, final OnAppointOfficialCourse callback) {
        // The course id, type filter, day choice ("rtype") and stamp go in one JSON body; a put
        // failure is only logged, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", courseId);
            jsonObject.put("filter", courseType);
            jsonObject.put("rtype", timeDay);
            jsonObject.put("stamp", time);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        new HttpTaskBuilder("/reserve/curriculum/sub").setParams(jsonObject).setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(task -> handleCourseSubscribeResult(callback, context, task)).execute();
    }

    /**
     * Codes 2 and 4 show the top-up dialog and call neither callback method; other failures go to
     * onError only when callback is non-null.
     */
    private static void handleCourseSubscribeResult(final OnAppointOfficialCourse callback, Activity context, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (null != callback) {
                callback.onSuccess();
            }
        } else {
            // Unlike the subscribe path, this dialog opens recharge without reporting an event.
            if (result.errorCode == 2 || result.errorCode == 4) {
                SDAlertDlg.showMessage(result.errorMessage(), context, needOpenRecharge -> openRecharge(needOpenRecharge)).setConfirmText(context.getString(R.string.top_up)).setConfirmTextColor(R.color.main_green);
            } else {
                if (null != callback) {
                    callback.onError(result.errorMessage());
                }
            }
        }
    }


}
