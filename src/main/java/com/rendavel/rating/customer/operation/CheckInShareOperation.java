/*
 * Fetches the check-in share details with an empty JSON body. It passes the picture URL, award,
 * duration and today's check-in flag from the reply's "ent" object to a listener. Failure and a
 * missing "ent" both go to onFailure, so callers get a reply either way. A null listener drops the
 * reply.
 */
package com.rendavel.rating.customer.operation;

import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

public class CheckInShareOperation {

    /**
     * Receives the parsed share details, or an error message when the request failed or carried no
     * details.
     */
    public interface GetCheckInShareInfo {

        void onInfo(String picUrl, int price, int learnTime, boolean hasCheckInToday);

        void onFailure(String errorMessage);
    }

    public static void getCheckInShareInfo(final GetCheckInShareInfo listener) {
        JSONObject params = new JSONObject();

        new HttpTaskBuilder("/sign/learn/picture/get")
                .putParams(params)
                .setListener(task -> {
                    HttpEngine.Result result = task.result;
                    if (result.success) {
                        // When the "ent" object is absent the request still counts as successful,
                        // but the failure callback is called so callers still get a reply.
                        JSONObject data = result.data.optJSONObject("ent");
                        if (data != null) {
                            // The opt getters fill absent fields with defaults instead of
                            // throwing: an empty URL, 0 for award and duration, and false for the
                            // check-in flag. A partial "ent" therefore still reaches onInfo.
                            String picUrl = data.optString("url");
                            int price = data.optInt("award");
                            int learnTime = data.optInt("duration");
                            boolean ischeck = data.optBoolean("ischeck");
                            if (listener != null) {
                                listener.onInfo(picUrl, price, learnTime, ischeck);
                            }
                        } else if (listener != null) {
                            // The error message here comes from a result marked successful, so it
                            // may carry no useful text.
                            listener.onFailure(result.getErrorMessage());
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(result.getErrorMessage());
                        }
                    }
                })
                .build();
    }
}
