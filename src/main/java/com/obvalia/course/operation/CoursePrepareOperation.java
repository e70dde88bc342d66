/*
 * Sends one request that adds a prepared lesson for a course and class, with the given category
 * code sent as ctype. The listener is set to null, so the caller gets neither a result nor an
 * error.
 */
package com.obvalia.course.operation;

import androidx.lifecycle.LifecycleOwner;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursePrepareOperation {


    public static void addPrepareLesson(LifecycleOwner lifecycleOwner, long courseId, long classId, int cType) {
        JSONObject object = new JSONObject();
        try {
            object.put("kid", courseId);
            object.put("clid", classId);
            object.put("ctype", cType);
        } catch (JSONException e) {
        }
        new HttpTaskBuilder("/ugc/preparelesson/add")
                .putParams(object)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(null)
                .build();
    }

}
