/*
 * Fetches courseware lists for a public course or for a lesson, and stores a class's current
 * courseware position on the server. Each request builds JSON parameters, sends them through
 * HttpTaskBuilder with a lifecycle owner taken from the given context, and passes the finished
 * task to a handler. Both fetch handlers parse entries with InnerContent.parse and report them
 * through OnGetOfficialCourseWare, while the status setter reports only success or the error
 * message.
 */
package com.jalroria.classroom.old.operation;

import android.content.Context;

import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareOperation {

    public interface OnSetOfficialCourseWare {
        void onSuccess();

        void onFailure(String reason);
    }

    public interface OnGetOfficialCourseWare {
        void onSuccess(ArrayList enties, boolean copyright);

        void onFailure(String reason);
    }

    public static void getOfficialCourseWare(long officialCourseId, final OnGetOfficialCourseWare listener) {
        // Same as getPublicCourseWare with a null context.
        getPublicCourseWare(null, officialCourseId, listener);
    }

    public static void getPublicCourseWare(Context context, long officialCourseId, final OnGetOfficialCourseWare listener) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("cid", officialCourseId);
        } catch (JSONException ignored) {
        }
        new HttpTaskBuilder("/ugc/curriculum/base/coursewarex/pub/lite/get")
                .setParams(jsonParam)
                .setLifecycleOwner(HttpTaskBuilder.lifecycleOwnerOf(context))
                .setListener((task) -> {
                    CourseWareOperation.handlePictureCourseWareResponse(listener, task);
                }).execute();
    }

    public static void getLessonCourseWare(Context context, long kid, long clid, long lessonId, final OnGetOfficialCourseWare listener) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("kid", kid);
            jsonParam.put("clid", clid);
            // lessonid is sent only when positive, so with lessonId 0 the request carries only kid
            // and clid.
            if (lessonId > 0) {
                jsonParam.put("lessonid", lessonId);
            }
        } catch (JSONException ignored) {
        }
        new HttpTaskBuilder("/ugc/curriculum/courseware/get")
                .setParams(jsonParam)
                .setLifecycleOwner(HttpTaskBuilder.lifecycleOwnerOf(context))
                .setListener((task) -> {
                    handleCourseWareInfoResponse(listener, task);
                }).execute();
    }

    private static void handlePictureCourseWareResponse(OnGetOfficialCourseWare listener, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data.optJSONObject("ent");
            JSONObject jsonData = jsonObject.optJSONObject("data");

            ArrayList coursewares = new ArrayList();
            boolean bCopyRight = false;

            if (null != jsonData) {
                JSONArray jsonArray = jsonData.optJSONArray("pictures");
                bCopyRight = jsonData.optBoolean("copyright");

                for (int i = 0; null != jsonArray && i < jsonArray.length(); i++) {
                    coursewares.add(InnerContent.parse(jsonArray.optJSONObject(i)));
                }
            }
            if (null != listener) {
                listener.onSuccess(coursewares, bCopyRight);
            }
        } else {
            if (null != listener) {
                listener.onFailure(result.errorMessage());
            }
        }
    }

    private static void handleCourseWareInfoResponse(OnGetOfficialCourseWare listener, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject jsonObject = result.data.optJSONObject("ent");
            // Courseware here comes from ent.info.courseware rather than ent.data.pictures.
            JSONObject jsonData = jsonObject.optJSONObject("info");

            ArrayList coursewares = new ArrayList();

            if (null != jsonData) {
                JSONArray jsonArray = jsonData.optJSONArray("courseware");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        coursewares.add(InnerContent.parse(jsonArray.optJSONObject(i)));
                    }
                }
            }
            if (null != listener) {
                listener.onSuccess(coursewares, false);
            }
        } else {
            if (null != listener) {
                listener.onFailure(result.errorMessage());
            }
        }
    }

    /**
     * Success carries no data; on failure only the error message is passed on.
     */
    private static void handleSetCourseWareStatusResponse(OnSetOfficialCourseWare listener, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (null != listener) {
                listener.onSuccess();
            }
        } else {
            if (null != listener) {
                listener.onFailure(result.errorMessage());
            }
        }
    }

    public static void setClassCourseWareStatus(Context context, final long classId,
                                                final long lessonId, long sectionLessonId,
                                                final long photoId, final int photoIndex,
                                                final OnSetOfficialCourseWare listener) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("classid", classId);
            jsonParam.put("lessonid", lessonId);
            jsonParam.put("pid", photoId);
            jsonParam.put("pidx", photoIndex);
            // sectionlessonid is added only when lessonId is 0 and sectionLessonId is positive:
            // lessonId 0 with section 12 sends it, and lessonId 5 with section 12 does not;
            // lessonid itself is always sent.
            if (lessonId == 0 && sectionLessonId > 0) {
                jsonParam.put("sectionlessonid", sectionLessonId);
            }
        } catch (JSONException ignored) {
        }
        new HttpTaskBuilder("/ugc/curriculum/class/courseware/status/set")
                .setParams(jsonParam)
                .setLifecycleOwner(HttpTaskBuilder.lifecycleOwnerOf(context))
                .setListener((task) -> {
                    handleSetCourseWareStatusResponse(listener, task);
                }).execute();
    }
}
