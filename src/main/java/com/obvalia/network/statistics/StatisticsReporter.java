/*
 * Posts statistics payloads to the report endpoint under baseUrl one at a time from a pending
 * queue. report puts the newest payload at the front and calls sendNext, which sends the front
 * entry unless a request is in flight; each result removes that payload, after retries on failure,
 * and moves on to the next.
 */
package com.obvalia.network.statistics;

import android.content.Context;

import com.obvalia.network.BoreeUtils;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;

import org.json.JSONObject;

public class StatisticsReporter {
    private HttpEngine engine;
    private String baseUrl;
    private ArrayList<JSONObject> pending = new ArrayList<>();
    /**
     * Set while a post or its retries are outstanding, so sendNext starts no second request.
     */
    private boolean requesting = false;

    public StatisticsReporter(Context context, String baseUrl) {
        engine = HttpEngine.getInstance(context);
        this.baseUrl = baseUrl;
    }

    private void send(JSONObject data, int retry) {
        requesting = true;
        engine.postAsync(baseUrl + "/rtc/multi/room/report/statistics", data, new HttpEngine.HttpRequest.Callback() {
            @Override
            public void onResult(HttpEngine.Result result) {
                if (LogEx.isEnabled()) {
                    LogEx.debug("url: " + baseUrl + "/rtc/multi/room/report/statistics");
                    if (data != null) LogEx.debug("post data: " + data);
                    if (result.body != null) LogEx.debug("resp: " + result.body);
                }
                requesting = false;
                if (result.success) {
                    pending.remove(data);
                    sendNext();
                } else {
                    BoreeUtils.reportGetFailure("StatisticsReporter_reportStatisticsReportEntity", result);
                    // retry a failed report up to two more times before dropping it
                    if (retry <= 1) {
                        send(data, retry + 1);
                    } else {
                        pending.remove(data);
                        sendNext();
                    }

                }
            }
        });
    }

    private void sendNext() {
        if (requesting) return;
        if (pending.isEmpty()) return;
        JSONObject post = pending.get(0);
        send(post, 0);
    }

    public void report(JSONObject entity) {
        // With A in flight, report(B) gives [B, A]; when A completes it is removed and B is sent
        // next, so newer payloads go ahead of older waiting ones.
        pending.add(0, entity);
        sendNext();
    }
}
