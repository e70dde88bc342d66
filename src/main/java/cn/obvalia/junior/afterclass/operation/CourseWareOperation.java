/*
 * Static wrappers around HttpTaskBuilder for courseware requests. Each packs its arguments into a
 * JSONObject, ties the request to the lifecycle derived from the given context, and hands the
 * response to a callback. The remark and official-courseware requests parse the response's "ent"
 * object into a CourseWareRemark or a list of InnerContent. The record request sends its data and
 * passes no listener.
 */
package cn.obvalia.junior.afterclass.operation;

import android.content.Context;

import androidx.annotation.Nullable;

import cn.obvalia.junior.afterclass.model.CourseWareRemark;

import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareOperation {

    /**
     * 获取课程课件回调
     */
    public interface OnGetOfficialCourseWare {
        void onSuccess(ArrayList<InnerContent> list, boolean isCopyright);

        void onError(String error);
    }

    /**
     * 设置课程课件回调
     */
    public interface OnSetOfficialCourseWare {

    }

    /**
     * 获取课程课件备注回调
     */
    public interface OnGetCourseWareRemark {
        void onGetRemarkSuccess(CourseWareRemark remark);

        void onGetRemarkFailure(String error);
    }

    /**
     * The remark of one courseware picture (pid); a success without "ent" gives a remark of nothing.
     */
    public static void getCourseWareRemark(@Nullable Context context, long pid, OnGetCourseWareRemark listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", pid);
        } catch (JSONException e) {
        }
        new HttpTaskBuilder("/ugc/curriculum/courseware/remark/get").putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    // With a null listener, the result is dropped without being read.
                    if (listener == null) {
                        return;
                    }
                    HttpEngine.Result result = task.result;
                    if (result.success) {
                        JSONObject entJson = result.data.optJSONObject("ent");
                        // The remark comes from "info" inside "ent"; when "ent" is missing, parse
                        // receives null.
                        listener.onGetRemarkSuccess(new CourseWareRemark().parse(entJson == null ? null : entJson.optJSONObject("info")));
                    } else {
                        // A failed request hands the engine's error message to the listener.
                        listener.onGetRemarkFailure(result.getErrorMessage());
                    }
                }).build();
    }

    /**
     * Saves which page (pid at index pidx of the courseware lessonId) the course sid shows, with its
     * whiteboard record key; nothing is handed back.
     */
    public static void setCourseWareRecord(@Nullable Context context, long sid, String record, long lessonId, long pid, long pidx) {
        JSONObject params = new JSONObject();
        try {
            params.put("sid", sid);
            params.put("record", record);
            params.put("lessonid", lessonId);
            params.put("pid", pid);
            params.put("pidx", pidx);
        } catch (JSONException e) {
        }
        // The listener is null, so failures of this request are reported to no caller.
        new HttpTaskBuilder("/ugc/curriculum/courseware/record/set").putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(null).build();
    }

    /**
     * 获取课程官方课件
     *
     * @param activity 可为空
     * @param cid      必填
     * @param listener 回调
     */
    public static void fetchOfficialCourseWare(@Nullable Context activity, long cid, OnGetOfficialCourseWare listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("cid", cid);
        } catch (JSONException e) {
        }
        HttpTaskBuilder httpTaskBuilder =
                new HttpTaskBuilder("/ugc/curriculum/base/coursewarex/pub/lite/get");

        httpTaskBuilder.putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .setListener(task -> handleCourseWareResult(listener, task))
                .build();

    }

    private static void handleCourseWareResult(OnGetOfficialCourseWare listener, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject entJson = result.data.optJSONObject("ent");
            JSONObject dataJson = entJson == null ? null : entJson.optJSONObject("data");
            ArrayList<InnerContent> list = new ArrayList<>();
            boolean isCopyright = false;
            if (dataJson != null) {
                JSONArray imagesJsonArray = dataJson.optJSONArray("pictures");
                isCopyright = dataJson.optBoolean("copyright");
                // A missing "pictures" array leaves the list empty.
                for (int i = 0; imagesJsonArray != null && i < imagesJsonArray.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, and that null
                    // is passed to InnerContent.parse.
                    list.add(InnerContent.parse(imagesJsonArray.optJSONObject(i)));
                }
            }
            // Both outcomes are skipped when listener is null.
            if (listener != null) {
                listener.onSuccess(list, isCopyright);
            }
        } else {
            if (listener != null) {
                listener.onError(result.getErrorMessage());
            }
        }
    }
}
