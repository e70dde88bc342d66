/*
 * Sends badge requests through HttpTaskBuilder and turns the JSON replies into callback calls.
 * requestBadgeShareImage posts a badge key; its reply handler opens the share view for the
 * returned image, then reports the image and QR code URLs. requestProfileBadges posts a user id
 * and hands back the parsed badges with a count. Both handlers read their payload from an "ent"
 * object in the reply data, and both accept a null callback.
 */
package cn.obvalia.talk.module.homepage.operation;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.talk.utils.share.InitShareView;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeOperation {

    static public void requestBadgeShareImage(final Activity activity, final String key, final OnGetBadgeShareImage callback) {

        JSONObject object = new JSONObject();
        // Putting a String under a fixed name cannot fail in org.json, so the empty catch only
        // satisfies the checked JSONException.
        try {
            object.put("key", key);
        } catch (JSONException e) {
        }

        final HttpTaskBuilder builder = new HttpTaskBuilder("/honour/badge/info/share/img/v2");
        builder.setParams(object);
        builder.setLifecycleOwner(HttpTaskBuilder.getLifecycleOwner(activity));
        // The handler runs when the task finishes. The activity is captured because a successful
        // reply opens the share view on it.
        builder.setListener(task -> {
            handleShareImageResult(activity, callback, task);
        });

        builder.execute();
    }

    static public void requestProfileBadges(@Nullable LifecycleOwner lifecycleOwner, final long owner, final OnGetProfileBadge callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("owner", owner);
        } catch (JSONException e) {
        }
        final HttpTaskBuilder builder = new HttpTaskBuilder("/honour/badges/for/profile");
        builder.setParams(jsonObject);
        builder.setLifecycleOwner(lifecycleOwner);
        builder.setListener(task -> {
            handleProfileBadgesResult(callback, task);
        });
        builder.execute();
    }

    public interface OnGetProfileBadge {
        void onBadgesLoaded(int count, ArrayList<Badge> goods);
    }

    public interface OnGetBadgeShareImage {
        void onShareImageLoaded(String qrCodeUrl, String url, PictureMessageContent pm);
        void onShareImageFailed(String error);
    }

    /**
     * When callback is non-null, every path ends in exactly one callback call. A failed request, a
     * missing "ent" or an empty "img" each report failure, and anything else reports success. The
     * failure text comes from result.errorMsg() even when the request itself succeeded.
     */
    private static void handleShareImageResult(Activity activity, OnGetBadgeShareImage callback, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            // A missing "ent" object is reported as a failure.
            JSONObject obj = result.data.optJSONObject("ent");
            if (obj == null) {
                if (callback != null) {
                    callback.onShareImageFailed(result.errorMsg());
                }
                return;
            }
            String imageUrl = obj.optString("img");
            // The QR code URL is not checked; optString gives an empty string when "qrcode" is
            // absent.
            String qrCodeUrl = obj.optString("qrcode");
            // An empty image URL is reported as a failure.
            if (!TextUtils.isEmpty(imageUrl)) {
                PictureMessageContent pm = new PictureMessageContent().setUrl(imageUrl);
                String url = pm.getUrl();
                // The share view is opened before the callback fires, so the callback runs after
                // sharing has started.
                InitShareView.share(activity, pm, url);

                if (callback != null) {
                    callback.onShareImageLoaded(qrCodeUrl, url, pm);
                }
            } else if (callback != null) {
                callback.onShareImageFailed(result.errorMsg());
            }

        } else {
            if (callback != null) {
                callback.onShareImageFailed(result.errorMsg());
            }
        }
    }

    /**
     * Unlike the share-image handler, this one reports nothing on a failed request or a missing
     * "ent", so the caller's callback may never run.
     */
    private static void handleProfileBadgesResult(final OnGetProfileBadge callback, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject ent = result.data.optJSONObject("ent");
            if (ent != null && callback != null) {
                ArrayList<Badge> badges = new ArrayList<>();
                JSONArray badgesJson = ent.optJSONArray("badges");
                if (badgesJson != null) {
                    // Entries that are not JSON objects, or that Badge.parse turns into null, are
                    // skipped, so the list can be shorter than the array.
                    for (int i = 0; i < badgesJson.length(); i++) {
                        JSONObject json = badgesJson.optJSONObject(i);
                        if (json != null) {
                            Badge badge = new Badge().parse(json);
                            if (badge != null) {
                                badges.add(badge);
                            }
                        }
                    }
                }

                // The count comes from "badgecn", not from the list size, and optInt yields 0 when
                // that field is absent. A missing "badges" array still delivers an empty list.
                callback.onBadgesLoaded(ent.optInt("badgecn"), badges);
            }
        }
    }
}
