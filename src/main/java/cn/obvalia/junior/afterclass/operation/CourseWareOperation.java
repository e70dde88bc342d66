package cn.obvalia.junior.afterclass.operation;

import android.content.Context;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests for course ware data.
 */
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

    }

    /**
     * 获取课程官方课件
     *
     * @param activity 可为空
     * @param cid      必填
     * @param listener 回调
     */
    public static void fetchOfficialCourseWare(@Nullable Context activity, long cid, OnGetOfficialCourseWare listener) {
        // put with a long key value does not fail in practice, so the exception is ignored.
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

    /**
     * A success with no data object still calls onSuccess with an empty list and isCopyright
     * false; a null listener is skipped.
     */
    private static void handleCourseWareResult(OnGetOfficialCourseWare listener, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject entJson = result.data.optJSONObject("ent");
            JSONObject dataJson = entJson.optJSONObject("data");
            ArrayList<InnerContent> list = new ArrayList<>();
            boolean isCopyright = false;
            if (dataJson != null) {
                JSONArray imagesJsonArray = dataJson.optJSONArray("pictures");
                isCopyright = dataJson.optBoolean("copyright");
                // Assumes "pictures" is present whenever "data" is; a missing array would throw
                // here.
                for (int i = 0; i < imagesJsonArray.length(); i++) {
                    list.add(InnerContent.parse(imagesJsonArray.optJSONObject(i)));
                }
            }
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
