/*
 * Requests a share picture for a set of official-class time slots and hands the parsed result to a
 * callback. requestSharePicture packs the stamps into a JSON array and sends the holds value as
 * kid, posting both to /ugc/curriculum/section/hold/time/sharepic. On success it reads the ent
 * object from the response and turns its isshare flag and sharepic string into the onSuccess
 * arguments.
 */
package cn.obvalia.junior.appointment.operation;

import android.content.Context;

import cn.weldalor.im.picture.PictureMessageContent;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOperation {

    public interface OnGetOfficialClassSharePicture {
        void onSuccess(boolean isShare, PictureMessageContent pictureMessageContent);
        void onFailure(String errorMsg);
    }
    public static void requestSharePicture(final Context context,
                                                  ArrayList<Long> arrayListHolds,
                                                  long holds,
                                                  final OnGetOfficialClassSharePicture onGetOfficialClassSharePicture) {
        JSONObject params = new JSONObject();
        JSONArray arrayStamps = new JSONArray();
        try {
            // A null list is sent as an empty stamps array rather than being left out of the
            // request.
            if (arrayListHolds != null) {
                for (Long stamp : arrayListHolds) {
                    arrayStamps.put(stamp.longValue());
                }
            }
            params.put("stamps", arrayStamps);
            params.put("kid", holds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/section/hold/time/sharepic")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        // With a null callback the request is still sent, but no result is
                        // delivered to anyone.
                        if (onGetOfficialClassSharePicture != null) {
                            // Reads ent from the response data. If the response has no ent object,
                            // data is null and the failure callback is invoked.
                            JSONObject data = task.result.data.optJSONObject("ent");
                            if (data == null) {
                                onGetOfficialClassSharePicture.onFailure("");
                            } else {
                                // optBoolean yields false when isshare is absent, and optString
                                // yields an empty string when sharepic is absent, so onSuccess
                                // still fires with those defaults.
                                onGetOfficialClassSharePicture.onSuccess(data.optBoolean("isshare"), new PictureMessageContent().fromJson(data.optString("sharepic")));
                            }
                        }
                    } else {
                        if (onGetOfficialClassSharePicture != null) {
                            onGetOfficialClassSharePicture.onFailure(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }
}
