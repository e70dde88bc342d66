/*
 * Static helpers that send course requests. Each method packs its arguments into a JSON body or
 * builder params, gives HttpTaskBuilder a path, a lifecycle owner and a listener, and calls
 * build(). Some methods pass a raw HttpTask.Listener straight through. Others wrap the result:
 * they read fields under the data's ent or ext object and call a narrow callback with onSuccess,
 * or with onFailure carrying the server's error message. Extending validity first asks for
 * confirmation in a dialog. No state is kept between calls.
 */
package com.obvalia.course.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.course.base.Lesson;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseOperation {

    /**
     * Renames a class. The callback is optional: a null listener simply receives nothing on
     * success or failure.
     */
    public static void setCourseClassName(LifecycleOwner lifecycleOwner,
                                          long classId,
                                          String className,
                                          OnSetClassName listener) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is ignored, and the builder still runs with whichever keys were
        // set before it.
        try {
            jsonObject.put("classid", classId);
            jsonObject.put("name", className);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/class/set/name")
                .putParams(jsonObject)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        if (null != listener) {
                            listener.onSuccess();
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(httpTask.result.getErrorMessage());
                        }
                    }
                }).build();

    }


    /**
     * Sends collectFlag as action, referId as refer and the channel's code. channel must be
     * non-null, since getCode is called on it.
     */
    public static void collectCourse(Context context, long courseId,
                                     boolean collectFlag,
                                     long referId, Channel channel,
                                     HttpTask.Listener listener) {
        new HttpTaskBuilder("/ugc/curriculum/collect")
                .putParam("kid", courseId)
                .putParam("action", collectFlag)
                .putParam("refer", referId)
                .putParam("channel", channel.getCode())
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    /**
     * Only the course id read from course is sent, so course must be non-null.
     */
    public static void setCourseTop(Context context, Course course,
                                    HttpTask.Listener listener) {
        new HttpTaskBuilder("/ugc/curriculum/top")
                .putParam("kid", course.getCourseId())
                .setListener(listener)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .build();
    }

    /**
     * The shut flag is sent exactly as given, so this one call covers both states.
     */
    public static void setCourseShut(Context context, long courseId,
                                     boolean shut,
                                     HttpTask.Listener listener) {
        new HttpTaskBuilder("/ugc/curriculum/setshut")
                .putParam("kid", courseId)
                .putParam("shut", shut)
                .setListener(listener)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .build();
    }

    /**
     * Writes duration, price and maxbuycn into the caller's syllabus object in place before
     * sending it. That object still holds these keys after the call returns.
     */
    public static void changeCourse(JSONObject syllabus,
                                    Activity activity,
                                    ExtendPrice extendPrice,
                                    boolean useDefaultDuration,
                                    JSONArray lessonArray,
                                    HttpTask.Listener listener) {
        try {
            syllabus.put("duration", extendPrice.getDuration());
            syllabus.put("price", extendPrice.getPrice());
            syllabus.put("maxbuycn", extendPrice.getMaxBuyCount());
            // With a lesson array, lessonduration is the total duration divided by the lesson
            // count. When useDefaultDuration is set or the array is empty, the divisor is 1
            // instead. For example, duration 120 with four lessons gives 30, and with
            // useDefaultDuration the value stays 120. ctype is set to 2 only in this branch.
            if (null != lessonArray) {
                syllabus.put("lessondesc", lessonArray);
                syllabus.put("lessonduration", extendPrice.getDuration() /
                        ((useDefaultDuration || lessonArray.length() <= 0) ? 1 : lessonArray.length()));
                syllabus.put("ctype", 2);
            }
        } catch (JSONException e) {
        }
        new HttpTaskBuilder("/ugc/curriculum/change")
                .putParams(syllabus)
                .setListener(listener)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .build();
    }

    /**
     * Checks an appointment for one course. On success the callback receives ent.ok and the desccn
     * and descen texts from ext.
     */
    public static void checkOfficialCourseAppointment(LifecycleOwner lifecycleOwner, long courseId,
                                                      OnCheckOfficialCourseAppointment listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("kid", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/reserve/curriculum/check")
                .putParams(object)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        if (null != listener) {
                            // The response is read only when a listener exists, so without one a
                            // success does nothing.
                            boolean ok = httpTask.result.data.optJSONObject("ent").optBoolean("ok");
                            JSONObject objext = httpTask.result.data.optJSONObject("ext");
                            String descText = objext.optString("desccn");
                            String descEnText = objext.optString("descen");
                            listener.onSuccess(ok, descText, descEnText);
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(httpTask.result.getErrorMessage());
                        }
                    }
                })
                .build();

    }

    /**
     * Like changeCourse but without pricing. lessondesc and ctype 2 are added to the caller's
     * syllabus in place, and only when lessonArray is non-null.
     */
    public static void addCourse(JSONObject syllabus,
                                 Activity activity,
                                 JSONArray lessonArray,
                                 HttpTask.Listener listener) {
        try {
            if (null != lessonArray) {
                syllabus.put("lessondesc", lessonArray);
                syllabus.put("ctype", 2);
            }
        } catch (JSONException e) {
        }
        new HttpTaskBuilder("/ugc/curriculum/add")
                .putParams(syllabus)
                .setListener(listener)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .build();
    }

    /**
     * Creates a class for a course with a price id and a member cap. The callback then receives
     * the class info and its lessons, both parsed from the response.
     */
    public static void createCourseClass(LifecycleOwner lifecycleOwner,
                                         long courseId,
                                         String className,
                                         long priceId,
                                         long maxNumber,
                                         OnCreateCourseClass listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", courseId);
            jsonObject.put("name", className);
            jsonObject.put("priceid", priceId);
            jsonObject.put("maxnum", maxNumber);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/class/set")
                .putParams(jsonObject)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        ArrayList<Lesson> lessons = new ArrayList<>();
                        JSONObject object = httpTask.result.data.optJSONObject("ent");
                        JSONArray array = object.optJSONArray("lessons");
                        JSONObject info = object.optJSONObject("cinfo");

                        // courseClass stays null when the response has no cinfo, so callers must
                        // accept a null class next to the lesson list.
                        CourseClass courseClass = null;
                        if (info != null) {
                            courseClass = new CourseClass().parseFromJson(info);
                        }

                        // Null entries in the lessons array are skipped. A missing or empty array
                        // gives an empty list, never null.
                        if (null != array && array.length() > 0) {

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject lessonJson = array.optJSONObject(i);
                                if (lessonJson != null) {
                                    lessons.add(Lesson.fromJson(lessonJson));
                                }
                            }

                        }

                        if (null != listener) {
                            listener.onSuccess(courseClass, lessons);
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(httpTask.result.getErrorMessage());
                        }
                    }
                })
                .build();

    }

    /**
     * Deletes by course id only and hands the raw task to the listener.
     */
    public static void deleteCourse(Activity activity,
                                    long courseId,
                                    HttpTask.Listener listener) {
        new HttpTaskBuilder("/ugc/curriculum/del")
                .putParam("kid", courseId)
                .setListener(listener)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .build();
    }

    /**
     * Sends both the class id and the course id. The callback is optional.
     */
    public static void deleteCourseClass(Context context, long courseId, long classId,
                                         OnDeleteCourseClass onDeleteCourse) {
        JSONObject object = new JSONObject();
        try {
            object.put("classid", classId);
            object.put("kid", courseId);
        } catch (JSONException e) {
        }

        // The Context is adapted into a lifecycle owner, the same way as in the other
        // Context-based calls.
        new HttpTaskBuilder("/ugc/curriculum/del/class")
                .putParams(object)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        if (null != onDeleteCourse) {
                            onDeleteCourse.onSuccess();
                        }
                    } else {
                        if (null != onDeleteCourse) {
                            onDeleteCourse.onFailure(httpTask.result.getErrorMessage());
                        }
                    }
                }).build();

    }

    /**
     * Reached only through confirmExtendCourseValidity, after the user confirms. context must be
     * an Activity, because it is cast for the error dialog.
     */
    private static void extendCourseValidity(Context context, long saleId, OnExtendCourseValidity listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("sid", saleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/extend")
                .putParams(object)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        // On success the listener is called only when ent.info exists, and it
                        // receives that object parsed into a CoursePurchase.
                        JSONObject jsonObject = httpTask.result.data.optJSONObject("ent").optJSONObject("info");
                        if (null != listener && jsonObject != null) {
                            listener.onSuccess(new CoursePurchase().parseFromJson(jsonObject));
                        }
                    } else {
                        // error code 4: offer to open the recharge page
                        if (httpTask.result.errorCode == 4) {
                            // In this branch the listener gets no callback at all. A confirm
                            // navigates with the clear-top and new-task flags; a cancel does
                            // nothing.
                            SDAlertDlg alertDlg = SDAlertDlg.showMessageDialog(
                                    httpTask.result.getErrorMessage(),
                                    (Activity) context, confirm -> {
                                        if (confirm) {
                                            ARouter.getInstance().build("/pay/recharge/activity")
                                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                            | Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                                        }
                                    });
                            alertDlg.setConfirmText(context.getString(R.string.f3))
                                    .setConfirmTextColor(R.color.d);
                        } else {
                            // Every other error code goes to the listener's onFailure.
                            if (null != listener) {
                                listener.onFailure(httpTask.result.getErrorMessage());
                            }
                        }

                    }
                }).build();
    }

    /**
     * Asks the user first, with increaseDay formatted into the message. The extend request is sent
     * only on confirm, so a cancel leaves the listener uncalled.
     */
    public static void confirmExtendCourseValidity(Context context, long saleId, int increaseDay, OnExtendCourseValidity listener) {
        SDAlertDlg r = SDAlertDlg.createAndShow(context.getString(R.string.m2), context.getString(R.string.n2, increaseDay),
                (Activity) context, confirm -> {
                    if (confirm) {
                        CourseOperation.extendCourseValidity(context, saleId, listener);
                    }
                });

        // Styling is applied only if a dialog came back.
        if (null != r) {
            r.setConfirmTextColor(R.color.d)
                    .setCancelTextColor(R.color.k)
                    .setConfirmText(context.getString(R.string.o));
        }
    }

    /**
     * Always sends version 2, with classId as clid and saleId as sid. The raw task goes to the
     * listener.
     */
    public static void getCourseDetail(Activity activity,
                                       long saleId,
                                       Channel channel,
                                       long courseId,
                                       long classId,
                                       HttpTask.Listener listener) {
        new HttpTaskBuilder("/ugc/curriculum/detail")
                .putParam("kid", courseId)
                .putParam("channel", channel.getCode())
                .putParam("sid", saleId)
                .putParam("version", 2)
                .putParam("clid", classId)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .setListener(listener)
                .build();
    }

    /**
     * Same detail request with a class id of 0.
     */
    public static void getCourseDetailWithoutClass(Activity activity,
                                                   long saleId,
                                                   Channel channel,
                                                   long courseId,
                                                   HttpTask.Listener listener) {
        getCourseDetail(activity, saleId, channel, courseId, 0L, listener);
    }

    /**
     * Callback for deleting a class. onFailure receives the server's error message.
     */
    public interface OnDeleteCourseClass {
        void onSuccess();

        void onFailure(String errmsg);
    }

    public interface OnCreateCourseClass {
        /**
         * courseClass may be null when the response lacked cinfo. lessons is never null.
         */
        void onSuccess(CourseClass courseClass, ArrayList<Lesson> lessons);

        void onFailure(String errmsg);
    }

    public interface OnCheckOfficialCourseAppointment {
        void onSuccess(boolean ok, String descText, String descEnText);

        void onFailure(String errmsg);
    }

    public interface OnSetClassName {
        void onSuccess();

        void onFailure(String errmsg);
    }

    public interface OnGetCourseCategory {
    }

    /**
     * Receives the CoursePurchase parsed from ent.info after a successful extension.
     */
    public interface OnExtendCourseValidity {
        void onSuccess(CoursePurchase coursePurchase);

        void onFailure(String errmsg);
    }

    public interface OnGetCourseType {
        void onSuccess(CourseType courseType);

        void onFailure(String errmsg);
    }

    public interface OnGetTogetherInfo {
        /**
         * The arguments come from the response's cn, isfollow and uid, in that order.
         */
        void onSuccess(int count, boolean isFollowed, long ownerId);

        void onFailure(String errmsg);
    }

    /**
     * Looks up a course's type code from ent.ctype and maps it through CourseType.fromCode.
     */
    public static void getCourseType(Context context, long courseId, OnGetCourseType onGetCourseType) {
        JSONObject object = new JSONObject();
        try {
            object.put("kid", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/ctype")
                .putParams(object)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        JSONObject ent = httpTask.result.data.optJSONObject("ent");
                        if (null != onGetCourseType) {
                            onGetCourseType.onSuccess(CourseType.fromCode(ent.optInt("ctype")));
                        }
                    } else {
                        if (null != onGetCourseType) {
                            onGetCourseType.onFailure(httpTask.result.getErrorMessage());

                        }
                    }
                }).build();

    }

    /**
     * Requests the together info for a chapter and its owner. The owner id is sent as owner and
     * the chapter id as lessonid.
     */
    public static void getTogetherInfo(Context context, long chapterId, long ownerId, OnGetTogetherInfo info) {
        JSONObject object = new JSONObject();
        try {
            object.put("owner", ownerId);
            object.put("lessonid", chapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/section/together/info")
                .putParams(object)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        JSONObject ent = httpTask.result.data.optJSONObject("ent");
                        if (null != info) {
                            info.onSuccess(ent.optInt("cn"),
                                    ent.optBoolean("isfollow"),
                                    ent.optLong("uid"));
                        }
                    } else {
                        if (null != info) {
                            info.onFailure(httpTask.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    public interface OnFreeTrialApply {
        void onSuccess();

        void onFailure(String errmsg);
    }

    /**
     * Package-private. A negative feeExpect leaves feeexpect out of the body. The current
     * account's id is always added as uid.
     */
    static void applyFreeTrial(LifecycleOwner lifecycleOwner, long courseId, String area,
                               String phone, Channel channel, int feeExpect,
                               long recomId, OnFreeTrialApply listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area", area);
            jsonObject.put("phone", phone);
            jsonObject.put("kid", courseId);
            jsonObject.put("channel", channel.getCode());
            jsonObject.put("refer", recomId);

            if (feeExpect >= 0) {
                jsonObject.put("feeexpect", feeExpect);
            }
            jsonObject.put("uid", AccountImpl.getImpl().getAccountIdNumber());

        } catch (JSONException e) {
            // A JSON failure is shown as a long toast, and the builder still runs with the keys
            // put so far.
            RendavelToastUtils.INSTANCE.showLongToast(e.getMessage());
        }
        new HttpTaskBuilder("/teacherapi/audition/official/applyaudition/add")
                .putParams(jsonObject)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(httpTask.result.getErrorMessage());
                        }
                    }
                }).build();


    }

    /**
     * Passes -1 as feeExpect, so no feeexpect key is sent.
     */
    public static void applyFreeTrialWithoutFeeExpect(LifecycleOwner lifecycleOwner, long courseId,
                                                      String area,
                                                      String phone, Channel channel, long recomId,
                                                      OnFreeTrialApply listener) {
        applyFreeTrial(lifecycleOwner, courseId, area, phone, channel, -1, recomId, listener);
    }

    public interface OnSetLessonTime {
        void onSuccess();

        void onFailure(String errmsg);
    }

    /**
     * Sets a lesson's start time. startTime is sent unchanged as begints, alongside the course id
     * and the chapter id.
     */
    public static void setLessonTime(LifecycleOwner lifecycleOwner, long courseId, long chapterId,
                                     long startTime, OnSetLessonTime listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", courseId);
            jsonObject.put("lessonid", chapterId);
            jsonObject.put("begints", startTime);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/class/lesson/set/time").putParams(jsonObject)
                .setLifecycleOwner(lifecycleOwner).setListener(httpTask -> {
            if (httpTask.result.success) {
                if (listener != null) {
                    listener.onSuccess();
                }

            } else {
                if (listener != null) {
                    listener.onFailure(httpTask.result.getErrorMessage());
                }
            }
        }).build();

    }
}
