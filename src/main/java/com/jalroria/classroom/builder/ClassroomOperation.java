/*
 * Static helpers that send a one-field JSON body, {key: value}, to a caller-supplied uri through
 * HttpTaskBuilder, with the owner derived from the Context. requestWithLongParam passes the raw
 * HttpTask to the caller's listener. requestCourseClassLesson sends the result through
 * handleLessonResult, which parses a Lesson on success or forwards the error message on failure.
 */
package com.jalroria.classroom.builder;

import android.content.Context;

import com.jalroria.classroom.old.model.Lesson;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomOperation {

    /**
     * Example: key "stamp" and stamp 42 send {"stamp":42}.
     */
    public static void requestWithLongParam(Context context, long stamp, String uri, String key, final HttpTask.Listener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, stamp);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder(uri)
                .setParams(jsonObject)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();

    }
    public static void requestCourseClassLesson(Context context, long id, String uri, String key, final OnGetCourseClassLessonListener onGetCourseClassLessonListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, id);
        } catch (JSONException e) {
        }
        // The lambda defers all result handling to handleLessonResult, so the caller only ever
        // sees a Lesson or an error string.
        new HttpTaskBuilder(uri)
                .setParams(jsonObject)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(httpTask -> handleLessonResult(onGetCourseClassLessonListener, httpTask))
                .execute();
    }

    /**
     * The listener may be null. On success the Lesson is still parsed from result.data before that
     * check, but it is not delivered.
     */
    private static void handleLessonResult(OnGetCourseClassLessonListener onGetCourseClassLessonListener, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            Lesson lesson = Lesson.fromDetail(result.data);
            if (onGetCourseClassLessonListener != null) {
                onGetCourseClassLessonListener.onLessonLoaded(lesson);

            }
        } else {
            if (onGetCourseClassLessonListener != null) {
                // The failure path passes on only result.errMsg(), not the HttpTask.
                onGetCourseClassLessonListener.onError(result.errMsg());
            }
        }
    }

    public interface OnGetCourseClassLessonListener {

        void onLessonLoaded(Lesson lesson);

        void onError(String errorMessage);
    }
}
