/*
 * Sends course purchase, group-buy, pending-course, group-info and refund requests to the server
 * and reports each outcome through small callback interfaces. A paid purchase first asks for a
 * coupon dialog service through the router. The dialog's callback then either sends the buy
 * request or forwards cancel and discount events to the caller's recharge handler. Each request
 * builds a JSON body and sends it with HttpTaskBuilder, bound to a lifecycle owner taken from the
 * caller. The two buy paths share the same response handling: error code 4 opens a dialog that can
 * lead to the recharge page, and every other result goes to the caller's listener.
 */
package com.obvalia.course.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.LongSparseArray;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.GroupBuyInfo;
import com.obvalia.course.model.BuCourseParams;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.service.CouponDialogService;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and nested callback interfaces; no state is shared between calls, so
 * each request is independent.
 */
public class CourseTrade {

    /**
     * Result of getUnFinishedCourses; on success it gets the parsed purchases and a number read
     * from the response's "ent.price", or 0 when "ent" is missing.
     */
    public interface OnGetUnFinishedCourse {
        void onFailed(String errmsg);

        void onSuccess(ArrayList<CoursePurchase> trades, long timeValidity);
    }

    /**
     * Result of getGroupBuyInfo and getClassGroupBuyInfo, carrying the GroupBuyInfo parsed from
     * the response.
     */
    public interface OnGetGroupBuyInfo {
        void onFailed(String errmsg);

        void onSuccess(GroupBuyInfo groupBuyInfo);
    }

    /**
     * Receives events the coupon dialog raises instead of a purchase: onRecharge from its cancel
     * callback, and onRechargeAmount with the card payment value from its discount selection.
     */
    public interface OnBuyCourseRecharge {
        void onRecharge();

        void onRechargeAmount(double cardPay);
    }

    /**
     * Result of queryRefundAmount: refund amount, coupon count and the server's automatic reason
     * text, or an error message.
     */
    public interface OnRefundAmount {
        void onSuccess(int amount, int coupon, String reason);

        void onFailed(String errmsg);
    }

    /**
     * Result of applyRefund with the amount and coupon values from the server's "ent" object.
     */
    public interface OnRefund {
        void onFailed(String errmsg);

        void onSuccess(int amount, int coupon);
    }

    /**
     * Package-level entry that sends the buy request straight away, with no coupon dialog; an
     * empty couponIds array is sent as [0].
     */
    static void startCoursePurchase(Context context, BuCourseParams courseParams, Channel channel,
                                    ServicerProfile servicerProfile,  boolean isDirectBuy,
                                    JSONArray couponIds, CourseClass courseClass, HttpTask.Listener listener) {
        requestBuyCourse(context, courseParams, channel, servicerProfile,
                isDirectBuy, couponIds, courseClass, listener);
    }

    /**
     * Package-level entry for a group purchase without a dialog; groupId 0 creates a new group and
     * any other value joins that group.
     */
    static void startGroupBuy(Context context, long groupId, long courseId, long priceId, int priceIndex,
                              long classId, JSONArray couponIds, HttpTask.Listener listener) {
        requestGroupBuy(context, groupId, courseId, priceId, priceIndex, classId, couponIds, listener);
    }


    /**
     * Always buys as a non-direct purchase, so a positive direct price in the params is sent as
     * "directprice" and not as "price".
     */
    public static void buyCourse(Activity activity, BuCourseParams courseParams, Channel channel,
                                 ServicerProfile servicerProfile, CourseClass courseClass,
                                 HttpTask.Listener listener, OnBuyCourseRecharge recharge) {
        buyCourseWithCouponDialog(activity, courseParams, channel, servicerProfile, courseClass,
                false, listener, recharge);
    }

    /**
     * Picks the dialog title resource from isDirectBuy, then takes one of three paths: free trial,
     * coupon dialog, or a direct request when no dialog service is registered.
     */
    public static void buyCourseWithCouponDialog(Activity activity, BuCourseParams courseParams,
                                                 Channel channel, ServicerProfile servicerProfile,CourseClass courseClass,
                                                 boolean isDirectBuy, HttpTask.Listener listener,
                                                 OnBuyCourseRecharge recharge) {
        final String title = isDirectBuy ? activity.getString(R.string.y1)
                : activity.getString(R.string.p);
        // Free trials skip the coupon dialog entirely and are sent with an empty coupon list,
        // which requestBuyCourse turns into [0].
        if (courseParams.getFreeTrial()) {
            requestBuyCourse(activity, courseParams, channel, servicerProfile,
                    isDirectBuy, new JSONArray(), courseClass, listener);
            return;
        }

        // The dialog service is looked up by route path at call time; navigation() can return
        // null, so the code handles that case below.
        CouponDialogService couponDialogService =
                (CouponDialogService) ARouter.getInstance()
                        .build("/pay/sercive/coupon/dialog")
                        .navigation();
        if (couponDialogService != null) {
            // Passes the price and the servicer id (0 when there is no profile). It also passes
            // whether the extended price has a nonzero lesson count, the direct-buy flag, and
            // whether the course type is neither kOfficial nor kOfficialClass.
            couponDialogService.showCouponDialog(activity, title, courseParams.getPrice(),
                    servicerProfile == null ? 0L : servicerProfile.getId(),
                    courseParams.getExtendPrice().getLessonNum() != 0,
                    isDirectBuy,
                    courseParams.getCourseType() != CourseType.kOfficial
                            && courseParams.getCourseType() != CourseType.kOfficialClass,
                    new CouponDialogCallback() {
                        @Override
                        public void onCouponsLoaded(boolean showAlertRisk, JSONArray couponIds) {
                            // Only a true flag from the dialog leads to the purchase, with the
                            // coupons it chose; a false flag logs an analytics event and sends
                            // nothing.
                            if (showAlertRisk) {
                                startCoursePurchase(activity, courseParams, channel, servicerProfile,
                                        isDirectBuy, couponIds, courseClass, listener);
                            } else {
                                UMAnalyticsHelper.onEvent(activity, "lesson_detail",
                                        "确认购买情况下取消按钮点击");
                            }
                        }

                        @Override
                        public void onCancel() {
                            // The dialog's cancel is reported as a recharge request; with a null
                            // recharge handler the cancel is silently dropped.
                            if (recharge != null) {
                                recharge.onRecharge();
                            }
                        }

                        @Override
                        public void onDiscountSelected(double cardPay) {
                            // The card payment value is forwarded unchanged to the caller.
                            if (recharge != null) {
                                recharge.onRechargeAmount(cardPay);
                            }
                        }
                    });
        } else {
            // With no coupon dialog service available, the purchase proceeds at once without
            // coupons.
            requestBuyCourse(activity, courseParams, channel, servicerProfile,
                    isDirectBuy, new JSONArray(), courseClass, listener);
        }
    }

    /**
     * Logs the confirm-purchase analytics event, builds the buy body from the course params and
     * sends it; every public and package-level buy path ends here.
     */
    private static void requestBuyCourse(Context context, BuCourseParams courseParams, Channel channel,
                                         ServicerProfile servicerProfile, boolean isDirectBuy,
                                         JSONArray couponIds, CourseClass courseClass, final HttpTask.Listener listener) {
        UMAnalyticsHelper.onEvent(context, "lesson_detail",
                "确认购买课程（确认后才算）");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", courseParams.getCourseId());
            jsonObject.put("refer", courseParams.getReferId());
            // stype is 1 for a free trial and 0 otherwise.
            jsonObject.put("stype", (courseParams.getFreeTrial() ? 1 : 0));
            jsonObject.put("ctype", courseParams.getCourseType().getCode());
            jsonObject.put("channel", channel.getCode());
            // For a non-direct buy with a positive direct price, for example 30, only
            // "directprice":30 is sent; in every other case "price" is sent instead, so the body
            // never holds both keys.
            if (!isDirectBuy && courseParams.getExtendPrice().getDirectPrice() > 0) {
                jsonObject.put("directprice", courseParams.getExtendPrice().getDirectPrice());
            } else {
                jsonObject.put("price", courseParams.getExtendPrice().getPrice());
            }
            jsonObject.put("duration", courseParams.getExtendPrice().getDuration());
            // A priceId of 0 falls back to the extended price index: priceId 0 with index 2 sends
            // 2, while priceId 15 sends 15 whatever the index.
            jsonObject.put("priceid", courseParams.getExtendPrice().getPriceId() == 0 ?
                    courseParams.getExtendPriceIndex() : courseParams.getExtendPrice().getPriceId());
            // the server expects at least one entry; 0 means no coupon
            if (couponIds.length() == 0) {
                // This appends to the caller's own array, so an empty array passed in becomes [0]
                // for the caller too.
                couponIds.put(0);
            }
            jsonObject.put("coupons", couponIds);
            // Level, servicer and class ids are optional and are added only when their objects are
            // non-null.
            if (courseParams.getLevel() != null) {
                jsonObject.put("clid", courseParams.getLevel().getLevelId());
            }
            if (servicerProfile != null) {
                jsonObject.put("tuid", servicerProfile.getId());
            }
            if (courseClass != null) {
                jsonObject.put("classid", courseClass.getClassId());
            }
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still sent with whatever fields
            // were added before it.
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/buy")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    // Successful results go to the listener; failures other than code 4 also go to
                    // it, so the listener has to check task.result itself.
                    if (task.result.success) {
                        listener.onTaskFinish(task);
                    } else {
                        // error code 4: offer to open the recharge page
                        if (task.result.errorCode == 4) {
                            SDAlertDlg.showMessageDialog(task.result.getErrorMessage(),
                                    (Activity) context, isRight -> {
                                        // isRight is true when the user confirms; only then is the
                                        // recharge page opened, with new-task and clear-top flags.
                                        if (isRight) {
                                            ARouter.getInstance().build("/pay/recharge/activity")
                                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .navigation();
                                        }
                                    })
                                    .setConfirmText(context.getString(R.string.f3))
                                    .setConfirmTextColor(R.color.d);
                        } else {
                            listener.onTaskFinish(task);
                        }
                    }
                })
                .build();
    }

    /**
     * Chooses the endpoint from groupId: 0 creates a group for the course and price, and any other
     * value joins the existing group by its id only.
     */
    private static void requestGroupBuy(Context context, long groupId, long courseId, long priceId,
                                        int priceIndex, long classId, JSONArray couponIds,
                                        HttpTask.Listener listener) {
        String uri = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Course, price and class ids are sent only when creating; joining needs just the
            // group id.
            if (groupId == 0) {
                uri = "/ugc/curriculum/group/buy/create";
                jsonObject.put("kid", courseId);
                // Same fallback as for single purchases: a priceId of 0 sends the priceIndex
                // instead.
                jsonObject.put("priceid", priceId == 0 ? priceIndex : priceId);
                // The class id is optional and sent only when positive, so 0 or negative means no
                // class.
                if (classId > 0) {
                    jsonObject.put("classid", classId);
                }
            } else {
                uri = "/ugc/curriculum/group/buy/add";
                jsonObject.put("groupid", groupId);
            }
            // the server expects at least one entry; 0 means no coupon
            if (couponIds.length() == 0) {
                // As in requestBuyCourse, the caller's empty array is changed to [0] in place.
                couponIds.put(0);
            }
            jsonObject.put("coupons", couponIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder(uri)
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    // Response handling matches requestBuyCourse: code 4 shows the recharge dialog
                    // and skips the listener, and every other result reaches the listener.
                    if (task.result.success) {
                        listener.onTaskFinish(task);
                    } else {
                        // error code 4: offer to open the recharge page
                        if (task.result.errorCode == 4) {
                            SDAlertDlg.showMessageDialog(task.result.getErrorMessage(),
                                    (Activity) context, isRight -> {
                                        if (isRight) {
                                            ARouter.getInstance().build("/pay/recharge/activity")
                                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .navigation();
                                        }
                                    })
                                    .setConfirmText(context.getString(R.string.f3))
                                    .setConfirmTextColor(R.color.d);
                        } else {
                            listener.onTaskFinish(task);
                        }
                    }
                })
                .build();
    }

    /**
     * Requests the first page, offset 0 with at most 5 entries, of the user's unfinished courses
     * with the given teacher. It then joins each purchase to its teacher and course from the
     * response's "ext" lookup tables.
     */
    public static void getUnFinishedCourses(Context context, long teacherId, OnGetUnFinishedCourse onGetUnFinishedCourse) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacher", teacherId);
            jsonObject.put("limit", 5);
            jsonObject.put("offset", 0);
        } catch (JSONException e) {
        }
        new HttpTaskBuilder("/ugc/curriculum/unfinishlist")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        ArrayList<CoursePurchase> coursePurchases = new ArrayList<>();
                        JSONObject joEnt = task.result.data.optJSONObject("ent");
                        JSONObject joExt = task.result.data.optJSONObject("ext");
                        // Lookup tables keyed by id, filled from "ext" before the items are parsed
                        // so each purchase can be matched by its uid and course id.
                        LongSparseArray<Course> courses = new LongSparseArray<>();
                        LongSparseArray<MemberInfo> memberInfos = new LongSparseArray<>();
                        JSONArray jaUsers = joExt != null ? joExt.optJSONArray("users") : null;
                        if (jaUsers != null && jaUsers.length() > 0) {
                            for (int i = 0; i < jaUsers.length(); i++) {
                                MemberInfo memberInfo = new MemberInfo().fromJson(jaUsers.optJSONObject(i));
                                // A repeated user id overwrites the earlier entry, so the last one
                                // in the array wins.
                                memberInfos.put(memberInfo.getId(), memberInfo);
                            }
                        }
                        JSONArray jaCourses = joExt != null ? joExt.optJSONArray("curriculums") : null;
                        if (jaCourses != null && jaCourses.length() > 0) {
                            for (int i = 0; i < jaCourses.length(); ++i) {
                                Course course = new Course().parseFromJson(jaCourses.optJSONObject(i));
                                courses.put(course.getCourseId(), course);
                            }
                        }
                        // When "ent" is missing, the "curriculums" array itself is parsed as the
                        // purchase list.
                        JSONArray jsonArray = joEnt != null ? joEnt.optJSONArray("items") : jaCourses;

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                CoursePurchase coursePurchase = new CoursePurchase()
                                        .parseFromJson(jsonArray.optJSONObject(i));
                                // get returns null for an id with no match: an item with uid 7 and
                                // no user 7 in "ext.users" gets a null teacher.
                                coursePurchase.setTeacher(memberInfos.get(coursePurchase.getUid()));
                                coursePurchase.setCourse(courses.get(coursePurchase.getCourseId()));
                                coursePurchases.add(coursePurchase);
                            }
                        }
                        // A successful response always yields onSuccess, with an empty list when
                        // there are no items.
                        if (onGetUnFinishedCourse != null) {
                            onGetUnFinishedCourse
                                    .onSuccess(coursePurchases, joEnt != null ? joEnt.optInt("price") : 0L);
                        }
                    } else {
                        if (onGetUnFinishedCourse != null) {
                            onGetUnFinishedCourse.onFailed(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * Fetches one group-buy by id; the group data may sit under "ent.info" or directly in "ent".
     */
    public static void getGroupBuyInfo(LifecycleOwner owner, long groupId, OnGetGroupBuyInfo onGetGroupBuyInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupid", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/group/info")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject joEnt = task.result.data.optJSONObject("ent");
                        // If the response has no "ent" object, neither onSuccess nor onFailed is
                        // called.
                        if (joEnt != null) {
                            // If "ent" has an "info" key, that object is parsed; otherwise "ent"
                            // itself is taken as the group data.
                            JSONObject joInfo = joEnt.has("info") ? joEnt.optJSONObject("info") : joEnt;
                            if (onGetGroupBuyInfo != null) {
                                onGetGroupBuyInfo.onSuccess(new GroupBuyInfo().parseJson(joInfo));
                            }
                        }
                    } else {
                        if (onGetGroupBuyInfo != null) {
                            onGetGroupBuyInfo.onFailed(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }
    /**
     * Looks up the group-buy for a course and class pair; unlike getGroupBuyInfo, it reads only
     * "ent.info".
     */
    public static void getClassGroupBuyInfo(LifecycleOwner owner, long courseId, long classId, OnGetGroupBuyInfo onGetGroupBuyInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", courseId);
            jsonObject.put("classid", classId);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/group/class/group/get")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject joEnt = task.result.data.optJSONObject("ent");
                        // A missing "ent" or "info" gives null here, and that value is still
                        // passed to parseJson and delivered through onSuccess.
                        JSONObject joInfo = joEnt != null ? joEnt.optJSONObject("info") : null;
                        if (onGetGroupBuyInfo != null) {
                            onGetGroupBuyInfo.onSuccess(new GroupBuyInfo().parseJson(joInfo));
                        }
                    } else {
                        if (onGetGroupBuyInfo != null) {
                            onGetGroupBuyInfo.onFailed(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }


    /**
     * Same dialog flow as buyCourseWithCouponDialog but for group purchases: the title is always
     * the non-direct one, and the last two dialog flags are fixed to true.
     */
    public static void buyGroupCourseWithCouponDialog(Activity activity, long groupId, long courseId, float price,
                                                      ServicerProfile servicerProfile, long priceId, int priceSize, int priceIndex,
                                                      long classId, HttpTask.Listener listener, OnBuyCourseRecharge recharge) {
        final String title = activity.getString(R.string.p);
        CouponDialogService couponDialogService =
                (CouponDialogService) ARouter.getInstance()
                        .build("/pay/sercive/coupon/dialog")
                        .navigation();
        if (couponDialogService != null) {
            couponDialogService.showCouponDialog(activity, title, price,
                    servicerProfile == null ? 0L : servicerProfile.getId(),
                    priceSize != 0, true, true,
                    new CouponDialogCallback() {
                        @Override
                        public void onCouponsLoaded(boolean showAlertRisk, JSONArray couponIds) {
                            // A false flag does nothing here: no request and no analytics event,
                            // unlike the single-course path.
                            if (showAlertRisk) {
                                startGroupBuy(activity, groupId, courseId, priceId, priceIndex,
                                        classId, couponIds, listener);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // The dialog's cancel is reported as a recharge request; with a null
                            // recharge handler the cancel is dropped.
                            if (recharge != null) {
                                recharge.onRecharge();
                            }
                        }

                        @Override
                        public void onDiscountSelected(double cardPay) {
                            // The card payment value is forwarded unchanged to the caller.
                            if (recharge != null) {
                                recharge.onRechargeAmount(cardPay);
                            }
                        }
                    });
        } else {
            // Without a dialog service the group purchase is sent at once with no coupons.
            requestGroupBuy(activity, groupId, courseId, priceId, priceIndex, classId, new JSONArray(), listener);
        }
    }

    /**
     * Asks the server how much a refund of the given sale would return, before applyRefund is
     * called.
     */
    public static void queryRefundAmount(LifecycleOwner owner, long saleId, OnRefundAmount onRefundAmount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", saleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/refund/amount/query")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(task -> {
                    if (task.result.success) {
                        if (onRefundAmount != null) {
                            JSONObject joEnt = task.result.data.optJSONObject("ent");
                            JSONObject joExt = task.result.data.optJSONObject("ext");
                            // Amount and coupon come from "ent"; the reason comes from
                            // "ext.autoreason", or an empty string when "ext" is missing.
                            onRefundAmount.onSuccess(joEnt.optInt("amount"), joEnt.optInt("coupon"),
                                    joExt == null ? "" : joExt.optString("autoreason"));
                        }
                    } else {
                        if (onRefundAmount != null) {
                            onRefundAmount.onFailed(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * Submits a refund request for the sale with the user's reason and reports the amounts the
     * server returns.
     */
    public static void applyRefund(LifecycleOwner owner, long saleId, String reason, OnRefund onRefund) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", saleId);
            jsonObject.put("reason", reason);
            // The body always carries version 1 together with the sale id and reason.
            jsonObject.put("version", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/applyrefund")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(task -> {
                    if (task.result.success) {
                        if (onRefund != null) {
                            JSONObject joEnt = task.result.data.optJSONObject("ent");
                            // Amount and coupon are read from "ent" in the same way as in
                            // queryRefundAmount.
                            onRefund.onSuccess(joEnt.optInt("amount"), joEnt.optInt("coupon"));
                        }
                    } else {
                        if (onRefund != null) {
                            onRefund.onFailed(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }
}
