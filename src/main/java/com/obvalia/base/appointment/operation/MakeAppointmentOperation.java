/*
 * Wraps the booking requests and the dialogs around them as static methods. Each method sends an
 * HttpTaskBuilder request tied to the caller's lifecycle and reports through a callback. The
 * ordinary booking path runs fetchStudentMargin, which reads the alert text and fine, then
 * showConfirmDialog, which asks the user and calls subscribe to post the booking. subscribe
 * handles a balance error itself by offering the recharge screen. The other methods book a
 * curriculum, fetch renewal info for a kid, hold an official-class slot, and put an extra
 * confirmation in front of a booking whose slot starts soon.
 */
package com.obvalia.base.appointment.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.dialog.AppontmentApproachConfirmDlg;
import com.obvalia.base.appointment.model.RenewInfo;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.dialog.SDAlertDlg;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 此类封装一些预约相关的业务逻辑
 */
public class MakeAppointmentOperation {

    /**
     * Receives fetchLessonInfo's outcome: either the parsed renewal info, or an error message that
     * is empty when the reply has no ent object.
     */
    public interface CheckRenew {

        void onSuccess(RenewInfo renewInfo);

        void onError(String errorMessage);
    }

    /**
     * Callback for subscribeCurriculum. It is not called for error codes 2 and 4, which show the
     * recharge prompt instead.
     */
    public interface OnAppointOfficialCourse {

         void onSuccess();

         void onError(String errorMessage);
    }

    /**
     * Callback for holdOfficialClass, which passes the server's error message on failure.
     */
    public interface OnAppointOfficialClass {

        void onSuccess();

        void onError(String errorMessage);
    }

    /**
     * The answer of appointOfficialClass: whether the teacher's slot was held (ent.hastime), or the
     * server's message.
     */
    public interface OnHoldTime {
        /**
         * hasTime is false both when ent is absent and when hastime is false or missing.
         */
        void onSuccess(boolean hasTime);

        void onFailure(String errorMessage);
    }

    /**
     * 预约课程
     * @param kid 选中的课程ID
     * @param stamp 时间戳
     * @param onAppointOfficialCourse 是否成功的回调
     */
    public static void subscribeCurriculum(final Activity activity, long kid, int filter, int stype, long stamp, final OnAppointOfficialCourse onAppointOfficialCourse) {
        // The body carries kid, filter, stamp, and stype under the key rtype. If a put throws, the
        // request still goes out with the keys added so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", kid);
            jsonObject.put("filter", filter);
            jsonObject.put("rtype", stype);
            jsonObject.put("stamp", stamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/reserve/curriculum/sub")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        if (null != onAppointOfficialCourse) {
                            onAppointOfficialCourse.onSuccess();
                        }
                    } else if (httpTask.result.errorCode == 2 || httpTask.result.errorCode == 4) {
                        SDAlertDlg.showMessageDialog(httpTask.result.getErrorMessage(), activity, isOk -> {
                            if (isOk) {
                                ARouter.getInstance().build("/pay/recharge/activity")
                                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                            }
                        }).setConfirmText(activity.getString(R.string.u0))
                                .setConfirmTextColor(R.color.o);
                    } else {
                        if (null != onAppointOfficialCourse) {
                            onAppointOfficialCourse.onError(httpTask.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * The dialog title is built from the slot's HH:mm time and the message is the server alert.
     * Confirming calls subscribe with the given kid and fine. context is cast to Activity, so it
     * must be one.
     */
    private static void showConfirmDialog(Context context, Schedule timeInfo,
                                          long kid, String message, long fine, HttpTask.Listener httpTaskListener) {
        SDAlertDlg sdAlertDlg = SDAlertDlg.createAndShow(
                context.getString(R.string.i0, timeInfo.getTimeText()),
                message, (Activity) context, isOk -> {
            if (isOk) {
                MakeAppointmentOperation.subscribe(context, timeInfo,
                        kid, fine, httpTaskListener);
            }
        });

        if (null != sdAlertDlg) {
            sdAlertDlg.setConfirmTextColor(R.color.o).setCancelTextColor(R.color.v);
        } else {
            // When createAndShow returns null and no dialog appeared, the booking is submitted at
            // once without asking.
            MakeAppointmentOperation.subscribe(context, timeInfo,
                    kid, fine, httpTaskListener);
        }
    }

    /**
     * 获取年级kid课程信息
     *
     * @param kid 课程id
     */
    public static void fetchLessonInfo(Context context, Long kid, Long stuid, CheckRenew checkRenew){
        // checkRenew is called without a null check, so it must be non-null. A successful reply
        // without ent reports onError with an empty message.
        new HttpTaskBuilder("/kidapi/ugc/curriculum/student/lessoninfo/withkid")
                .putParam("kid", kid)
                .putParam("stuid", stuid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject info = task.result.data.optJSONObject("ent");
                        if (null != info) {
                            checkRenew.onSuccess(RenewInfo.Companion.parse(info));
                        } else {
                            checkRenew.onError("");
                        }
                    } else {
                        checkRenew.onError(task.result.getErrorMessage());
                    }
                })
                .build();

    }


    private static void subscribe(Context context, Schedule timeInfo,
                                  long kid, long fine, HttpTask.Listener httpTaskListener) {
        // The confirm click is logged before the request is sent.
        UMAnalyticsHelper.onEvent(context, "reserve_teacher", "点击alert的确认预约");

        // Books the slot with owner set to the schedule uid, along with its stamp, the fine and
        // kid. httpTaskListener must be non-null, because success and every failure except code 2
        // are passed to it.
        new HttpTaskBuilder("/reserve/subscribe")
                .putParam("owner", timeInfo.getUid())
                .putParam("stamp", timeInfo.getStamp())
                .putParam("fine", fine)
                .putParam("kid", kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        httpTaskListener.onTaskFinish(httpTask);
                    } else {
                        // Code 2 shows the server message and offers the recharge screen;
                        // httpTaskListener is never told about this outcome.
                        if (httpTask.result.errorCode == 2) {
                            UMAnalyticsHelper.onEvent(context, "reserve_teacher", "充值alert弹出");
                            SDAlertDlg.showMessageDialog(
                                    httpTask.result.getErrorMessage(), (Activity) context, isOk -> {
                                if (isOk) {
                                    UMAnalyticsHelper.onEvent(context, "reserve_teacher", "点击立即充值");
                                    ARouter.getInstance().build("/pay/recharge/activity")
                                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                                }
                            }).setConfirmText(context.getString(R.string.u0))
                                    .setConfirmTextColor(R.color.o);
                        } else {
                            httpTaskListener.onTaskFinish(httpTask);
                        }
                    }
                })
                .build();
    }

    /**
     * 获取学员保证金情况
     */
    public static void fetchStudentMargin(Context context, Schedule timeInfo,
                                          long classId, HttpTask.Listener httpTaskListener) {
        // Requests the student's margin with an empty body. On failure only a toast is shown and
        // httpTaskListener is not called. On success, classId is forwarded in the kid position, so
        // subscribe sends it as kid. For example, ent {fine:20} with no ext gives the message ""
        // and the fine 20.
        new HttpTaskBuilder("/reserve/getstu/margin")
                .putParams(new JSONObject())
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        LogEx.debug("mCourseId = " + classId);
                        JSONObject entJson = httpTask.result.data.optJSONObject("ent");
                        JSONObject extJson = httpTask.result.data.optJSONObject("ext");
                        // A missing "ent" or "ext" is read as an empty object.
                        showConfirmDialog(context, timeInfo, classId,
                                (null != extJson ? extJson : new JSONObject()).optString("alert"),
                                (null != entJson ? entJson : new JSONObject()).optLong("fine"), httpTaskListener);
                    } else {
                        RendavelToastUtils.instance.showLongToast(httpTask.result.getErrorMessage());
                    }
                })
                .build();
    }

    /**
     * 预约官方课
     * @param timeInfo 预约时间
     * @param kid 课程id
     * @param originalLessonId 原lessonid
     * @param k12grade 年级
     * @param context context
     * @param onAppointOfficialClass 回调
     */
    public static void holdOfficialClass(Schedule timeInfo, long kid, long originalLessonId,
                                         int k12grade, Context context, OnAppointOfficialClass onAppointOfficialClass) {
        // Posts to the same hold endpoint as appointOfficialClass but adds k12grade and
        // original_lessonid. It reports only success or the error message, not whether the time
        // was actually held.
        new HttpTaskBuilder("/ugc/curriculum/classroom/hold/time")
                .putParam("teaid", timeInfo.getUid())
                .putParam("k12grade", k12grade)
                .putParam("stamp", timeInfo.getStamp())
                .putParam("kid", kid)
                .putParam("original_lessonid", originalLessonId)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        if (null != onAppointOfficialClass) {
                            onAppointOfficialClass.onSuccess();
                        }
                    } else {
                        if (null != onAppointOfficialClass) {
                            onAppointOfficialClass.onError(httpTask.result.getErrorMessage());
                        }
                    }
                }).build();

    }

    /**
     * Runs next at once, unless the slot starts within one minute plus one hour per lesson of
     * approachCount (0 skips the check); then the approach dialog asks first and runs next on
     * confirm.
     */
    public static void confirmAppointment(Activity activity, Schedule schedule, int approachCount, String timeText,
                                          Function0<Unit> next) {
        // Takes the seconds until the slot starts. With approachCount 2 the threshold is 60 + 7200
        // = 7260 seconds, so a slot 7200 seconds away shows the dialog. A slot already past gives
        // a negative value and also shows it.
        long secondsToStart = schedule.getStamp() - System.currentTimeMillis() / 1000;
        if (0 == approachCount || secondsToStart >= 60 + 60 * 60 * approachCount) {
            next.invoke();
            return;
        }
        new AppontmentApproachConfirmDlg().show(activity, null, timeText, next);
    }

    /**
     * Asks the server to hold the teacher's slot (the schedule's uid and stamp) for course kid; a
     * null callback drops the answer.
     */
    public static void appointOfficialClass(Schedule schedule, long kid, Context context, OnHoldTime callback) {
        new HttpTaskBuilder("/ugc/curriculum/classroom/hold/time")
                .putParam("teaid", schedule.getUid())
                .putParam("stamp", schedule.getStamp())
                .putParam("kid", kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (null == callback) {
                        return;
                    }
                    if (httpTask.result.success) {
                        // Reports only the hastime flag from ent; the rest of the reply is
                        // ignored.
                        JSONObject ent = httpTask.result.data.optJSONObject("ent");
                        callback.onSuccess(null != ent && ent.optBoolean("hastime"));
                    } else {
                        callback.onFailure(httpTask.result.getErrorMessage());
                    }
                }).build();
    }
}
