package com.rendavel.classroom.old.operation;

import android.content.Context;

import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件化互动课件相关操作
 */
public class CourseWareOperation {

    public interface OnGetOfficialCourseWare {
        void onSuccess(ArrayList<InnerContent> contents, boolean copyright);
        void onError(String error);
    }

    /**
     * Callback for setCourseWareStatus, with no data on success.
     */
    public interface OnSetOfficialCourseWare {
        void onSuccess();
        void onError(String error);
    }

    /**
     * 获取被指定课程（Course）的官方互动课件
     * @param courseId 课程id
     */
    public static void getOfficialCourseWare(long courseId, final OnGetOfficialCourseWare listener) {
        // Passes a null context on to the context-taking variant.
        getOfficialCourseWareWithContext(null, courseId, listener);
    }

    public static void getOfficialCourseWareWithContext(Context context,
                        long courseId, final OnGetOfficialCourseWare listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("cid", courseId);
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/base/coursewarex/pub/lite/get")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject entJson = task.result.data.optJSONObject("ent");
                        // A success response without "ent" gives an empty list.
                        JSONObject data = entJson == null ? null : entJson.optJSONObject("data");
                        ArrayList<InnerContent> contents = new ArrayList<>();
                        boolean copyright = false;
                        if (data != null) {
                            JSONArray pictures = data.optJSONArray("pictures");
                            copyright = data.optBoolean("copyright");
                            if (pictures != null) {
                                for (int i = 0; i < pictures.length(); ++i) {
                                    InnerContent content = InnerContent.parse(pictures.optJSONObject(i));
                                    contents.add(content);
                                }
                            }
                        }

                        // onSuccess is called even when the list is empty, so callers must handle
                        // an empty list.
                        if (listener != null) {
                            listener.onSuccess(contents, copyright);
                        }

                    } else {
                        if (listener != null) {
                            listener.onError(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    public static void getCourseWare(Context context, long kid, long clid, long lessonId, final OnGetOfficialCourseWare listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("kid", kid);
            params.put("clid", clid);
            // A lesson id of zero or less leaves "lessonid" out; for example, lessonId 0 sends
            // only kid and clid.
            if (lessonId > 0) {
                params.put("lessonid", lessonId);
            }
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/courseware/get")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject entJson = task.result.data.optJSONObject("ent");
                        JSONObject info = entJson.optJSONObject("info");
                        ArrayList<InnerContent> contents = new ArrayList<>();
                        boolean copyright = false;
                        if (info != null) {
                            JSONArray pictures = info.optJSONArray("courseware");
                            if (pictures != null) {
                                for (int i = 0; i < pictures.length(); ++i) {
                                    InnerContent content = InnerContent.parse(pictures.optJSONObject(i));
                                    contents.add(content);
                                }
                            }
                        }

                        if (listener != null) {
                            listener.onSuccess(contents, copyright);
                        }

                    } else {
                        if (listener != null) {
                            listener.onError(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * Sends pid and pidx for class classId and lesson lessonId, and reports only success or the
     * server's error message.
     */
    public static void setCourseWareStatus(Context context, long classId, long lessonId, long sectionLessonId, long pid, int pidx, final OnSetOfficialCourseWare listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("classid", classId);
            params.put("lessonid", lessonId);
            params.put("pid", pid);
            params.put("pidx", pidx);
            // lessonId 为 0 时才上传 sectionLessonId
            if (lessonId == 0 && sectionLessonId > 0) {
                params.put("sectionlessonid", sectionLessonId);
            }
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/ugc/curriculum/class/courseware/status/set")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

}
