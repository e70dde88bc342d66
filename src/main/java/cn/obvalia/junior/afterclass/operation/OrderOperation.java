/*
 * Requests the signed-in student's lesson info, keyed by the account's user id. It reports either
 * a parsed LessionInfo or an error message through CheckRenew, on the lifecycle owner passed in.
 */
package cn.obvalia.junior.afterclass.operation;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import cn.obvalia.junior.afterclass.order.model.LessionInfo;

import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

public class OrderOperation {

    /**
     * 检查续费条件接口回调
     */
    public interface CheckRenew {
        void onSuccess(LessionInfo lessionInfo);

        void onError(String error);
    }

    public static void fetchLessonInfo(@Nullable LifecycleOwner activity, CheckRenew get) {
        HttpTaskBuilder httpTaskBuilder =
                new HttpTaskBuilder("/kidapi/ugc/curriculum/student/lessoninfo");

        // stuid is read from the current account at call time, not when the callback was set up.
        httpTaskBuilder.putParam("stuid",
                AccountImpl.getImpl().getUserId())
                .setLifecycleOwner(activity)
                .setListener(task -> handleLessonInfoResult(get, task))
                .build();
    }

    private static void handleLessonInfoResult(CheckRenew listener, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject json = result.data.optJSONObject("ent");
            // A successful response without "ent" is still reported through onError, with an empty
            // message.
            if (json != null) {
                // The listener is called with no null check, so a non-null CheckRenew must be
                // passed.
                listener.onSuccess(LessionInfo.Companion.fromJson(json));
            } else {
                listener.onError("");
            }
        } else {
            listener.onError(result.getErrorMessage());
        }
    }

}
