/*
 * Reports an order step as done to the server and passes the outcome to an optional callback.
 * requestOrderStepOk sends the order id, tied to the context's lifecycle. handleResult turns
 * success into onSuccess and failure into onFailure with the server's message, and calls nothing
 * when the callback is null.
 */
package com.rendavel.teacher.afterclass.operation;

import android.content.Context;

import androidx.annotation.Nullable;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderOperation {
    private static void handleResult(OnTreatHomework onTreatHomework, HttpTask httpTask) {
        HttpEngine.Result ret = httpTask.result;
        if (ret.success) {
            if (null != onTreatHomework) {
                onTreatHomework.onSuccess();
            }
        } else {
            if (null != onTreatHomework) {
                onTreatHomework.onFailure(ret.getErrorMessage());
            }
        }
    }

    public static void requestOrderStepOk(@Nullable final Context context,
                                          long orderId, final OnTreatHomework onTreatHomework) {
        /**
         * 参数：
         *  order_id -- 订单ID
         */
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
        } catch (JSONException e) {
            // On a JSON error the message is shown as a short toast, and the request is still
            // sent, then without order_id.
            RendavelToastUtils.INSTANCE.showShortToast(e.getMessage());
        }

        (new HttpTaskBuilder("/order/task/step/ok"))
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(httpTask -> handleResult(onTreatHomework, httpTask))
                .build();
    }

    /**
     * Success carries no data. Failure carries only the server's error message.
     */
    public interface OnTreatHomework {
        /**
         * 提交完成作业
         */
        void onSuccess();

        /**
         * 提交失败
         * @param errMessage 错误信息描述
         */
        void onFailure(String errMessage);
    }
}
