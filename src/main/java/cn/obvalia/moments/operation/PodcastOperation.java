package cn.obvalia.moments.operation;

import android.content.Context;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AppInstanceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodcastOperation {

    /**
     * Callback for `setMomentLike`. `onSuccess` receives the like state the caller requested, not
     * a value read from the response. `onFailure` receives the server's error message.
     */
    public interface OnSetMomentLike {
        void onSuccess(boolean like);
        void onFailure(String msg);
    }

    /**
     * Callback for `reportPlay`. It only reports whether the request succeeded, with no detail
     * either way.
     */
    public interface OnReportPlay {
        void onSuccess();
        void onFailure();
    }

    /**
     * Omits each optional field (activity, audio, pictures, video) when it is empty. For example,
     * an `audio` of `""` drops both `audio` and `audiolen`, so `audioLength` is then ignored.
     */
    public static void addLive(Context context,
                               String title,
                               String text,
                               String audio,
                               int audioLength,
                               JSONArray pictures,
                               String video,
                               String cover,
                               int busstype,
                               Long activityId,
                               HttpTask.Listener listener) {

        JSONObject params = new JSONObject();
        try {
            // Treats an `activityId` of zero as "no activity", so the `activity` key is left out.
            if (activityId != 0L) {
                params.put("activity", activityId);
            }
            params.put("busstype", busstype);
            // A null title is sent as an empty string and any other title is trimmed, so `"  hi "`
            // becomes `"hi"`. `text` follows the same rule.
            params.put("title", title == null ? "" : title.trim());
            params.put("text", text == null ? "" : text.trim());
            // The source value comes from the app-wide `AppInstanceHelper` singleton. `modifyLive`
            // uses the same value.
            params.put("source", AppInstanceHelper.getInstance().getSource());

            // `audiolen` is only meaningful next to `audio`, so both are added together or not at
            // all.
            if (audio != null && audio.length() > 0) {
                params.put("audio", audio);
                params.put("audiolen", audioLength);
            }

            if (pictures != null && pictures.length() > 0) {
                params.put("pictures", pictures);
            }

            // `cover` is sent only together with a video, so a cover alone is dropped. With
            // `org.json`, putting a null cover removes the key instead of storing null.
            if (video != null && video.length() > 0) {
                params.put("video", video);
                params.put("cover", cover);
            }
        } catch (JSONException e) {
        }

        // The lifecycle owner is derived from the context, and the caller's listener receives the
        // finished `HttpTask` unchanged.
        new HttpTaskBuilder("/ugc/live/add")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    /**
     * Builds the same optional-field body as `addLive`, but it identifies the entry by `lid`,
     * sends no `busstype`, and posts to the change endpoint.
     */
    public static void modifyLive(Context context,
                                  long lid,
                                  String title,
                                  String text,
                                  String audio,
                                  int audioLength,
                                  JSONArray pictures,
                                  String video,
                                  String cover,
                                  Long activityId,
                                  HttpTask.Listener listener) {

        JSONObject params = new JSONObject();
        try {
            if (activityId != 0L) {
                params.put("activity", activityId);
            }
            params.put("lid", lid);
            params.put("title", title == null ? "" : title.trim());
            params.put("text", text == null ? "" : text.trim());
            params.put("source", AppInstanceHelper.getInstance().getSource());

            if (audio != null && audio.length() > 0) {
                params.put("audio", audio);
                params.put("audiolen", audioLength);
            }

            if (pictures != null && pictures.length() > 0) {
                params.put("pictures", pictures);
            }

            if (video != null && video.length() > 0) {
                params.put("video", video);
                params.put("cover", cover);
            }
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/live/change")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    /**
     * The only parameter is `lid`. `getLiveDetail` below sends the same body to the detail
     * endpoint.
     */
    public static void deleteLive(Context context, long lid, HttpTask.Listener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("lid", lid);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/live/del")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    public static void getLiveDetail(Context context, long lid, HttpTask.Listener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("lid", lid);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/live/detail")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    /**
     * Wraps the HTTP result in `OnReportPlay`. A null callback is allowed: the request is still
     * sent and the outcome is simply not reported.
     */
    public static void reportPlay(Context context, long lid, final OnReportPlay onReportPlay) {

        JSONObject params = new JSONObject();
        try {
            params.put("lid", lid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/live/play")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        if (onReportPlay != null) {
                            onReportPlay.onSuccess();
                        }
                    } else {
                        if (onReportPlay != null) {
                            onReportPlay.onFailure();
                        }
                    }
                })
                .build();
    }

    /**
     * The listener is set to null, so the caller gets no notice of whether this request succeeded.
     */
    public static void setShareInfo(Context context, long lid) {
        JSONObject params = new JSONObject();

        try {
            params.put("lid", lid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/live/shareinfo/set")
                .putParams(params)
                .setListener(null)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .build();
    }

    /**
     * Sends the desired state as `ok` (true to like, false to unlike). On success the callback
     * echoes back the same `like` value that was passed in.
     */
    public static void setMomentLike(Context context, long lid, boolean like, final OnSetMomentLike onLike) {

        JSONObject params = new JSONObject();

        try {
            params.put("lid", lid);
            params.put("ok", like);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/live/like")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    // On failure, the message shown to the callback comes from
                    // `result.getErrorMessage()`.
                    HttpEngine.Result result = httpTask.result;
                    if (result.success) {
                        if (onLike != null) {
                            onLike.onSuccess(like);
                        }
                    } else {
                        if (onLike != null) {
                            onLike.onFailure(result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    public static void ignoreLong(Long value) {
    }

    public static void ignoreLongValue(Long value) {
    }
}
