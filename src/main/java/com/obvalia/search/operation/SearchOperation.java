/*
 * Runs one combined search that posts a single key to the combine endpoint and splits the answer
 * into five sections: curriculum, servicers by nickname, servicers by real and nickname, livecasts
 * and students. Each section is read from the response's "ent" object and passed on only when its
 * own "ret" equals 1, so the callback receives any mix of data objects and nulls. The built task
 * is tied to a lifecycle owner derived from the context and returned to the caller.
 */
package com.obvalia.search.operation;

import android.content.Context;

import com.obvalia.network.tasks.PostTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOperation {

    public static PostTask searchCombined(final Context context, String key,
                                          final OnSearchTeacherResult onSearchTeacherResult) {
        JSONObject postData = new JSONObject();

        // A JSONException here is ignored, so the request is still built.
        try {
            postData.put("key", key);
        } catch (JSONException e) {
        }

        return (PostTask) new HttpTaskBuilder("/account/search/combine")
                .putParams(postData)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
            // The listener runs with the finished task; a failed overall result goes to
            // onSearchFailed with its error message, and with no callback set either outcome is
            // dropped.
            if (task.result.success) {
                JSONObject ent = task.result.data.optJSONObject("ent");
                JSONObject curriculumResult = ent.optJSONObject("curriculum");
                JSONObject servicerByNickNameResult = ent.optJSONObject("name");
                JSONObject servicerByRealAndNickNameResult = ent.optJSONObject("sign");
                JSONObject livecastResult = ent.optJSONObject("livecast");
                JSONObject studentByRealNameResult = ent.optJSONObject("students");

                JSONObject curriculum = null;
                JSONObject servicerByNickName = null;
                JSONObject servicerByRealAndNickName = null;
                JSONObject livecast = null;
                JSONObject studentByRealName = null;
                if (curriculumResult != null) {
                    // optInt returns 0 for a missing "ret", so a section like {"data": {...}}
                    // without "ret", or one with "ret": 0, leaves curriculum null.
                    int ret = curriculumResult.optInt("ret");
                    if (ret == 1) {
                        curriculum = curriculumResult.optJSONObject("data");
                    }
                }
                if (servicerByNickNameResult != null) {
                    int ret = servicerByNickNameResult.optInt("ret");
                    if (ret == 1) {
                        servicerByNickName = servicerByNickNameResult.optJSONObject("data");
                    }
                }

                if (servicerByRealAndNickNameResult != null) {
                    int ret = servicerByRealAndNickNameResult.optInt("ret");
                    if (ret == 1) {
                        servicerByRealAndNickName = servicerByRealAndNickNameResult.optJSONObject("data");
                    }
                }

                if (livecastResult != null) {
                    int ret = livecastResult.optInt("ret");
                    if (ret == 1) {
                        livecast = livecastResult.optJSONObject("data");
                    }
                }

                if (studentByRealNameResult != null) {
                    int ret = studentByRealNameResult.optInt("ret");
                    if (ret == 1) {
                        studentByRealName = studentByRealNameResult.optJSONObject("data");
                    }
                }

                if (onSearchTeacherResult != null) {
                    onSearchTeacherResult.onSearchSucceeded(curriculum,
                            servicerByNickName, servicerByRealAndNickName,
                            livecast, studentByRealName);
                }
            } else if (onSearchTeacherResult != null) {
                onSearchTeacherResult.onSearchFailed(task.result.getErrorMessage());
            }
        }).build();
    }

    /**
     * Callback for searchCombined; in onSearchSucceeded any argument may be null when its section
     * was absent or its ret was not 1.
     */
    public interface OnSearchTeacherResult {
        void onSearchSucceeded(JSONObject curriculum, JSONObject servicerByNickName,
                               JSONObject servicerByRealAndNickName, JSONObject livecast,
                               JSONObject studentByRealName);

        void onSearchFailed(String failMsg);
    }
}
