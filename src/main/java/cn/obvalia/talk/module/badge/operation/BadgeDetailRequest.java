package cn.obvalia.talk.module.badge.operation;

import android.app.Activity;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The badges of one member, as the profile shows them (the request of the built
 * com.rendavel.profile.operation.BadgeOperation.fetchProfileBadges); the caller reads the reply.
 */
public class BadgeDetailRequest {
    private BadgeDetailRequest() {
    }

    public static void request(Activity activity, long uid, HttpTask.Listener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("owner", uid);
        } catch (JSONException e) {
        }
        new HttpTaskBuilder("/honour/badges/for/profile")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .setListener(listener)
                .build();
    }
}
