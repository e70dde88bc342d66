/*
 * Collects the server calls that cancel appointments and classes. Each call builds a JSON
 * parameter object and sends it through HttpTaskBuilder with a lifecycle owner. In most calls a
 * small handler then unpacks the "ent" fields into a callback interface, and most handlers ignore
 * a null listener. Unsubscribing takes two steps. tryUnsubscribe calls /reserve/tryunsubscribe,
 * and if the server answers with error code 3, a yes/no dialog shows the server's message. Only a
 * confirmed answer then sends /reserve/unsubscribe. cancelClassroomAppointment and
 * cancelClassroomSilently are presets over cancelClassroom.
 */
package cn.obvalia.talk.module.appointment.cancel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.utils.dialog.SDAlertDlg;
import cn.obvalia.junior.appointment.model.CancelReason;
import cn.obvalia.talk.R;
import com.obvalia.data.UMAnalyticsHelper;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelAppointmentOperation {

    public interface OnGetRule {
        void onSuccess(boolean isNoFee, int fee, int score, boolean isAutoHold, String autoHoldCancelTips);

        void onFailure(String errMsg);
    }

    public interface OnCancelOfficialClassAppointment {
        void onSuccess();

        void onFailure(String errMsg);
    }

    public interface OnCancelOfficialClass {
        void onFailure(String errMsg);

        void onSuccess();
    }

    public interface OnGetCancelReason {
        void onReasonsLoaded(@NotNull ArrayList<String> reason);
    }

    public interface OnGetSingleClassCancelTip {
        void onSuccess(String autoHoldAlert, String tip, int isTryst, ArrayList<CancelReason> reasons, int holdSource, long kid);

        void onFailure(String errMsg);
    }

    public static void cancelOfficialClassAppointment(@Nullable Context context,
                                                      long stamp, boolean roll, OnCancelOfficialClassAppointment listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("stamp", stamp);
            // The flag is inverted on the wire: roll true sends 0 and false sends 1.
            jsonObject.put("roll", roll ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/section/cancel/time")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> CancelAppointmentOperation.onCancelOfficialClassAppointmentResult(listener, httpTask))
                .build();
    }

    private static void onCancelOfficialClassAppointmentResult(OnCancelOfficialClassAppointment listener, HttpTask httpTask) {
        if (httpTask.result.success) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(httpTask.result.getErrorMessage());
            }
        }
    }

    public static void fetchCancelReasons(@Nullable LifecycleOwner owner, OnGetCancelReason listener) {

        // This request carries no parameters, so an empty object is sent.
        JSONObject jsonObject = new JSONObject();


        new HttpTaskBuilder("/ugc/curriculum/classroom/tea/vacate/issue")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(httpTask -> CancelAppointmentOperation.onCancelReasonsResult(listener, httpTask))
                .build();
    }

    /**
     * The listener is called only on success when "ent" holds a "list" array. In every other case,
     * including failure, the callback never fires.
     */
    private static void onCancelReasonsResult(OnGetCancelReason listener, HttpTask httpTask) {
        if (httpTask.result.success) {
            JSONObject jsonObject = httpTask.result.data.optJSONObject("ent");
            if (null != jsonObject && jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (null == jsonArray) {
                    return;
                }

                ArrayList<String> reasons = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns each element into text, so a numeric entry arrives as its
                    // string form.
                    reasons.add(jsonArray.optString(i));
                }
                if (listener != null) {
                    listener.onReasonsLoaded(reasons);
                }
            }
        }
    }

    /**
     * Reports the cancel-within-6-hours event only on success, and passes the task on to the
     * listener when there is one.
     */
    private static void onUnsubscribeResult(Context context, HttpTask.Listener listener, HttpTask httpTask) {
        if (httpTask.result.success) {
            UMAnalyticsHelper.reportEvent(context, "cancel_reserve", "6小时内成功取消预约");
        }
        if (listener != null) {
            listener.onTaskFinish(httpTask);
        }
    }

    /**
     * Runs as the dialog callback and sends nothing when the user declines. In that case the
     * listener is never told.
     */
    private static void sendUnsubscribe(long owner, long stamp, long occupy, boolean hideTimeTable, Context context, HttpTask.Listener listener, boolean isConfirmed) {
        if (isConfirmed) {
            new HttpTaskBuilder("/reserve/unsubscribe")
                    .putParam("owner", owner)
                    .putParam("stamp", stamp)
                    .putParam("occupy", occupy)
                    .putParam("closetable", hideTimeTable)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                    .setListener(httpTask -> onUnsubscribeResult(context, listener, httpTask))
                    .build();
        }
    }

    /**
     * The context is cast to Activity, so this path needs an Activity. The button labels are in
     * Chinese or English, depending on the platform language.
     */
    private static void showCancelConfirm(Context context, long owner, long stamp, long occupy, String msg, boolean hideTimeTable, HttpTask.Listener listener) {
        SDAlertDlg.createAndShow(context.getString(R.string.servicer_reverse_cancel_title),
                msg, (Activity) context,
                confirmed -> sendUnsubscribe(owner, stamp, occupy, hideTimeTable, context, listener, confirmed))
                .setCancelText(AndroidPlatformUtil.isChineseLanguage() ? "否" : "No")
                .setConfirmText(AndroidPlatformUtil.isChineseLanguage() ? "是" : "Yes");
    }

    private static void onTryUnsubscribeResult(Context context, HttpTask.Listener listener,
                                               long owner, long stamp, long occupy,
                                               boolean hideTimeTable, HttpTask httpTask) {
        if (httpTask.result.success) {
            // Counterpart event for a cancellation that goes through without confirmation,
            // labelled as outside six hours.
            UMAnalyticsHelper.reportEvent(context, "cancel_reserve", "6小时外成功取消预约");
            if (listener != null) {
                listener.onTaskFinish(httpTask);
            }
        } else {
            // Error code 3 asks the user to confirm before unsubscribing
            if (httpTask.result.errorCode == 3) {
                // The server's message becomes the dialog body, and the original parameters are
                // passed along so the confirmed request resends them unchanged.
                showCancelConfirm(context, owner, stamp, occupy, httpTask.result.getErrorMessage(), hideTimeTable, listener);
            } else if (listener != null) {
                listener.onTaskFinish(httpTask);
            }
        }
    }

    /**
     * Reads the tip fields from "ent", or from the top-level data when "ent" is absent. Missing
     * fields default to an empty string or 0.
     */
    private static void onCancelTipResult(OnGetSingleClassCancelTip listener, HttpTask httpTask) {
        if (httpTask.result.success) {
            JSONObject jsonObject = httpTask.result.data.optJSONObject("ent");
            if (jsonObject == null) {
                jsonObject = httpTask.result.data;
            }

            String tip = jsonObject.optString("tip");
            String autoHoldAlert = jsonObject.optString("autoholdalert");
            int isTryst = jsonObject.optInt("tryst");
            long kid = jsonObject.optLong("kid");
            JSONArray showReasons = jsonObject.optJSONArray("showreasons");
            ArrayList<CancelReason> cancelReasons = new ArrayList<>();
            if (null != showReasons) {
                for (int i = 0; i < showReasons.length(); i++) {
                    JSONObject reason = showReasons.optJSONObject(i);
                    // Each reason object becomes a CancelReason built from its "reasontype" int
                    // and its "showreason" text.
                    CancelReason cancelReason = new CancelReason(reason.optInt("reasontype"), reason.optString("showreason"));
                    cancelReasons.add(cancelReason);
                }
            }
            int tryHoldSource = jsonObject.optInt("holdsource", 0);
            if (listener != null) {
                listener.onSuccess(autoHoldAlert, tip, isTryst, cancelReasons, tryHoldSource, kid);
            }
        } else {
            if (listener != null) {
                listener.onFailure(httpTask.result.getErrorMessage());
            }
        }
    }

    private static void onCancelOfficialClassResult(OnCancelOfficialClass listener, HttpTask httpTask) {
        if (httpTask.result.success) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(httpTask.result.getErrorMessage());
            }
        }
    }

    /**
     * Unpacks fee, score, the no-fee flag, the auto-hold flag and the auto-hold cancel tips from
     * the same "ent" object. Missing numbers default to 0 and missing flags to false.
     */
    private static void onGetRuleResult(OnGetRule listener, HttpTask httpTask) {
        if (httpTask.result.success) {
            if (listener != null) {
                int fee = httpTask.result.data.optJSONObject("ent").optInt("fee");
                int score = httpTask.result.data.optJSONObject("ent").optInt("score");
                listener.onSuccess(httpTask.result.data.optJSONObject("ent").optBoolean("isnofee"),
                        fee, score, httpTask.result.data.optJSONObject("ent").optBoolean("isautohold"),
                        httpTask.result.data.optJSONObject("ent").optString("autoholdcanceltips"));
            }
        } else {
            if (listener != null) {
                listener.onFailure(httpTask.result.getErrorMessage());
            }
        }
    }

    /**
     * Keeps both the tea and the time requirement, by sending false for noNeedTea and for
     * noNeedTime.
     */
    public static void cancelClassroomAppointment(@Nullable LifecycleOwner owner,
                                                  long stamp, int tryst,
                                                  String reason, int reasonType, HttpTask.Listener listener) {
        cancelClassroom(owner, stamp, tryst, reason, reasonType, false, false, listener);
    }

    public static void cancelClassroom(@Nullable LifecycleOwner owner,
                                       long stamp, int tryst, String reason,
                                       int reasonType, boolean noNeedTea, boolean noNeedTime, HttpTask.Listener listener) {
        // Unlike the other calls, the caller's HttpTask.Listener is attached directly, so it
        // receives the raw task on both success and failure.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("stamp", stamp);
            jsonObject.put("tryst", tryst);
            jsonObject.put("reason", reason);
            jsonObject.put("reasontype", reasonType);
            jsonObject.put("noneedtea", noNeedTea);
            jsonObject.put("noneedtime", noNeedTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/classroom/cancel/time")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(listener)
                .build();
    }

    /**
     * Sends an empty reason and reasonType 0, so no cancel reason is recorded.
     */
    public static void cancelClassroomSilently(@Nullable LifecycleOwner owner,
                                               long stamp, int tr, boolean noNeedTea,
                                               boolean noNeedTime, HttpTask.Listener listener) {
        cancelClassroom(owner, stamp, tr, "", 0, noNeedTea, noNeedTime, listener);
    }

    /**
     * Asks for the cancel tip and reason choices before a classroom is cancelled. The answer is
     * parsed by onCancelTipResult.
     */
    public static void tryCancelClassroom(@Nullable LifecycleOwner owner, long stamp, OnGetSingleClassCancelTip listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("stamp", stamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/classroom/cancel/time/try")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(httpTask -> CancelAppointmentOperation.onCancelTipResult(listener, httpTask))
                .build();
    }

    public static void cancelOfficialClassWithType(@Nullable LifecycleOwner owner,
                                                   long stamp, String url, String virtualType,
                                                   String reason, boolean hideTimeTable, OnCancelOfficialClass listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("stamp", stamp);
            jsonObject.put("closetable", hideTimeTable);
            jsonObject.put("reason", reason);
            // vtype is added only when virtualType is non-empty. A null or empty value leaves the
            // key out.
            if (!TextUtils.isEmpty(virtualType)) {
                jsonObject.put("vtype", virtualType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint comes from the caller, so the same handler serves each cancel URL passed
        // in.
        new HttpTaskBuilder(url)
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(httpTask -> CancelAppointmentOperation.onCancelOfficialClassResult(listener, httpTask))
                .build();
    }

    public static void fetchCancelRule(@Nullable LifecycleOwner owner,
                                       long stamp, String url, OnGetRule listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("stamp", stamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint comes from the caller, and the rule fields are unpacked by onGetRuleResult.
        new HttpTaskBuilder(url)
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(httpTask -> CancelAppointmentOperation.onGetRuleResult(listener, httpTask))
                .build();
    }

    public static void tryUnsubscribe(Context context, long owner, long stamp, long occupy,
                                      String url, boolean hideTimeTable,
                                      HttpTask.Listener listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("owner", owner);
            jsonObject.put("stamp", stamp);
            jsonObject.put("occupy", occupy);
            jsonObject.put("closetable", hideTimeTable);
            // The url argument is sent under the "reason" key. The request itself always goes to
            // the fixed tryunsubscribe path.
            jsonObject.put("reason", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/reserve/tryunsubscribe")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> onTryUnsubscribeResult(context, listener, owner, stamp, occupy, hideTimeTable, httpTask))
                .build();
    }
}
