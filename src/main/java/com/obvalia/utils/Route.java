/*
 * Parses a JSON route into host, port, heartbeat interval and connection type, keeping the raw
 * text. The enabled flag starts true and changes only through setEnabled.
 */
package com.obvalia.utils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Route {
    public long heartbeatInterval;
    public String hostIp;
    public int hostPort;
    public String originData;
    public String connectType;

    private boolean enabled;

    /**
     * Missing "heart", "ip" or "port" throws JSONException; non-integer heart or port text throws
     * NumberFormatException.
     */
    public Route(String data) throws JSONException, NumberFormatException {
        enabled = true;
        this.originData = data;
        JSONObject jsonObject = new JSONObject(data);
        // heart is a count of seconds, so "30" gives 30000 ms.
        heartbeatInterval =
                TimeUnit.SECONDS.toMillis(Integer.parseInt(jsonObject.getString("heart")));
        hostIp = jsonObject.getString("ip");
        hostPort = Integer.parseInt(jsonObject.getString("port"));
        connectType = jsonObject.optString("connect");
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isConnectable() {
        // Only the exact value "bare" is not connectable; an absent key gives "" and counts as
        // connectable.
        return !"bare".equals(connectType);
    }

    @Override
    public String toString() {
        return "Route{"
                + "mHeartbeatInterval="
                + heartbeatInterval
                + ", mHostIp='"
                + hostIp
                + '\''
                + ", mHostPort="
                + hostPort
                + ", mOriginData='"
                + originData
                + '\''
                + ", mConnect='"
                + connectType
                + '\''
                + '}';
    }
}
