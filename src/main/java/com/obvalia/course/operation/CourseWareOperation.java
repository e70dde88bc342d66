/*
 * Reads and writes the courseware list of one course class. The get path sends the course and
 * class ids, plus a lesson id when it is positive, and turns ent.info.courseware into InnerContent
 * items. The set path sends a ready JSON array as it is. Each path reports through its own
 * optional callback pair, with onFailure carrying the server's message.
 */
package com.obvalia.course.operation;

import android.content.Context;

import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareOperation {

    public interface OnGetOfficialCourseWare {
        /**
         * autoMode travels with the list, but getOfficialCourseWare always passes false.
         */
        void onSuccess(ArrayList<InnerContent> contents, boolean autoMode);

        void onFailure(String errmsg);
    }

    public interface OnSetOfficialCourseWare {
        void onSuccess();

        void onFailure(String errmsg);
    }

    public static void getOfficialCourseWare(Context context, long courseId, long classId, long lessonId,
                                             OnGetOfficialCourseWare listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", courseId);
            jsonObject.put("clid", classId);
            // A lesson id of zero or below is left out, so only kid and clid are sent.
            if (lessonId > 0) {
                jsonObject.put("lessonid", lessonId);
            }

        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/courseware/get")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {
                        // A missing info object or a missing courseware array gives an empty list
                        // instead of a failure.
                        JSONObject info = httpTask.result.data.optJSONObject("ent").optJSONObject("info");
                        ArrayList<InnerContent> coursewares = new ArrayList<>();
                        if (info != null) {
                            JSONArray array = info.optJSONArray("courseware");
                            if (null != array) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each element goes to InnerContent.parse as is, including the
                                    // null that optJSONObject returns for a non-object entry.
                                    coursewares.add(InnerContent.parse(array.optJSONObject(i)));
                                }
                            }
                        }

                        if (null != listener) {
                            listener.onSuccess(coursewares, false);
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(httpTask.result.getErrorMessage());
                        }
                    }
                }).build();
    }

    /**
     * coursewares is placed under the courseware key unchanged. The callback may be null.
     */
    public static void setOfficialCourseWare(Context context, long courseId, long classId, JSONArray coursewares,
                                             OnSetOfficialCourseWare setOfficialCourseWare) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", courseId);
            jsonObject.put("clid", classId);
            jsonObject.put("courseware", coursewares);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/courseware/set")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> {
                    if (httpTask.result.success) {

                        if (null != setOfficialCourseWare) {
                            setOfficialCourseWare.onSuccess();
                        }
                    } else {
                        if (null != setOfficialCourseWare) {
                            setOfficialCourseWare.onFailure(httpTask.result.getErrorMessage());
                        }
                    }
                }).build();
    }

}
