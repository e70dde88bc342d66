package com.rendavel.teacher.afterclass.operation;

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

public class CourseWareOperation {
    /**
     * 查询官方课件
     */
    public static void requestOfficialCourseWare(@Nullable final Context context,
                                                 long productId, final OnGetOfficialCourseWare onGetOfficialCourseWare) {
        /**
         *  参数:
         *      cid: （long）course id
         *  返回:
         *      pictures（array）= 图片数组
         *      copyright（boolean）
         */

        JSONObject params = new JSONObject();
        // Any JSONException is ignored and the request is still sent, then without cid.
        try {
            params.put("cid", productId);
        } catch (JSONException ignored) {
        }

        (new HttpTaskBuilder("/ugc/curriculum/base/coursewarex/pub/lite/get"))
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> handleCourseWareResult(onGetOfficialCourseWare, httpTask))
                .build();
    }

    private static void handleCourseWareResult(OnGetOfficialCourseWare onGetOfficialCourseWare, HttpTask httpTask) {
        HttpEngine.Result ret = httpTask.result;
        if (ret.success) {


            JSONObject data = ret.data;
            // A successful reply without "ent" gives an empty list.
            JSONObject entObject = data.optJSONObject("ent");
            JSONObject dataObject = null == entObject ? null : entObject.optJSONObject("data");

            ArrayList<InnerContent> courseWareList = new ArrayList<>();
            boolean withCopyRight = false;
            if (null != dataObject){
                // If "data" exists but "pictures" is missing, the list stays empty.
                JSONArray courseWares = dataObject.optJSONArray("pictures");
                withCopyRight = dataObject.optBoolean("copyright");

                // The null check in the loop condition makes a missing array run zero times. A
                // non-object element reaches parse as null, because optJSONObject returns null for
                // it.
                for (int i = 0; null != courseWares && i < courseWares.length(); i++) {
                    JSONObject object = courseWares.optJSONObject(i);
                    InnerContent innerContent = InnerContent.parse(object);
                    courseWareList.add(innerContent);
                }
            }

            if (null != onGetOfficialCourseWare){
                onGetOfficialCourseWare.onSuccess(courseWareList, withCopyRight);
            }


        } else {

            if (null != onGetOfficialCourseWare){
                onGetOfficialCourseWare.onFailure(ret.getErrorMessage());
            }
        }
    }


    /**
     * Exactly one of the two methods is called per finished request, and only when a callback was
     * given.
     */
    public interface OnGetOfficialCourseWare {

        /**
         * 获取课件成功回调
         */
        void onSuccess(ArrayList<InnerContent> listData, boolean editable);

        /**
         * 获取失败回调
         * @param errMessage 错误信息描述
         */
        void onFailure(String errMessage);
    }

}
