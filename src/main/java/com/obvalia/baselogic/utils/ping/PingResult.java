/*
 * A plain mutable record of one ping run, filled by PingNative or PingTools, whose toString
 * renders it as JSON.
 */
package com.obvalia.baselogic.utils.ping;

import org.json.JSONObject;

/**
 * The ping result
 */
public class PingResult {
    public String address;
    public Float minTime = 0f;
    public Float maxTime = 0f;
    public Float avgTime = 0f;
    public Float stdDev = 0f;
    public Float lostRate = 0f;
    public String errorMessage;
    public String fullOutput;
    public int errorCode;
    public boolean reachable;

    public PingResult() {

    }

    /**
     * Some keys differ from the field names: stdDev goes out as ddev, reachable as isReachable,
     * and fullOutput as fullString. Any exception from put is swallowed, so the keys added before
     * it are still returned.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("min",   minTime);
            jsonObject.put("avg",    avgTime);
            jsonObject.put("max",    maxTime);
            jsonObject.put("ddev",   stdDev);
            jsonObject.put("lostRate",   lostRate);

            jsonObject.put("isReachable", reachable);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMessage", errorMessage);
            jsonObject.put("fullString", fullOutput);
            jsonObject.put("address", address);
        } catch (Throwable ignored) {

        }

        return jsonObject.toString();
    }
}
