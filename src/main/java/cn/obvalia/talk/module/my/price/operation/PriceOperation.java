package cn.obvalia.talk.module.my.price.operation;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post price changes to the server and report the outcome through
 * OnSetPriceResult; listener calls happen in the HTTP callback.
 */
public class PriceOperation {

    public static void cancelSpecialPrice(@Nullable Context context, long studentId, OnSetPriceResult result) {
        JSONObject j = new JSONObject();
        try {
            j.put("student_id", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is bound to a lifecycle derived from the context, so a null or non-lifecycle
        // context still sends it.
        new HttpTaskBuilder("/price/cancel/spec").setParams(j).bindLifecycle(HttpTaskBuilder.toLifecycleOwner(context)).setCallback(httpTask -> handleCancelSpecialPriceResult(result, httpTask)).execute();
    }
    /**
     * A null listener is allowed; the result is then dropped.
     */
    private static void handleCancelSpecialPriceResult(OnSetPriceResult listener, HttpTask task) {
        if (task.result.success) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(task.result.errorMsg());
            }
        }
    }


    private static void handleTrailPriceResult(OnSetPriceResult listener, HttpTask task) {
        if (task.result.success) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(task.result.errorMsg());
            }
        }
    }

    /**
     * The trail price goes out under the key "fprice", not "price".
     */
    public static void updateTrailPrice(@Nullable LifecycleOwner lifecycleOwner, double trailPrice,
                                        OnSetPriceResult result) {
        JSONObject j = new JSONObject();
        try {
            j.put("fprice", trailPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String uri = "/price/update/trail/price";
        new HttpTaskBuilder(uri).setParams(j).bindLifecycle(lifecycleOwner).setCallback(httpTask -> handleTrailPriceResult(result, httpTask)).execute();
    }



    private static void handleUpdatePriceResult(OnSetPriceResult listener, HttpTask task) {
        if (task.result.success) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(task.result.errorMsg());
            }
        }
    }
    /**
     * A non-null member turns this into a per-student price: student_id is added and the
     * spec-price endpoint is used instead of the general one.
     */
    public static void updatePrice(@Nullable LifecycleOwner lifecycleOwner, double price, MemberInfo member, OnSetPriceResult result) {
        JSONObject j = new JSONObject();
        try {
            j.put("price", price);
            if (member != null) {
                j.put("student_id", member.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint choice must agree with whether student_id was put above.
        final String uri = member != null ? "/price/updateuserspecprice" :  "/price/updateuserprice";
        new HttpTaskBuilder(uri).setParams(j).bindLifecycle(lifecycleOwner).setCallback(httpTask -> handleUpdatePriceResult(result, httpTask)).execute();
    }
    public interface OnSetPriceResult {
        void onSuccess();
        void onFailure(String message);
    }
}
