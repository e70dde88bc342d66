/*
 * Submits a post-class evaluation: setEnjoyNote puts the ids, two integer ratings and a text
 * remark into JSON params and builds an HTTP task for the enjoynote endpoint, tied to the
 * context's lifecycle. The task listener reports success or the error message through an optional
 * OnSetEnjoySet.
 */
package com.rendavel.classroom.leave;

import android.content.Context;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

public class OrderOperation {
    /**
     * 提交课后评价
     */
    public static void setEnjoyNote(Context context, long shareId, long uid, int quality, int score, String efficiency, final OnSetEnjoySet callback) {
        JSONObject params = new JSONObject();
        // Any exception while filling params or building the task is caught and dropped, so no
        // callback runs in that case.
        try {
            // Keys differ from parameter names: quality is sent as teacher, score as courseware
            // and efficiency as remark.
            params.put("shareid", shareId);
            params.put("tuid", uid);
            params.put("teacher", quality);
            params.put("courseware", score);
            params.put("remark", efficiency);

            new HttpTaskBuilder("/wechat/enjoynote/set/v2")
                    .putParams(params)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                    .setListener((HttpTask task) -> {
                        if (task.result.success) {
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        } else {
                            if (null != callback) {
                                callback.onFailure(task.result.getErrorMessage());
                            }
                        }
                    }).build();
        } catch (Exception ignore) {

        }
    }

    public interface OnSetEnjoySet {
        void onSuccess();

        void onFailure(String error);
    }
}
