/*
 * Asks the server for the current user's nearest reservation and reports its timestamp through
 * OnGetScheduleNear. The request carries the logged-in account's user id as "owner", and the
 * reply's "ent.stamp" value is passed to onStampLoaded.
 */
package cn.obvalia.talk.module.homepage.operation;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import cn.obvalia.talk.common.AppInstances;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleNearOperation {

    static public void requestNearSchedule(@Nullable LifecycleOwner lifecycleOwner, final OnGetScheduleNear callback) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("owner", AppInstances.getAccount().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final HttpTaskBuilder builder = new HttpTaskBuilder("/reserve/detail/near/v2");
        builder.putParams(jsonObject);
        builder.setLifecycleOwner(lifecycleOwner);
        builder.setListener((task) -> {
            handleNearScheduleResult(callback, task);
        });
        builder.build();
    }


    public interface OnGetScheduleNear {
        void onStampLoaded(long nearStamp);
        void onNearFailed(String error);
    }

    /**
     * A successful reply without "ent" triggers no callback at all. Because optLong gives 0 when
     * "stamp" is absent, 0 can reach onStampLoaded. A failed request goes to onNearFailed with the
     * error text.
     */
    private static void handleNearScheduleResult(final OnGetScheduleNear callback, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject ent = result.data.optJSONObject("ent");
            if (ent != null && callback != null) {
                callback.onStampLoaded(ent.optLong("stamp"));
            }

        } else {
            if (callback != null) {
                callback.onNearFailed(result.getErrorMessage());
            }
        }
    }
}
