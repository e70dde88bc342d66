/*
 * Asks the server for a share picture for a list of stamps and a kid, then reports the answer to a
 * callback. requestSharePicture builds a JSON body from the stamps array and the kid. It sends the
 * body through HttpTaskBuilder, bound to a lifecycle owner taken from the context, and hands the
 * finished task to onSharePictureResult. That handler reads the "ent" object and passes its
 * isshare flag and a parsed sharepic to onSuccess. On failure it passes the error message to
 * onFailure.
 */
package cn.obvalia.talk.module.appointment.appointment.operation;

import android.content.Context;

import androidx.annotation.Nullable;

import cn.weldalor.im.picture.PictureMessageContent;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOperation {

    public interface OnGetOfficialClassSharePicture {
        void onSuccess(boolean isShared, PictureMessageContent shareData);

        void onFailure(String errMsg);
    }

    public static void requestSharePicture(@Nullable Context context, ArrayList<Long> stamps, long kid,
                                           OnGetOfficialClassSharePicture listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            // A null stamps list still sends "stamps", as an empty array, so the key is always
            // present.
            if (null != stamps) {
                for (Long stamp : stamps) {
                    jsonArray.put(stamp.longValue());
                }
            }

            jsonObject.put("stamps", jsonArray);
            jsonObject.put("kid", kid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/section/hold/time/sharepic")
                .setBody(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.lifecycleOwnerOf(context))
                .setListener(httpTask -> ShareOperation.onSharePictureResult(listener, httpTask))
                .execute();
    }

    private static void onSharePictureResult(OnGetOfficialClassSharePicture listener, HttpTask httpTask) {
        if (httpTask.result.success) {
            // With no listener the result is dropped, on success and on failure alike.
            if (listener != null) {
                JSONObject jsonObject = httpTask.result.data.optJSONObject("ent");
                listener.onSuccess(jsonObject.optBoolean("isshare"), new PictureMessageContent().parse(jsonObject.optString("sharepic")));
            }
        } else {
            if (listener != null) {
                listener.onFailure(httpTask.result.errorMessage());
            }
        }
    }
}
