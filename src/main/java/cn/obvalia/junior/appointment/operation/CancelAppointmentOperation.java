/*
 * Cancels appointments through HTTP requests and reports the results to caller-supplied listeners.
 * tryCancelReserve posts the owner, stamp, occupy, closetable flag and reason to
 * /reserve/tryunsubscribe. A success or any error other than code 3 goes straight to the listener,
 * while code 3 opens a yes/no dialog through confirmCancelReserve. On confirmation, that dialog
 * posts the same identifiers, without the reason, to /reserve/unsubscribe. Both reserve paths log
 * a cancel_reserve analytics event on success, each with its own label, and
 * cancelOfficialClassSection is a separate one-step request that maps the task result onto a
 * success or failure callback.
 */
package cn.obvalia.junior.appointment.operation;

import android.app.Activity;
import android.content.Context;

import cn.obvalia.junior.appointment.R;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelAppointmentOperation {

    /**
     * The dialog body is the server's message from the first attempt, and context must be an
     * Activity or the cast throws. If the user answers no, nothing is sent and listener is never
     * called.
     */
    private static void confirmCancelReserve(final Context context, long owner, long stamp, final long occupy, String reason, boolean closetable, final HttpTask.Listener listener) {
        SDAlertDlg.createAndShow(context.getString(R.string.m1), reason, (Activity) context, new SDAlertDlg.SDAlertDlgClickListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    new HttpTaskBuilder("/reserve/unsubscribe").putParam("owner", owner).putParam("stamp", stamp).putParam("occupy", occupy).putParam("closetable", closetable).setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context)).setListener(task -> {
                        if (task.result.success) {
                            UMAnalyticsHelper.onEvent(context, "cancel_reserve", "6小时内成功取消预约");
                        }
                        // The listener gets the task whether or not the unsubscribe succeeded, so
                        // it must check task.result itself.
                        listener.onTaskFinish(task);
                    }).build();
                }
            }
        })
                .setCancelText(AndroidPlatformUtil.isChineseLanguage()? "否": "No")
                .setConfirmText(AndroidPlatformUtil.isChineseLanguage()? "是": "Yes");
    }

    public interface OnCancelOfficialClassAppointment {
        void onSuccess();
        void onFailure(String errorMsg);
    }
    public static void cancelOfficialClassSection(final Context context,
                                                  long stamp, boolean isTr,
                                                  final OnCancelOfficialClassAppointment onCancelOfficialClassAppointment) {
        JSONObject params = new JSONObject();
        try {
            params.put("stamp", stamp);
            // roll is sent as 0 when isTr is true and as 1 otherwise.
            params.put("roll", isTr ? 0: 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/section/cancel/time")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        // A null callback is allowed: the request still runs and its outcome is
                        // simply dropped.
                        if (task.result.success) {
                            if (onCancelOfficialClassAppointment != null) {
                                onCancelOfficialClassAppointment.onSuccess();
                            }
                        } else {
                            if (onCancelOfficialClassAppointment != null) {
                                onCancelOfficialClassAppointment.onFailure(task.result.getErrorMessage());
                            }
                        }
                    }
                })
                .build();
    }

    /**
     * listener is called once per call, either directly after this request or after the second
     * request in the dialog path. The only exception is when the dialog appears and the user
     * declines, in which case it is never called.
     */
    public static void tryCancelReserve(Context context, long owner, long stamp, long occupy, String reason, boolean closetable, final HttpTask.Listener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("owner", owner);
            params.put("stamp", stamp);
            params.put("occupy", occupy);
            params.put("closetable", closetable);
            params.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/reserve/tryunsubscribe")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        UMAnalyticsHelper.onEvent(context, "cancel_reserve", "6小时外成功取消预约");
                        listener.onTaskFinish(task);
                    } else if (task.result.errorCode == 3) {
                        // Error code 3: ask the user to confirm before cancelling
                        confirmCancelReserve(context, owner, stamp, occupy, task.result.getErrorMessage(), closetable, listener);
                    } else {
                        listener.onTaskFinish(task);
                    }
                })
                .build();
    }
}
