/*
 * Sends queued report objects one at a time through the reporter registered in
 * LoggerReporterUtils. enqueue puts a report at the head and sendNext sends the head when no send
 * is running. The success and failure callbacks clear the sending flag, then either retry or drop
 * the item and move on to the next one.
 */
package com.obvalia.log.statistics;

import com.obvalia.log.util.IStatisticsReporter;
import com.obvalia.log.util.LoggerReporterUtils;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONObject;

public class StatisticsReporter {
    private final ArrayList queue = new ArrayList();
    private final String baseUrl;

    private boolean sending = false;

    public StatisticsReporter(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private Unit onSendSuccess(JSONObject json) {
        this.sending = false;
        // Removes by equals, which JSONObject leaves as identity, so only this exact object is
        // taken out.
        this.queue.remove(json);
        this.sendNext();
        return Unit.INSTANCE;
    }

    private Unit onSendFailure(int retryCount, JSONObject json) {
        this.sending = false;
        // Allows three attempts: retryCount 0 fails and resends with 1, 1 fails and resends with
        // 2, then 2 fails and the item is dropped.
        if (retryCount <= 1) {
            this.send(json, retryCount + 1);
        } else {
            this.queue.remove(json);
            this.sendNext();
        }

        return Unit.INSTANCE;
    }

    private void send(JSONObject json, int retryCount) {
        this.sending = true;
        IStatisticsReporter reporter = LoggerReporterUtils.INSTANCE.getStatisticsReporter();
        if (reporter != null) {
            reporter.reportEvent(this.baseUrl + "/rtc/multi/room/report/statistics", json, () -> onSendSuccess(json), () -> onSendFailure(retryCount, json));

        }
    }

    private void sendNext() {
        if (!this.sending && !this.queue.isEmpty()) {
            this.send((JSONObject)this.queue.get(0), 0);
        }

    }

    public void enqueue(JSONObject json) {
        // Newest first: a report queued while another is sending becomes the next one sent.
        this.queue.add(0, json);
        this.sendNext();
    }
}
