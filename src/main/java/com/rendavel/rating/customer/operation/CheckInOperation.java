/*
 * Wraps two HTTP calls for filling in missed check-ins. The first asks how many missed days can be
 * replenished, their total price and an extra count. The second submits a replenish for a given
 * count and price. Each builds a JSON body, sends it through HttpTaskBuilder and reports through
 * its listener interface. A null listener is accepted and the reply is dropped.
 * CheckInShareRecordActivity calls them in order, feeding lost and cost from the first reply into
 * the second.
 */
package com.rendavel.rating.customer.operation;

import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInOperation {

    /**
     * Reply to the missed-days query; onSuccess gets the count, total price and an fcn value taken
     * straight from the response.
     */
    public interface OnGetMissCheckInLength {

        /**
         * @param missLength    补打卡的长度
         * @param cost          补打卡的总价格
         */
        void onSuccess(int missLength, int cost, int notReplenishCount);

        void onFailure(String errorMessage);
    }

    /**
     * Reply to the replenish submit, with a separate path for the case handled as needing a
     * recharge.
     */
    public interface OnSetMissCheckIn {

        void onNeedRecharge(String errorHint);

        void onFailure(String errorMessage);

        void onSuccess();
    }

    public static void getMissCheckInLength(long memberId, final OnGetMissCheckInLength listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", memberId);
        } catch (JSONException ignored) {

        }

        new HttpTaskBuilder("/sign/getreplenish")
                .putParams(params)
                .setListener(task -> {
                    HttpEngine.Result result = task.result;
                    if (result.success) {
                        JSONObject data = result.data;
                        if (null != listener) {
                            // optInt gives 0 for absent or non-numeric fields, so a reply without
                            // "lost" reads as zero missed days, which the activity treats as
                            // nothing to do.
                            listener.onSuccess(data.optInt("lost"),
                                    data.optInt("cost"),
                                    data.optInt("fcn"));
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * The body repeats the count and price from the earlier query, so the server gets the figures
     * the user confirmed.
     */
    public static void replenishCheckIn(long memberId, int missLen, int totalPrice, final OnSetMissCheckIn listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", memberId);
            params.put("lost", missLen);
            params.put("cost", totalPrice);
        } catch (JSONException ignored) {
        }

        new HttpTaskBuilder("/sign/replenish")
                .putParams(params)
                .setListener(task -> {
                    HttpEngine.Result ret = task.result;
                    if(ret.success) {
                        if (null != listener) {
                            listener.onSuccess();
                        }
                    } else {
                        // Error code 4 gets its own callback, which the activity answers with a
                        // recharge offer; every other failure goes to onFailure with the server
                        // message.
                        if(ret.errorCode == 4) {
                            if (null != listener) {
                                listener.onNeedRecharge(ret.getErrorMessage());
                            }
                        } else {
                            if (null != listener) {
                                listener.onFailure(ret.getErrorMessage());
                            }
                        }
                    }
                })
                .build();
    }
}
