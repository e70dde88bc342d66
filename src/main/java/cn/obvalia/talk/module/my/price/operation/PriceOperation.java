/*
 * Sends price changes for the current user to the server and reports each outcome through
 * OnSetPriceResult. Each public method puts its parameters into a JSONObject and builds an
 * HttpTaskBuilder request bound to a lifecycle owner. The finished HttpTask goes to a private
 * handler. Each handler maps a successful result to onSuccess and any other result to onFailure
 * with the result's error message, and does nothing when the listener is null.
 */
package cn.obvalia.talk.module.my.price.operation;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceOperation {

    /**
     * Binds the request to whatever HttpTaskBuilder.asLifecycleOwner derives from the nullable
     * context, while the other two public methods take a LifecycleOwner directly.
     */
    public static void cancelSpecialPrice(@Nullable Context context, long studentId, OnSetPriceResult result) {
        JSONObject j = new JSONObject();
        try {
            j.put("student_id", studentId);
        } catch (JSONException e) {
            // A failed put is only printed, so the request is still built, just without
            // student_id.
            e.printStackTrace();
        }
        new HttpTaskBuilder("/price/cancel/spec").putParams(j).setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context)).setListener(httpTask -> handleCancelSpecialPriceResult(result, httpTask)).build();
    }
    private static void handleCancelSpecialPriceResult(OnSetPriceResult listener, HttpTask task) {
        if (task.result.success) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(task.result.getErrorMessage());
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
                listener.onFailure(task.result.getErrorMessage());
            }
        }
    }

    public static void updateTrailPrice(@Nullable LifecycleOwner lifecycleOwner, double trailPrice,
                                        OnSetPriceResult result) {
        JSONObject j = new JSONObject();
        try {
            j.put("fprice", trailPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String uri = "/price/update/trail/price";
        new HttpTaskBuilder(uri).putParams(j).setLifecycleOwner(lifecycleOwner).setListener(httpTask -> handleTrailPriceResult(result, httpTask)).build();
    }



    private static void handleUpdatePriceResult(OnSetPriceResult listener, HttpTask task) {
        if (task.result.success) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(task.result.getErrorMessage());
            }
        }
    }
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
        // A non-null member selects the per-student endpoint and adds its id as student_id;
        // without a member, updatePrice(owner, 30.0, null, cb) sends only {"price":30.0} to
        // /price/updateuserprice.
        final String uri = member != null ? "/price/updateuserspecprice" :  "/price/updateuserprice";
        new HttpTaskBuilder(uri).putParams(j).setLifecycleOwner(lifecycleOwner).setListener(httpTask -> handleUpdatePriceResult(result, httpTask)).build();
    }
    /**
     * Shared by the three price requests; for each finished request the handler calls at most one
     * of these methods, and none when the listener passed in was null.
     */
    public interface OnSetPriceResult {
        void onSuccess();
        void onFailure(String message);
    }
}
