/*
 * Wraps two requests keyed by a lesson id. Each builds a one-field JSON body that maps the
 * caller's parameter name to the id, then hands it to HttpTaskBuilder with a lifecycle owner taken
 * from the context. postIdRequest passes the raw task to the caller's listener. fetchLessonDetail
 * parses a successful result into a Lesson and reports through OnGetCourseClassLessonListener.
 */
package com.rendavel.classroom.builder;

import android.content.Context;

import com.rendavel.classroom.old.model.Lesson;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomOperation {
    /**
     * The caller's listener receives the finished task unparsed; for example, id 42 with param
     * "lessonId" sends the body {"lessonId":42}.
     */
    public static void postIdRequest(Context context, long id, String url, String param, HttpTask.Listener listener) {
        JSONObject query = new JSONObject();
        try {
            query.put(param, id);
        } catch (JSONException ignored) {
        }

        new HttpTaskBuilder(url)
                .putParams(query)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    public static void fetchLessonDetail(Context context, long id, String url, String param, OnGetCourseClassLessonListener listener) {
        JSONObject query = new JSONObject();
        try {
            query.put(param, id);
        } catch (JSONException ignored) {
        }

        new HttpTaskBuilder(url)
                .putParams(query)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    HttpEngine.Result result = task.result;
                    // On success, result.data becomes a Lesson via Lesson.fromDetail; on failure,
                    // the error message is forwarded; a null listener drops either outcome
                    // silently.
                    if (result.success) {
                        Lesson lesson = Lesson.fromDetail(result.data);
                        if (listener != null) {
                            listener.onLessonLoaded(lesson);
                        }
                    }
                    else {
                        if (listener != null) {
                            listener.onError(result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    public interface OnGetCourseClassLessonListener {
        void onLessonLoaded(Lesson lesson);
        void onError(String error);
    }
}
