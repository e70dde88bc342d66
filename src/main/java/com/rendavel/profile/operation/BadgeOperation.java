/*
 * Wraps two badge requests, each building a JSON body, sending it through HttpTaskBuilder bound to
 * a lifecycle owner, and answering through its own callback interface. The share-image request
 * parses the "img" JSON inside the response's "ent" object into a picture message, opens the share
 * view with that message's origin URL, and only then calls the listener. The profile-badge request
 * turns the "badges" array and the "badgecn" count into a list and a number. Unlike the share
 * request, it reports nothing when the request fails or "ent" is missing.
 */
package com.rendavel.profile.operation;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import cn.weldalor.im.picture.PictureMessageContent;

import com.rendavel.profile.utils.InitShareView;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得成就
 */
public class BadgeOperation {

  /**
   * Callback for fetchProfileBadges; badgesNum comes from the server's "badgecn" field, not from
   * the list size, so the two can differ.
   */
  public interface OnGetProfileBadge {
    void onBadgesLoaded(int badgesNum, ArrayList<Badge> badges);
  }

  /**
   * Callback for fetchBadgeShareImage; with a listener set, each response ends in exactly one of
   * these two calls.
   */
  public interface OnGetBadgeShareImage {
    void onShareImageReady(String urlQrcode, String url, PictureMessageContent pictureMessageContent);
    void onShareImageFailed(String error);
  }

  /**
   * Requests the share image for one badge, opens the share view, then notifies the listener.
   * An empty "img" is reported as a failure.
   */
  public static void fetchBadgeShareImage(
      final Activity activity, final String badgeKey, final OnGetBadgeShareImage listener) {
    JSONObject jsonObject = new JSONObject();

    try {
      // If put throws, the exception is swallowed and the request is sent without a "key"
      // parameter.
      jsonObject.put("key", badgeKey);
    } catch (JSONException e) {
    }

    new HttpTaskBuilder("/honour/badge/info/share/img/v2")
        .putParams(jsonObject)
        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
        .setListener((HttpTask task) -> {
          if (task.result.success) {
            // A successful response without an "ent" object is reported as a failure.
            JSONObject entObject = task.result.data.optJSONObject("ent");
            if (entObject == null) {
              if (listener != null) {
                listener.onShareImageFailed(task.result.getErrorMessage());
              }
              return;
            }
            String imgJson = entObject.optString("img");
            // optString gives "" for a missing "qrcode", and that empty value is still passed to
            // onShareImageReady.
            String qrcode = entObject.optString("qrcode");
            // An empty "img" skips the share view and is reported as a failure.
            if (!TextUtils.isEmpty(imgJson)) {
              // The "img" field is itself JSON text; listeners are called only after
              // sharePictureMessage has returned.
              PictureMessageContent pictureMessageContent = new PictureMessageContent().fromJson(imgJson);
              String url = pictureMessageContent.getOriginUrl();
              InitShareView.sharePictureMessage(activity, pictureMessageContent, url);
              if (listener != null) {
                listener.onShareImageReady(qrcode, url, pictureMessageContent);
              }
            } else if (listener != null) {
              listener.onShareImageFailed(task.result.getErrorMessage());
            }
          } else {
            if (listener != null) {
              listener.onShareImageFailed(task.result.getErrorMessage());
            }
          }
        })
        .build();
  }

  /**
   * Loads the badges shown on a member's profile; a failed request, or a success without "ent",
   * calls no listener method at all.
   */
  public static void fetchProfileBadges(
      LifecycleOwner lifecycleOwner, long pPtMemberId, final OnGetProfileBadge listener) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("owner", pPtMemberId);
    } catch (JSONException e) {
    }

    new HttpTaskBuilder("/honour/badges/for/profile")
        .putParams(jsonObject)
        .setLifecycleOwner(lifecycleOwner)
        .setListener((HttpTask task) -> {
          if (task.result.success) {
            JSONObject entObject = task.result.data.optJSONObject("ent");
            if (entObject != null) {
              // Parsing sits inside the listener check, so without a listener the badge array is
              // never read.
              if (listener != null) {
                ArrayList<Badge> badges = new ArrayList<>();
                // A missing "badges" array leaves the list empty rather than null.
                JSONArray array = entObject.optJSONArray("badges");
                if (array != null) {
                  for (int i = 0; i < array.length(); ++i) {
                    JSONObject badgeObject = array.optJSONObject(i);
                    if (badgeObject != null) {
                      // Non-object entries and entries for which parseJson returns null are
                      // skipped, so the list can be shorter than the array.
                      Badge badge = new Badge().parseJson(badgeObject);
                      if (badge != null) {
                        badges.add(badge);
                      }
                    }
                  }
                }

                // optInt gives 0 when "badgecn" is missing or not a number.
                listener.onBadgesLoaded(entObject.optInt("badgecn"), badges);
              }
            }
          }
        })
        .build();
  }
}
