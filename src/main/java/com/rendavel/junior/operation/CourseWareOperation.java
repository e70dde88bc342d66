package com.rendavel.junior.operation;

import android.content.Context;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareOperation {
    public static void fetchOfficialCourseWare(@Nullable Context context, long courseId, OnGetOfficialCourseWare onGetOfficialCourseWare) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If the put fails, the exception is ignored and the request is still sent.
            jsonObject.put("cid", courseId);
        } catch (JSONException e) {
        }
        new HttpTaskBuilder("/ugc/curriculum/base/coursewarex/pub/lite/get")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    // The listener receives the task whether or not it succeeded;
                    // parseOfficialCourseWare chooses the branch.
                    parseOfficialCourseWare(onGetOfficialCourseWare, task);
                })
                .build();
    }


    private static void parseOfficialCourseWare(OnGetOfficialCourseWare onGetOfficialCourseWare, HttpTask task) {
        if (task.result.success) {
            JSONObject jsonObject = task.result.data.optJSONObject("ent");
            // A result without an "ent" object gives an empty list.
            JSONObject data = jsonObject == null ? null : jsonObject.optJSONObject("data");
            ArrayList<InnerContent> datas = new ArrayList<>();
            boolean copyright = false;
            if (data != null) {
                JSONArray pictures = data.optJSONArray("pictures");
                copyright = data.optBoolean("copyright");
                // A "data" object without a "pictures" array leaves the list empty.
                for (int i = 0; pictures != null && i < pictures.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // goes straight to InnerContent.parse.
                    datas.add(InnerContent.parse(pictures.optJSONObject(i)));
                }
            }
            // With a null callback the parsed list is built and then dropped.
            if (onGetOfficialCourseWare != null) {
                onGetOfficialCourseWare.onSuccess(datas, copyright);
            }
        } else {
            if (onGetOfficialCourseWare != null) {
                onGetOfficialCourseWare.onFail(task.result.getErrorMessage());
            }
        }
    }


    public interface OnGetOfficialCourseWare {
        void onFail(String message);

        void onSuccess(ArrayList<InnerContent> data, boolean copyright);
    }
}
