package cn.obvalia.talk.module.course.operation;

import android.content.Context;

import androidx.annotation.Nullable;

import cn.obvalia.talk.module.course.model.CourseWareRemark;

import com.belrano.baselogic.whiteboard.model.InnerContent;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareOperation {

    public interface OnGetOfficialCourseWare {
        void onGetSuccess(ArrayList<InnerContent> pages, boolean copyright);

        void onGetFailure(String error);
    }

    public interface OnSetOfficialCourseWare {
        void onSetSuccess();

        void onSetFailure(String error);
    }

    public interface OnGetCourseWareRemark {
        void onGetRemarkSuccess (CourseWareRemark remark);

        void onGetRemarkFailure(String error);
    }

    /**
     * Sends the pid and delivers the remark parsed from the response's ent.info.
     */
    public static void getCourseWareRemark(@Nullable Context context, long pid, OnGetCourseWareRemark remark) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", pid);
        } catch (JSONException e) {

        }

        new HttpTaskBuilder("/ugc/curriculum/courseware/remark/get")
                .setParams(jsonObject)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task) -> {
                    handleRemarkResult(remark, task);
                }).execute();
    }

    /**
     * Same as getLiteCourseWare with no context.
     */
    public static void getOfficialCourseWare(long cid, OnGetOfficialCourseWare courseWare) {
        getLiteCourseWare(null, cid, courseWare);
    }

    public static void getLiteCourseWare(@Nullable Context context, long cid, OnGetOfficialCourseWare courseWare) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", cid);
        } catch (JSONException e) {

        }

        new HttpTaskBuilder("/ugc/curriculum/base/coursewarex/pub/lite/get")
                .setParams(jsonObject)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task) -> {
                    handleLiteCourseWareResult(courseWare, task);
                }).execute();
    }

    /**
     * sectionLessonId is sent as "lessonid" only when it is positive. For example, 0 leaves only
     * "kid" and "clid".
     */
    public static void getCourseWare(@Nullable Context context, long classId, long lessonId, long sectionLessonId, OnGetOfficialCourseWare courseWare) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", classId);
            jsonObject.put("clid", lessonId);
            if (sectionLessonId > 0) {
                jsonObject.put("lessonid", sectionLessonId); 
            }
        } catch (JSONException e) {

        }

        new HttpTaskBuilder("/ugc/curriculum/courseware/get")
                .setParams(jsonObject)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task) -> {
                    handleCourseWareResult(courseWare, task);
                }).execute();
    }

    private static void handleRemarkResult(OnGetCourseWareRemark remark, HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            if (null != remark) {
                // A missing "info" gives a CourseWareRemark whose text is null rather than a
                // failure.
                JSONObject json = task.result.data.optJSONObject("ent");
                JSONObject info = json.optJSONObject("info");
                remark.onGetRemarkSuccess(new CourseWareRemark().parseJson(info));
            }
        } else {
            if (null != remark) {
                remark.onGetRemarkFailure(result.errorMessage());
            }
        }
    }

    private static void handleLiteCourseWareResult(OnGetOfficialCourseWare courseWare, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject json = task.result.data.optJSONObject("ent");
            JSONObject infoJson = json.optJSONObject("data");
            ArrayList<InnerContent> pages = new ArrayList<>();
            boolean copyright = false;
            if (infoJson != null) {
                JSONArray pagesArray = infoJson.optJSONArray("pictures");
               copyright = infoJson.optBoolean("copyright");
                // A missing "pictures" array gives an empty list, not a failure.
                for (int i = 0; pagesArray != null && i < pagesArray.length(); i++) {
                    JSONObject pageJson = pagesArray.optJSONObject(i);
                    pages.add(InnerContent.fromJson(pageJson));
                }
            }

            if (null != courseWare) {
                courseWare.onGetSuccess(pages, copyright);
            }
        } else {
            if (null != courseWare) {
                courseWare.onGetFailure(result.errorMessage());
            }
        }
    }

    private static void handleCourseWareResult(OnGetOfficialCourseWare courseWare, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject json = task.result.data.optJSONObject("ent");
            // Reads pages from ent.info.courseware. A missing info object or array yields an empty
            // list.
            JSONObject infoJson = json.optJSONObject("info");
            ArrayList<InnerContent> pages = new ArrayList<>();
            if (infoJson != null) {
                JSONArray pagesArray = infoJson.optJSONArray("courseware");

                if (null != pagesArray) {
                    for (int i = 0; i < pagesArray.length(); i++) {
                        JSONObject pageJson = pagesArray.optJSONObject(i);
                        pages.add(InnerContent.fromJson(pageJson));
                    }
                }
            }

            if (null != courseWare) {
                courseWare.onGetSuccess(pages, false);
            }
        } else {
            if (null != courseWare) {
                courseWare.onGetFailure(result.errorMessage());
            }
        }
    }

    /**
     * Handles the status-set response, which carries no data, only success or an error message.
     */
    private static void handleSetStatusResult(OnSetOfficialCourseWare courseWare, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (null != courseWare) {
                courseWare.onSetSuccess();
            }
        } else {
            if (null != courseWare) {
                courseWare.onSetFailure(result.errorMessage());
            }
        }
    }

    public static void setCourseWareStatus(@Nullable Context context, long classId, long lessonId, long sectionLesson, long pid, int pidx, OnSetOfficialCourseWare courseWare) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classid", classId);
            jsonObject.put("lessonid", lessonId);
            jsonObject.put("pid", pid);
            jsonObject.put("pidx", pidx);
            // The section lesson id is sent only when no lesson id is given. For example, lessonId
            // 0 with sectionLesson 12 adds "sectionlessonid": 12, while lessonId 5 with
            // sectionLesson 12 does not.
            if (lessonId == 0 && sectionLesson > 0) {
                jsonObject.put("sectionlessonid", sectionLesson);
            }
        } catch (JSONException e) {

        }

        new HttpTaskBuilder("/ugc/curriculum/class/courseware/status/set")
                .setParams(jsonObject)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task) -> {
                    handleSetStatusResult(courseWare, task);
                }).execute();
    }

    /**
     * Fire-and-forget: no listener is set, so the caller learns nothing about the outcome.
     */
    public static void setCourseWareRecord(@Nullable Context context, long sid, String record, long lessonId, long pid, long pidx) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", sid);
            jsonObject.put("record", record);
            jsonObject.put("lessonid", lessonId);
            jsonObject.put("pid", pid);
            jsonObject.put("pidx", pidx);
        } catch (JSONException e) {

        }

        new HttpTaskBuilder("/ugc/curriculum/courseware/record/set")
                .setParams(jsonObject)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(null).execute();
    }
}
