/*
 * Parses one JSON route description into public fields, giving a host, port, heartbeat interval
 * and connect mode, and keeps the raw string for toString. It also carries an enabled flag that
 * starts true.
 */
package com.obvalia.network.data;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Route {
    public long heartbeatInterval;
    public String hostIp;
    public int hostPort;
    public String originData;
    public String connect;

    private boolean enabled = true;

    public Route(String data) throws JSONException {
        originData = data;
        JSONObject object = new JSONObject(data);
        // The "heart" value is read as a string of seconds and converted to milliseconds, so "30"
        // gives 30000. A missing key throws JSONException, and non-numeric text throws
        // NumberFormatException.
        heartbeatInterval = TimeUnit.SECONDS.toMillis(Integer.parseInt(object.getString("heart")));
        hostIp = object.getString("ip");
        hostPort = Integer.parseInt(object.getString("port"));
        // optString returns "" when "connect" is absent, and isNotBare is then true.
        connect = object.optString("connect");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true for every connect value except exactly "bare".
     */
    public boolean isNotBare() {
        return !"bare".equals(connect);
    }

    @Override
    public String toString() {
        return "Route{" +
                "mHeartbeatInterval=" + heartbeatInterval +
                ", mHostIp='" + hostIp + '\'' +
                ", mHostPort=" + hostPort +
                ", mOriginData='" + originData + '\'' +
                ", mConnect='" + connect + '\'' +
                '}';
    }
}
